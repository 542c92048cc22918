/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

public class Debugger {

	/** One line a variable, then each dataset's columns and one line a row. */
	public String detail(PlatformData data) {
		StringBuilder text = new StringBuilder();
		VariableList variables = data.getVariableList();
		for (String id : variables.keyList()) {
			text.append(id).append(" = ").append(variables.get(id).getString()).append('\n');
		}
		DataSetList dataSets = data.getDataSetList();
		for (int i = 0; i < dataSets.size(); i++) {
			DataSet dataSet = dataSets.get(i);
			text.append("DataSet [").append(dataSet.getName()).append("] columns:");
			for (int c = 0; c < dataSet.getColumnCount(); c++) {
				text.append(' ').append(dataSet.getColumn(c).getName());
			}
			for (int r = 0; r < dataSet.getRowCount(); r++) {
				text.append("\n  row ").append(r).append(" (type ").append(dataSet.getRowType(r)).append("):");
				for (int c = 0; c < dataSet.getColumnCount(); c++) {
					text.append(' ').append(dataSet.getString(r, dataSet.getColumn(c).getName()));
				}
			}
			text.append("\n  removed rows: ").append(dataSet.getRemovedRowCount()).append('\n');
		}
		return text.toString();
	}
}
