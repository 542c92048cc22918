package hone.core.util.record;

import java.util.LinkedHashMap;

/**
 * One row: values by column name, in column order.
 */
public class Record extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
