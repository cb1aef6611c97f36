package cams.org.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Copies a result set into memory as column names plus each cell's toString() text, with SQL NULL
 * kept as null.
 */
public class SQLTable {

	/**
	 * Store the column names
	 */
	private String[] columns = new String[0];
	/**
	 * Store the data
	 */
	private String[][] rows = new String[0][0];

	public SQLTable() {

	}

	public SQLTable(ResultSet rs) {
		create(rs);
	}

	/**
	 * Set a value in an specific cell
	 * 
	 * @param row cell row
	 * @param col cell column
	 */
	private void setValue(int row, int col, String value) {
		rows[row][col] = value;
	}

	/**
	 * Ignore this method pls
	 * 
	 * @param text a string
	 */
	private String getWithQuotes(String text) {
		return "\"".concat(text.concat("\""));
	}

	/**
	 * Get a value located in a specific cell
	 * 
	 * @param row cell row
	 * @param col cell column
	 */
	public Object getValue(int row, int col) {
		// Null means either an SQL NULL or an out-of-range index, which is printed.
		try {
			return rows[row][col];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get a value located in a specific cell in UTF-8 format
	 *
	 * @return Object return in string format
	 * @param row cell row
	 * @param col cell column
	 */
	public String getUTF8Value(int row, int col) {
		// "class java.lang.String" becomes "string". Cells are stored as strings, so every
		// non-null cell is returned as stored, and a null cell gives null.
		final String regex = "class [a-z|A-Z]+.[a-z|A-Z]+.";
		try {
			/**
			 * switch on the simple class name of the value; types without a defined
			 * case give null
			 */
			switch (rows[row][col].getClass().toString().replaceAll(regex, "").toLowerCase()) {
			case "integer":
			case "float":
			case "bigdecimal":
			case "boolean":
				return String.valueOf(rows[row][col]);
			case "string":
				return rows[row][col];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the table column names
	 */
	public String[] getColumns() {
		return columns;
	}

	/**
	 * Get the column as an UTF-8 array
	 * 
	 * @return UTF-8 column array
	 */
	public String[] getUTF8Columns() {
		// A new array, whereas getColumns and getRows return the internal ones.
		String[] utf8Columns = new String[getColumnsCount()];
		for (int i = 0; i < getColumnsCount(); i++) {
			utf8Columns[i] = getColumns()[i];
		}
		return utf8Columns;
	}

	/**
	 * Get the table rows content
	 */
	public Object[][] getRows() {
		return rows;
	}

	/**
	 * Get the rows count
	 */
	public int getRowsCount() {
		return rows.length;
	}

	/**
	 * Get the columns count
	 */
	public int getColumnsCount() {
		return columns.length;
	}

	/**
	 * Get the table rows content in UTF-8
	 */
	public String[][] getUTF8Rows() {
		/**
		 * It will store the rows with a UTF-8 format
		 */
		String[][] utf8rows = new String[getRowsCount()][getColumnsCount()];
		for (int i = 0; i < getRowsCount(); i++) {
			for (int j = 0; j < getColumnsCount(); j++) {
				utf8rows[i][j] = getUTF8Value(i, j);
			}
		}
		return utf8rows;
	}

	/**
	 * Create rows and columns
	 * 
	 * @param rs takes a java resultset
	 * @return object itself
	 */
	public SQLTable create(ResultSet rs) {
		// Needs a scrollable result set. last() and getRow() size the rows, and an empty result
		// gives 0. beforeFirst() rewinds before copying. Failures are printed.
		try {
			/**
			 * Getting the resultset meta data
			 */
			ResultSetMetaData rsmd = rs.getMetaData();
			/**
			 * Take the resultset to end
			 */
			rs.last();
			/**
			 * Getting the last position of the resultset (rows)
			 */
			int rows = rs.getRow();
			/**
			 * Creating an array with the number of resultset columns count that the column
			 * name is stored
			 */
			columns = new String[rsmd.getColumnCount()];
			/**
			 * Creating a table to store the data into it
			 */
			this.rows = new String[rows][columns.length];
			/**
			 * instructions to prepare the columns and rows in order to set their respective
			 * values in it
			 */
			rs.beforeFirst();
			/**
			 * Insert the column names into the columns array
			 */
			for (int i = 0; i < columns.length; i++)
				columns[i] = rsmd.getColumnName(i + 1);
			int i = 0;
			/**
			 * Storing the resultset into rows variable
			 */
			while (rs.next()) {
				/**
				 * The table is already prepared with its rows and columns we can set a values in
				 * any specific cell
				 */
				for (int j = 0; j < columns.length; j++) {
					/**
					 * setting the values in [i] row and [j] column also retrieving values in j[th]
					 * column
					 */
					Object cell = rs.getObject(j + 1);
					// Result set columns start at 1, while the array columns start at 0.
					setValue(i, j, cell == null ? null : cell.toString());
				}
				/**
				 * Keep counting so we can set data in the next row
				 */
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

}
