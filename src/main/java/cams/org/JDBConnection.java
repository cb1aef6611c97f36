package cams.org;

import java.sql.Array;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Keeps one connection and the last statement and result set it produced. Each call replaces them,
 * and methods return this so calls can chain into asTable().
 */
public class JDBConnection {
	/**
	 * JDBC driver to connect to database
	 */
	private Hashtable<String, String> drivers = new Hashtable<String, String>() {
		{
			put("postgresql", "org.postgresql.Driver");
			put("mysql", "com.mysql.jdbc.Driver");
			put("sqlserver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
			put("sqlite", "org.sqlite.JDBC");
		}
	};
	private Connection connection;
	private Statement statement;
	private PreparedStatement preparedStatement;
	private ResultSet resultSet;

	private boolean msg = false;
	private boolean flag = false;

	public JDBConnection() {

	}

	/**
	 * Establish a connection to a data base server
	 * 
	 * @param jdbc JDBC driver
	 * @param host hostname or IP (v4 or v6)
	 * @param port port number to connect or default port
	 * @param db database to connect
	 * @param user username (must be able to reach the database)
	 * @param pass password
	 */
	public JDBConnection(String jdbc, String host, String port, String db, String user, String pass) {

		// Any failure, including a key missing from drivers, is only printed and leaves connection
		// null. Later calls then fail inside their own catch blocks.
		try {
			/**
			 * Import JDBC driver
			 */
			Class.forName(drivers.get(jdbc));
			/**
			 * Setup connection
			 */
			connection = DriverManager.getConnection("jdbc:" + jdbc + "://" + host + ":" + port + "/" + db, user, pass);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Establish a connection to a data base server
	 * 
	 * @param jdbc JDBC driver
	 * @param host hostname or IP (v4 or v6)
	 * @param port port number to connect or default port
	 * @param db database to connect
	 * @param user username (must be able to reach the database)
	 * @param pass password
	 */
	public JDBConnection setConnection(String jdbc, String host, String port, String db, String user, String pass) {

		// Works like the constructor. The new connection takes the place of the field's current
		// value, and the old one is closed once the new one is open.
		Connection old = connection;
		try {
			/**
			 * Import JDBC driver
			 */
			Class.forName(drivers.get(jdbc));
			/**
			 * Setup connection
			 */
			connection = DriverManager.getConnection("jdbc:" + jdbc + "://" + host + ":" + port + "/" + db, user, pass);
			if (old != null)
				old.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Send a simple query to database storaged in a string in parameter also need
	 * the params as objects it allows to secure the integrity of the database
	 * 
	 * @param query   a string with the query
	 * @param objects params to execute the query
	 */
	public JDBConnection simpleExecute(String query, Object... objects) {

		try {
			// JDBC parameter indexes start at 1, so objects[0] binds to the first ?. Each value
			// goes through setObject, which leaves the SQL type to the driver.
			preparedStatement = connection.prepareStatement(query);
			/**
			 * Loop to set params to prepare
			 */
			for (int i = 0; i < objects.length; i++) {
				/**
				 * position of a param
				 */
				int index = i + 1;
				/**
				 * Sending the param to the query
				 */
				preparedStatement.setObject(index, objects[i]);
			}
			preparedStatement.execute();
			if (msg) {
				// getQueryTimeout is the statement's timeout in seconds, with 0 meaning no limit.
				// It is not a row count.
				System.out.println("Query [SUCCESS]: " + preparedStatement.getQueryTimeout());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Send a query to database storaged in a string in parameter also need the
	 * params as an object to secure the integrity of the database
	 * 
	 * @param query   a string with the query
	 * @param objects params to execute the query
	 */
	public JDBConnection execute(String query, String types, Object... objects) {
		// dataTypes reports an unknown type by setting this field, so it is cleared before every
		// call.
		flag = false;
		try {
			// Whitespace is dropped before splitting, so "int, string" gives {"int", "string"}.
			// The i-th type applies to the i-th object, and extra types are ignored.
			String[] _types = types.replaceAll("\\s+", "").split(",");
			preparedStatement = connection.prepareStatement(query);
			/**
			 * Loop to set params to prepare
			 */
			for (int i = 0; i < objects.length; i++) {
				/**
				 * position of a param
				 */
				int index = i + 1;
				// Having fewer types than objects stops binding and skips execution.
				if (objects.length > _types.length) {
					System.err.println("[ERROR]: need more types in '--execute--'");
					this.flag = true;
					break;
				}
				dataTypes(_types[i], preparedStatement, index, objects[i]);
				if (this.flag)
					break;
			}
			if (!this.flag) {
				preparedStatement.execute();
				if (msg) {
					System.out.println("Query [SUCCESS]: " + preparedStatement.getQueryTimeout());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Matching is case-insensitive. Each cast needs the exact boxed type, so an Integer under
	 * "long" or a null under "int" throws, and the caller prints the exception.
	 */
	private void dataTypes(String type, PreparedStatement p, int index, Object object) throws SQLException {
		if (type.toLowerCase().equals("null"))
			preparedStatement.setObject(index, object);
		else if (type.toLowerCase().equals("string"))
			preparedStatement.setString(index, (String) object);
		else if (type.toLowerCase().equals("int"))
			preparedStatement.setInt(index, (int) object);
		else if (type.toLowerCase().equals("float"))
			preparedStatement.setFloat(index, (float) object);
		else if (type.toLowerCase().equals("long"))
			preparedStatement.setLong(index, (long) object);
		else if (type.toLowerCase().equals("double"))
			preparedStatement.setDouble(index, (double) object);
		else if (type.toLowerCase().equals("date"))
			preparedStatement.setDate(index, (Date) object);
		else if (type.toLowerCase().equals("boolean"))
			preparedStatement.setBoolean(index, (boolean) object);
		else if (type.toLowerCase().equals("arrayint")) {
			// createArrayOf takes Object[], so a primitive int[] is boxed first: {1, 2} becomes
			// Integer[]{1, 2}. "integer" is the SQL element type.
			Integer[] intArray = new Integer[((int[]) object).length];
			int j = 0;
			for (int value : (int[]) object)
				intArray[j++] = value;
			Array array = connection.createArrayOf("integer", intArray);
			preparedStatement.setArray(index, array);
		} else if (type.toLowerCase().equals("arrayinteger")) {
			Integer[] intArray = (Integer[]) object;
			Array array = connection.createArrayOf("integer", intArray);
			preparedStatement.setArray(index, array);
		} else {
			// An unknown name sets flag instead of throwing, and that stops the caller's binding
			// loop.
			System.err.println("[ERROR]: undefined type [" + type + "] in '--execute--'");
			flag = true;
		}
	}

	/**
	 * Send a simple query to database storaged in a string in parameter also need
	 * the params as objects it allows to secure the integrity of the database and
	 * return a resultset to read or process it
	 * 
	 * @param query   a string with the query
	 * @param objects params to execute the query
	 */
	public JDBConnection simpleExecuteQuery(String query, Object... objects) {
		try {
			// A failed query leaves no result set for asTable. The replaced statement is closed.
			resultSet = null;
			if (preparedStatement != null)
				preparedStatement.close();
			// The result set must be scrollable because SQLTable.create calls last() and
			// beforeFirst(). A forward-only result set would fail there.
			preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			/**
			 * Loop to set params to prepare
			 */
			for (int i = 0; i < objects.length; i++) {
				/**
				 * position of a param
				 */
				int index = i + 1;
				/**
				 * Sending the param to the query
				 */
				preparedStatement.setObject(index, objects[i]);
			}
			resultSet = preparedStatement.executeQuery();
			if (msg) {
				System.out.println("Query [SUCCESS]: " + preparedStatement.getQueryTimeout());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Send a query to database storaged in a string in parameter also need the
	 * params as an object to secure the integrity of the database and return a
	 * resultset to read or process it
	 * 
	 * @param query   a string with the query
	 * @param objects params to execute the query
	 */
	public JDBConnection executeQuery(String query, String types, Object... objects) {
		flag = false;
		try {
			resultSet = null;
			if (preparedStatement != null)
				preparedStatement.close();
			String[] _types = types.replaceAll("\\s+", "").split(",");
			preparedStatement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			/**
			 * Loop to set params to prepare
			 */
			for (int i = 0; i < objects.length; i++) {
				/**
				 * position of a param
				 */
				int index = i + 1;
				if (objects.length > _types.length) {
					System.err.println("[ERROR]: need more types in '--execute--'");
					this.flag = true;
					break;
				}
				dataTypes(_types[i].trim(), preparedStatement, index, objects[i]);
				if (this.flag)
					break;
			}
			if (!this.flag) {
				resultSet = preparedStatement.executeQuery();
				if (msg) {
					System.out.println("Query [SUCCESS]: " + preparedStatement.getQueryTimeout());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Just another version of simpleExecuteQuery method
	 * 
	 * @param query a string with the query
	 */
	public JDBConnection query(String query) {
		try {
			resultSet = null;
			if (statement != null)
				statement.close();
			/**
			 * Execute the statement
			 */
			statement = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Runs the text as given, with no parameters. It is scrollable for the same reason as
			// in simpleExecuteQuery.
			resultSet = statement.executeQuery(query);
			if (msg) {
				System.out.println("Query [SUCCESS]: " + statement.getQueryTimeout());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Set to show or don't show the already ready message"
	 * 
	 * @param condition (true/false)
	 */
	public JDBConnection showMessage(boolean condition) {
		msg = condition;
		return this;
	}

	/**
	 * Return the resultset in a SQLTable object to read or process it
	 */
	public SQLTable asTable() {
		// Reads whichever result set the last query stored. If there is none, the table is left
		// without columns or rows.
		return new SQLTable(resultSet);
	}

	/**
	 * Return the resultset in a SQLTable object to read or process it
	 * 
	 * @param resultSet takes a java resultset
	 */
	public SQLTable asTable(ResultSet resultSet) {
		return new SQLTable(resultSet);
	}

	/**
	 * Close database connection
	 */
	public void close() {
		try {
			// A SQLException from any close skips the closes after it.
			if (connection != null)
				connection.close();

			if (statement != null)
				statement.close();

			if (preparedStatement != null)
				preparedStatement.close();

			if (resultSet != null)
				resultSet.close();

		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
		}
	}

}
