package cams.org.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class MainTest {

	@Test
	void printsCountAndJsonOfMatchingUsers() {
		JDBConnection db = new JDBConnection("postgresql", "localhost", 5432, "test", "postgres", "masterkey");
		db.simpleExecute("DELETE FROM _user");
		db.execute("INSERT INTO _user VALUES (?, ?), (?, ?), (?, ?)", "int, string, int, string, int, string", 111,
				"masterkey", 111, "masterkey", 222, "other");
		db.close();
		String out = JDBConnectionTest.printed(false, () -> Main.main(new String[0]));
		assertArrayEquals(new String[] { "2",
				"{\"publish\":[{\"user_id\":\"111\",\"user_pass\":\"masterkey\"},{\"user_id\":\"111\",\"user_pass\":\"masterkey\"}]}" },
				out.split("\\R"));
	}

}
