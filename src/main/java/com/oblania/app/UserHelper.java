/*
 * Keeps a process-wide exit flag, changed through a static setter.
 */
package com.oblania.app;

public class UserHelper {
    private static boolean isExit = false;

    public static void setIsExit(boolean exit) {
        isExit = exit;
    }
}
