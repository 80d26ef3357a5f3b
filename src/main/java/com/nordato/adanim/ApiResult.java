/*
 * Holds the server's answer code in one public field, printable for logs.
 */
package com.nordato.adanim;

/**
 * The server's answer code: negative turns ads off.
 */
public class ApiResult {
	public int resultCode;

	@Override
	public String toString() {
		return "ApiResult [resultCode=" + resultCode + "]";
	}
}
