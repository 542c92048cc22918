package hone.core.jdbc.support;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Base of DAOs that read Record and RecordSet: subclasses write with the template built from the
 * DataSource.
 */
public abstract class RecordSetDaoSupport implements InitializingBean {

	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	private boolean richMetadata = false;

	public void setDataSource(DataSource dataSource) {
		initTemplate(dataSource);
	}

	protected void initTemplate(DataSource dataSource) {
		this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	public NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
		return namedParameterJdbcTemplate;
	}

	public boolean isRichMetadata() {
		return richMetadata;
	}

	/** Whether a RecordSet read lists its columns, even when it has no row. */
	public void setRichMetadata(boolean richMetadata) {
		this.richMetadata = richMetadata;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (namedParameterJdbcTemplate == null) {
			throw new IllegalArgumentException("'dataSource' is required");
		}
	}
}
