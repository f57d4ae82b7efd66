/*
 * Holds the integer keys 1 to 6, one inverse and one clockwise key for each of the first, second
 * and third items.
 */
package com.oblania.app.tools;

/**
 * 存储常量
 */
public class Constants {

	public static final int KEY_FIRST_INVERSE = 0x01;
	public static final int KEY_FIRST_CLOCKWISE = 0x02;
	public static final int KEY_SECOND_INVERSE = 0x03;
	public static final int KEY_SECOND_CLOCKWISE = 0x04;
	public static final int KEY_THIRD_INVERSE = 0x05;
	public static final int KEY_THIRD_CLOCKWISE = 0x06;



}
