package cams.org.cson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CsonTest {

	@Test
	void writesNullCellsAsNullAndEscapesText() {
		Cson cson = new Cson().add("a", new String[] { "x", "y" }, new String[][] { { null, "say \"hi\" \\ now\n" } })
				.add("b", new String[] { "x" }, new String[0][]);
		assertEquals("{\"a\":[{\"x\":null,\"y\":\"say \\\"hi\\\" \\\\ now\\u000a\"}],\"b\":[]}", cson.toString());
	}

}
