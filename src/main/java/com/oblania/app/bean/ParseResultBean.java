/*
 * One process-wide slot for the latest parse verdict. Every field and accessor is static, so an
 * instance carries no state and each errorTest call overwrites what the previous one stored.
 */
package com.oblania.app.bean;

// 把 返回结果 实体化
public class ParseResultBean {
    public static boolean isErrorExist;
    public static String strResult;
    public static String errorCode;
    public static String resultDate;

    public static void setIsErrorExist(boolean _isErrorExist) {
        isErrorExist = _isErrorExist;
    }

    public static boolean getIsErrorExist() {
        return isErrorExist;
    }

    public static void setResultDate(String _resultDate) {
        resultDate = _resultDate;
    }

    public static String getResultDate() {
        return resultDate;
    }

    public static void setErrorCode(String _errorCode) {
        errorCode = _errorCode;
    }

    public static String getErrorCode() {
        return errorCode;
    }

}
