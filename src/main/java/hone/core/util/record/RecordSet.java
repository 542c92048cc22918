package hone.core.util.record;

import java.util.ArrayList;

/**
 * Rows of one result, with its column names when they were asked for.
 */
public class RecordSet extends ArrayList<Record> {

	private static final long serialVersionUID = 1L;

	private String[] columns = new String[0];

	/** Never null; empty unless the query was run with rich metadata. */
	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}
}
