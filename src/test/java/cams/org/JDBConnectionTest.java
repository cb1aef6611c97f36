package cams.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class JDBConnectionTest {

	@Test
	void readsCellsByColumnName() {
		JDBConnection db = new JDBConnection("postgresql", "localhost", "5432", "test", "postgres", "masterkey");
		db.simpleExecute("CREATE TABLE old_test (id integer, name text)");
		db.execute("INSERT INTO old_test VALUES (?, ?)", "int, string", 1, "one");
		SQLTable table = db.simpleExecuteQuery("SELECT * FROM old_test WHERE id = ?", 1).asTable();
		db.simpleExecute("DROP TABLE old_test");
		assertEquals(0, db.simpleExecuteQuery("SELECT * FROM old_test").asTable().getRowsCount());
		db.close();
		assertEquals(1, table.getRowsCount());
		assertEquals("one", table.getUTF8Value(0, "name"));
		assertNull(table.getUTF8Value(0, "missing"));
	}

}
