package hone.core.jdbc.record;

import hone.core.util.record.Record;
import hone.core.util.record.RecordSet;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Queries with named parameters whose rows come back as Record, one value a column label.
 */
public interface RowRecordSetJdbcOperations {

	/** With rich metadata on, a RecordSet also lists its column labels. */
	void setRichMetadata(boolean richMetadata);

	/** The first row, or null when there is none. */
	Record queryForRecord(String sql, Record parameters);

	Record queryForRecord(String sql, SqlParameterSource sqlParam);

	RecordSet queryForRecordSet(String sql, Record parameters);

	RecordSet queryForRecordSet(String sql, SqlParameterSource sqlParam);
}
