/*
 * Stand-in for the vendor's XPLATFORM X-API (com.tobesoft.xplatform): only the members
 * hone-online-xplatform calls.
 */
package com.tobesoft.xplatform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Columns and rows by index. Row types: 0 normal, 1 inserted, 2 updated, 3 deleted; deleted rows
 * are kept apart as removed rows.
 */
public class DataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final List<ColumnHeader> columns = new ArrayList<ColumnHeader>();

	final List<Object[]> rows = new ArrayList<Object[]>();

	private final List<Integer> rowTypes = new ArrayList<Integer>();

	final List<Object[]> removedRows = new ArrayList<Object[]>();

	private boolean storeDataChanges = true;

	/** The alias is not kept: the name is the id written in XML. */
	public DataSet(String name, String alias) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addColumn(String name, int type, int size) {
		columns.add(new ColumnHeader(name, type, size));
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ColumnHeader getColumn(int index) {
		return columns.get(index);
	}

	/** An inserted row until stopStoreDataChanges is called, a normal one after. */
	public int newRow() {
		addRow(storeDataChanges ? 1 : 0);
		return rows.size() - 1;
	}

	public void stopStoreDataChanges(boolean keepChanges) {
		storeDataChanges = false;
	}

	/** A string column keeps the value's text; the others keep the value itself. */
	public void set(int row, String column, Object value) {
		int index = indexOf(column);
		rows.get(row)[index] = (columns.get(index).type == 2) ? PlatformXml.toText(value) : value;
	}

	public Object getObject(int row, String column) {
		return rows.get(row)[indexOf(column)];
	}

	public String getString(int row, String column) {
		return PlatformXml.toText(getObject(row, column));
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getRowType(int row) {
		return rowTypes.get(row);
	}

	public int getRemovedRowCount() {
		return removedRows.size();
	}

	public Object getRemovedData(int row, String column) {
		return removedRows.get(row)[indexOf(column)];
	}

	/** Adds an empty row of the given type, a removed one for type 3, and gives its values. */
	Object[] addRow(int rowType) {
		Object[] values = new Object[columns.size()];
		if (rowType == 3) {
			removedRows.add(values);
		} else {
			rows.add(values);
			rowTypes.add(rowType);
		}
		return values;
	}

	int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getName().equals(column)) {
				return i;
			}
		}
		throw new IllegalArgumentException("No column [" + column + "] in DataSet [" + name + "]");
	}
}
