package hone.dbio.support;

import hone.core.jdbc.support.RecordSetDaoSupport;

/**
 * RecordSetDaoSupport under the dbio name.
 */
public abstract class DbioDaoSupport extends RecordSetDaoSupport {
}
