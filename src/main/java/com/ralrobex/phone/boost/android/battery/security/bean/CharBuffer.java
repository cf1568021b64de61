package com.ralrobex.phone.boost.android.battery.security.bean;

/**
 * char buffer
 * 
 */
public final class CharBuffer {

	/**
	 * length
	 */
	public int length;
	/**
	 * array
	 */
	public char[] chars;
}
