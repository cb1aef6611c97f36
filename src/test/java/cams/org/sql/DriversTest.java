package cams.org.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriversTest {

	@TempDir
	Path dir;

	@Test
	void accessFileTakesTypedInsertAndQuery() {
		JDBConnection db = new JDBConnection("access", "", 0,
				dir.resolve("test.accdb") + ";newdatabaseversion=V2010", "", "");
		db.simpleExecute("CREATE TABLE t (i INTEGER, s VARCHAR(20))");
		db.execute("INSERT INTO t (i, s) VALUES (?, ?)", "int, string", 5, "five");
		SQLTable table = db.query("SELECT i, s FROM t").asTable();
		db.close();
		assertEquals(1, table.getRowsCount());
		assertArrayEquals(new String[] { "5", "five" }, table.getUTF8Rows()[0]);
	}

	@Test
	void sqliteWritesItsFile() throws Exception {
		String file = dir.resolve("test.db").toString();
		JDBConnection db = new JDBConnection("sqlite", "", 0, file, "", "");
		assertTrue(db.isOpen());
		db.simpleExecute("CREATE TABLE t (i INTEGER, s TEXT)");
		db.execute("INSERT INTO t VALUES (?, ?)", "int, string", 5, "five");
		db.close();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file);
				ResultSet rs = c.createStatement().executeQuery("SELECT s FROM t WHERE i = 5")) {
			assertTrue(rs.next());
			assertEquals("five", rs.getString(1));
		}
	}

}
