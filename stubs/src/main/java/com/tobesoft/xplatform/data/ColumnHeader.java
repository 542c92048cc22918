/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

import java.io.Serializable;

public class ColumnHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	final int type;

	final int size;

	ColumnHeader(String name, int type, int size) {
		this.name = name;
		this.type = type;
		this.size = size;
	}

	public String getName() {
		return name;
	}
}
