/*
 * Reads and writes the USERS table with SQL named parameters, through query and template methods
 * inherited from XDbioDaoSupport. search and find return Record results, while insert, update and
 * delete each pass their list of row maps to write, which runs one statement per row and returns
 * the sum of affected rows.
 */
package example;

import hone.core.jdbc.search.SearchParameters;
import hone.core.util.record.Record;
import hone.core.util.record.RecordSet;
import hone.online.xplatform.support.XDbioDaoSupport;

import java.util.List;
import java.util.Map;

public class UserDao extends XDbioDaoSupport {

	/** Users whose name holds the userName condition. */
	public RecordSet search(SearchParameters searchParameters) {
		// With '%' on both sides, LIKE matches a userName found anywhere in USER_NAME.
		return queryForRecordSet("SELECT USER_ID, USER_NAME, EMAIL FROM USERS WHERE USER_NAME LIKE '%' || :userName || '%' ORDER BY USER_ID", searchParameters);
	}

	public Record find(Record parameters) {
		return queryForRecord("SELECT USER_ID, USER_NAME, EMAIL FROM USERS WHERE USER_ID = :userId", parameters);
	}

	public int insert(List<Map<String, Object>> users) {
		return write("INSERT INTO USERS (USER_ID, USER_NAME, EMAIL) VALUES (:userId, :userName, :email)", users);
	}

	public int update(List<Map<String, Object>> users) {
		return write("UPDATE USERS SET USER_NAME = :userName, EMAIL = :email WHERE USER_ID = :userId", users);
	}

	public int delete(List<Map<String, Object>> users) {
		return write("DELETE FROM USERS WHERE USER_ID = :userId", users);
	}

	/** Runs the statement once a user and gives the rows it changed in all. */
	private int write(String sql, List<Map<String, Object>> users) {
		int count = 0;
		// An empty list runs no statement and returns 0.
		for (Map<String, Object> user : users) {
			count += getNamedParameterJdbcTemplate().update(sql, user);
		}
		return count;
	}
}
