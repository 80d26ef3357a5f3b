/*
 * Holds the server's total count of apps or games for a list request in one public field,
 * printable for logs.
 */
package com.nordato.adanim;

/**
 * The server's total of apps or games for a list request.
 */
public class AdHeader {
	public int appCount;

	@Override
	public String toString() {
		return "AdHeader [appCount=" + appCount + "]";
	}
}
