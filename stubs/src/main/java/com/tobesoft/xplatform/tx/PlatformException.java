/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.tx;

public class PlatformException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlatformException(String message, Throwable cause) {
		super(message, cause);
	}
}
