package cams.org.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JDBConnectionTest {

	private JDBConnection db;

	@BeforeEach
	void createTable() {
		db = new JDBConnection("postgresql", "localhost", 5432, "test", "postgres", "masterkey");
		db.simpleExecute("CREATE TABLE jdbc_test (i integer, s text, d double precision, day date, b boolean, a integer[])");
	}

	@AfterEach
	void dropTable() {
		db.simpleExecute("DROP TABLE jdbc_test").close();
	}

	/**
	 * Run a call and give what it printed on standard output, or on standard error
	 */
	static String printed(boolean err, Runnable call) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = err ? System.err : System.out;
		if (err)
			System.setErr(new PrintStream(out, true));
		else
			System.setOut(new PrintStream(out, true));
		try {
			call.run();
		} finally {
			if (err)
				System.setErr(old);
			else
				System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void connectsBySetConnectionAndPropertiesAndCloses() {
		JDBConnection other = new JDBConnection().setConnection("postgresql", "localhost", 5432, "test", "postgres",
				"masterkey");
		assertEquals(0, other.query("SELECT * FROM jdbc_test").asTable().getRowsCount());
		assertTrue(other.isOpen());
		other.close();
		assertFalse(other.isOpen());
		assertFalse(new JDBConnection("postgresql", "localhost", 5432, "test", "postgres", "wrong").isOpen());
		Properties props = new Properties();
		props.setProperty("driver", "postgresql");
		props.setProperty("host", "localhost");
		props.setProperty("port", "5432");
		props.setProperty("db", "test");
		props.setProperty("user", "postgres");
		props.setProperty("pass", "masterkey");
		other = new JDBConnection(props);
		assertEquals(0, other.query("SELECT * FROM jdbc_test").asTable().getRowsCount());
		other.close();
		props.remove("host");
		assertTrue(printed(true, () -> assertFalse(new JDBConnection(props).isOpen()))
				.contains("Some params are missing"));
	}

	@Test
	void executeBindsEachTypeAndSkipsBadTypeLists() {
		db.execute("INSERT INTO jdbc_test VALUES (?, ?, ?, ?, ?, ?)", "int, string, double, date, boolean, arrayint", 7,
				"seven", 7.5, Date.valueOf("2026-12-17"), true, new int[] { 1, 2 });
		SQLTable table = db.executeQuery("SELECT * FROM jdbc_test WHERE i = ?", "int", 7).asTable();
		assertArrayEquals(new String[] { "7", "seven", "7.5", "2026-12-17", "true", "{1,2}" }, table.getUTF8Rows()[0]);
		assertFalse(printed(true, () -> assertEquals(0,
				db.executeQuery("SELECT * FROM jdbc_test WHERE i = ?", "number", 7).asTable().getRowsCount()))
				.contains("No value specified"));
		db.execute("INSERT INTO jdbc_test (i) VALUES (?)", "number", 8);
		db.execute("INSERT INTO jdbc_test (i, s) VALUES (?, ?)", "int", 9, "nine");
		assertEquals("1", db.query("SELECT count(*) FROM jdbc_test").asTable().getValue(0, 0));
	}

	@Test
	void queriesReadBackThroughTables() throws Exception {
		db.simpleExecute("INSERT INTO jdbc_test (i, s) VALUES (?, ?), (?, NULL)", 1, "one", 2);
		SQLTable table = db.simpleExecuteQuery("SELECT i, s FROM jdbc_test WHERE i > ? ORDER BY i", 0).asTable();
		assertEquals(2, table.getRowsCount());
		assertEquals(2, table.getColumnsCount());
		assertArrayEquals(new String[] { "i", "s" }, table.getColumns());
		assertEquals("one", table.getValue(0, 1));
		assertNull(table.getValue(1, 1));
		assertNull(table.getValue(2, 0));
		assertEquals(0, db.simpleExecuteQuery("SELECT * FROM missing_table").asTable().getRowsCount());
		assertEquals("2", db.query("SELECT i FROM jdbc_test WHERE s IS NULL").asTable().getValue(0, 0));
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/test", "postgres", "masterkey");
				Statement st = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
			assertEquals("one", db.asTable(st.executeQuery("SELECT s FROM jdbc_test WHERE i = 1")).getValue(0, 0));
		}
	}

	@Test
	void showMessagePrintsSuccess() {
		assertTrue(printed(false, () -> db.showMessage(true).query("SELECT 1")).startsWith("Query [SUCCESS]:"));
	}

}
