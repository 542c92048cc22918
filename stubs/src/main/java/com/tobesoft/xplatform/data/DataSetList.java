/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataSetList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<DataSet> dataSets = new ArrayList<DataSet>();

	public void add(DataSet dataSet) {
		dataSets.add(dataSet);
	}

	public int size() {
		return dataSets.size();
	}

	public DataSet get(int index) {
		return dataSets.get(index);
	}
}
