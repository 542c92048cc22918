/*
 * Extends the DBIO DAO base with a row record-set JDBC helper, so subclasses can run SQL and get
 * results back as a Record or RecordSet. The helper is either built by initTemplate from the same
 * DataSource the parent templates use, or supplied through the setter. afterPropertiesSet then
 * copies the rich-metadata flag onto it, so the helper must exist before that call.
 */
package hone.online.xplatform.support;

import hone.core.jdbc.record.RowRecordSetJdbcOperations;
import hone.core.jdbc.record.RowRecordSetJdbcTemplate;
import hone.core.util.record.Record;
import hone.core.util.record.RecordSet;
import hone.dbio.support.DbioDaoSupport;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public abstract class XDbioDaoSupport extends DbioDaoSupport {
	
	private RowRecordSetJdbcOperations rowRecordSetJdbcOperations;
	
	@Override
	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
		// Runs only after the parent's own setup, and throws NullPointerException if neither
		// initTemplate nor the setter has supplied the helper.
		this.rowRecordSetJdbcOperations.setRichMetadata(isRichMetadata());
	}
	
	public RowRecordSetJdbcOperations getRowRecordSetJdbcOperations() {
		return rowRecordSetJdbcOperations;
	}

	public void setRowRecordSetJdbcOperations(
			RowRecordSetJdbcOperations rowRecordSetJdbcOperations) {
		this.rowRecordSetJdbcOperations = rowRecordSetJdbcOperations;
	}

	@Override
	protected void initTemplate(DataSource dataSource) {
		super.initTemplate(dataSource);
		// Replaces any helper injected before this call.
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
