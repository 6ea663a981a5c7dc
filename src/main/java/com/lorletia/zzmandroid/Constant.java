/*
 * Integer message codes for auto-focus, preview restart, decode success and failure, a decode
 * request, and quitting.
 */
package com.lorletia.zzmandroid;

public class Constant {
	public static final int auto_focus = 1;
	public static final int restart_preview = 2;
	public static final int decode_succeeded = 3;
	public static final int decode_failed = 4;
	public static final int decode = 7;
	public static final int quit = 8;
	
}
