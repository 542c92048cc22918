/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

import java.io.Serializable;

public class Variable implements Serializable {

	private static final long serialVersionUID = 1L;

	final Object value;

	Variable(Object value) {
		this.value = value;
	}

	public String getString() {
		return PlatformXml.toText(value);
	}
}
