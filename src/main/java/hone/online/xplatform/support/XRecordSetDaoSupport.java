/*
 * Gives the record-set DAO base the same Record and RecordSet query helpers, but holds the
 * concrete RowRecordSetJdbcTemplate rather than its interface. The helper is built from the
 * DataSource in initTemplate or injected through the setter, and it receives the rich-metadata
 * flag in afterPropertiesSet.
 */
package hone.online.xplatform.support;

import hone.core.jdbc.record.RowRecordSetJdbcTemplate;
import hone.core.jdbc.support.RecordSetDaoSupport;
import hone.core.util.record.Record;
import hone.core.util.record.RecordSet;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public abstract class XRecordSetDaoSupport extends RecordSetDaoSupport {
	private RowRecordSetJdbcTemplate rowRecordSetJdbcOperations;
	
	@Override
	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
		// The helper must be set before this point; a null field here fails with
		// NullPointerException.
		this.rowRecordSetJdbcOperations.setRichMetadata(isRichMetadata());
	}
	
	public void setRowRecordSetJdbcOperations(
			RowRecordSetJdbcTemplate rowRecordSetJdbcOperations) {
		this.rowRecordSetJdbcOperations = rowRecordSetJdbcOperations;
	}
	
	@Override
	protected void initTemplate(DataSource dataSource) {
		super.initTemplate(dataSource);
		// Overwrites a helper passed to the setter earlier, so a setter call takes effect only if
		// it comes after this one.
		this.rowRecordSetJdbcOperations = new RowRecordSetJdbcTemplate(dataSource);
	}
	
	protected Record queryForRecord(String sql, Record parameters) {
			return rowRecordSetJdbcOperations.queryForRecord(sql, parameters);
	}
	
	protected Record queryForRecord(String sql, SqlParameterSource sqlParam) {
		return rowRecordSetJdbcOperations.queryForRecord(sql, sqlParam);
	}
	
	protected RecordSet queryForRecordSet(String sql, Record parameters) {
		return rowRecordSetJdbcOperations.queryForRecordSet(sql, parameters);
	}
	
	protected RecordSet queryForRecordSet(String sql, SqlParameterSource sqlParam) {
		return rowRecordSetJdbcOperations.queryForRecordSet(sql, sqlParam);
	}
	

}
