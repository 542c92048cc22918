/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VariableList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();

	public void add(String id, Object value) {
		variables.put(id, new Variable(value));
	}

	/** null when no variable has this id. */
	public Variable get(String id) {
		return variables.get(id);
	}

	/** The ids in the order they were added. */
	public List<String> keyList() {
		return new ArrayList<String>(variables.keySet());
	}
}
