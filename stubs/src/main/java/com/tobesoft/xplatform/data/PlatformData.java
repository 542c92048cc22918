/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

import java.io.Serializable;

public class PlatformData implements Serializable {

	private static final long serialVersionUID = 1L;

	private VariableList variableList = new VariableList();

	private DataSetList dataSetList = new DataSetList();

	private int saveType;

	public VariableList getVariableList() {
		return variableList;
	}

	public void setVariableList(VariableList variableList) {
		this.variableList = variableList;
	}

	public DataSetList getDataSetList() {
		return dataSetList;
	}

	public void setDataSetList(DataSetList dataSetList) {
		this.dataSetList = dataSetList;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	/** The dataset XML form, without the XML declaration. */
	public String saveXml() {
		return PlatformXml.write(this);
	}
}
