/*
 * Builds one in-memory H2 database for the whole class, seeded with a USERS table of two rows (u1
 * Kim, u2 Lee), and runs both DAO bases against it. Each test makes an instance, sets the data
 * source, and calls afterPropertiesSet before it queries. The last test checks that initialising
 * without a data source is refused.
 */
package hone.online.xplatform.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import hone.core.util.record.Record;
import hone.core.util.record.RecordSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabase;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

/**
 * DAOs on the two bases, as a web app's bean factory makes them, on an in-memory H2.
 */
public class XDaoSupportTest {

	/**
	 * Shared by every test: created once before them and shut down once after them.
	 */
	private static EmbeddedDatabase dataSource;

	@BeforeClass
	public static void createDatabase() {
		dataSource = new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).build();
		// No test writes to the table, so every test sees the same two seeded rows.
		new JdbcTemplate(dataSource).execute("CREATE TABLE USERS (USER_ID VARCHAR(20), USER_NAME VARCHAR(50));"
				+ "INSERT INTO USERS VALUES ('u1', 'Kim'), ('u2', 'Lee')");
	}

	@AfterClass
	public static void shutdown() {
		dataSource.shutdown();
	}

	@Test
	public void xDbioDaoSupportQueriesRecordsWithRichMetadata() throws Exception {
		// An anonymous subclass with an empty body is enough to get an instance of the base.
		XDbioDaoSupport dao = new XDbioDaoSupport() {
		};
		dao.setDataSource(dataSource);
		dao.setRichMetadata(true);
		dao.afterPropertiesSet();

		Record parameters = new Record();
		parameters.put("userId", "u2");
		// A Record serves as the named-parameter source; :userId binds to u2, so the one matching
		// row gives USER_NAME Lee.
		assertEquals("Lee", dao.queryForRecord("SELECT * FROM USERS WHERE USER_ID = :userId", parameters).get("USER_NAME"));
		// ORDER BY puts u1 at index 0, and the size counts both seeded rows.
		RecordSet all = dao.queryForRecordSet("SELECT USER_ID FROM USERS ORDER BY USER_ID", new MapSqlParameterSource());
		assertEquals("u1", all.get(0).get("USER_ID"));
		assertEquals(2, all.size());
		RecordSet none = dao.queryForRecordSet("SELECT * FROM USERS WHERE USER_ID = :userId", new MapSqlParameterSource("userId", "x"));
		// No row matches x, yet with rich metadata the empty set still carries both column names
		// of SELECT *, in table order.
		assertArrayEquals(new String[] { "USER_ID", "USER_NAME" }, none.getColumns());
	}

	@Test
	public void xRecordSetDaoSupportQueriesRecords() throws Exception {
		XRecordSetDaoSupport dao = new XRecordSetDaoSupport() {
		};
		dao.setDataSource(dataSource);
		dao.afterPropertiesSet();

		// With no matching row, queryForRecord gives null rather than throwing.
		assertNull(dao.queryForRecord("SELECT * FROM USERS WHERE USER_ID = :userId", new MapSqlParameterSource("userId", "x")));
		Record parameters = new Record();
		parameters.put("userName", "Kim");
		RecordSet kim = dao.queryForRecordSet("SELECT * FROM USERS WHERE USER_NAME = :userName", parameters);
		assertEquals("u1", kim.get(0).get("USER_ID"));
		// Without rich metadata this base reports no column names, though row values are still
		// read by name.
		assertEquals(0, kim.getColumns().length);
	}

	@Test
	public void aDaoWithoutDataSourceIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new XDbioDaoSupport() {
		}.afterPropertiesSet());
	}
}
