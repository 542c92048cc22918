/*
 * Runs named-parameter queries and returns each row as a Record mapping column label to value,
 * gathered in a RecordSet. The overloads that take a Record wrap it in a MapSqlParameterSource and
 * delegate, and queryForRecord reads the full RecordSet before keeping its first row.
 */
package hone.core.jdbc.record;

import hone.core.util.record.Record;
import hone.core.util.record.RecordSet;

import java.sql.ResultSetMetaData;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.JdbcUtils;

public class RowRecordSetJdbcTemplate extends NamedParameterJdbcTemplate implements RowRecordSetJdbcOperations {

	private boolean richMetadata = false;

	public RowRecordSetJdbcTemplate(DataSource dataSource) {
		super(dataSource);
	}

	@Override
	public void setRichMetadata(boolean richMetadata) {
		this.richMetadata = richMetadata;
	}

	@Override
	public Record queryForRecord(String sql, Record parameters) {
		return queryForRecord(sql, new MapSqlParameterSource(parameters));
	}

	@Override
	public Record queryForRecord(String sql, SqlParameterSource sqlParam) {
		RecordSet recordSet = queryForRecordSet(sql, sqlParam);
		// Every matching row is read before the first is taken; an empty result gives null, not an
		// exception.
		return recordSet.isEmpty() ? null : recordSet.get(0);
	}

	@Override
	public RecordSet queryForRecordSet(String sql, Record parameters) {
		return queryForRecordSet(sql, new MapSqlParameterSource(parameters));
	}

	@Override
	public RecordSet queryForRecordSet(String sql, SqlParameterSource sqlParam) {
		return query(sql, sqlParam, rs -> {
			ResultSetMetaData metaData = rs.getMetaData();
			// Labels are read from the metadata once, before any row, so rich metadata can list
			// them even when no row follows.
			String[] columns = new String[metaData.getColumnCount()];
			for (int i = 0; i < columns.length; i++) {
				// JDBC columns count from 1, and lookupColumnName prefers the label, so an SQL
				// alias becomes the key.
				columns[i] = JdbcUtils.lookupColumnName(metaData, i + 1);
			}
			RecordSet recordSet = new RecordSet();
			if (richMetadata) {
				recordSet.setColumns(columns);
			}
			while (rs.next()) {
				Record record = new Record();
				for (int i = 0; i < columns.length; i++) {
					// When two columns share a label, only the later value stays in the Record.
					record.put(columns[i], JdbcUtils.getResultSetValue(rs, i + 1));
				}
				recordSet.add(record);
			}
			return recordSet;
		});
	}
}
