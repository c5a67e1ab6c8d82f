package com.ralvivel.fsffeegyhj;

/**
 * User messages by module and code. Module 0 is saving a picture; its code 1 is a failed
 * write and code 2 is storage missing.
 */
public class ErrorMsg {
	private static final String[][] MSGS = { { "", "图片保存失败", "SD卡不存在，图片无法保存" } };

	public static String getErrorMsg(int module, int code) {
		return MSGS[module][code];
	}
}
