package cams.org.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Keeps one connection and the last statement and result set it produced. Each call replaces them,
 * and methods return this for chaining.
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
			put("access", "net.ucanaccess.jdbc.UcanaccessDriver");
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
	public JDBConnection(String jdbc, String host, int port, String db, String user, String pass) {

		try {
			/**
			 * Import JDBC driver
			 */
			Class.forName(drivers.get(jdbc));
			/**
			 * Setup connection
			 */
			if (jdbc.equals("access"))
				connection = DriverManager.getConnection("jdbc:ucanaccess://" + db, user, pass);
			else if (jdbc.equals("sqlite"))
				connection = DriverManager.getConnection("jdbc:sqlite:" + db, user, pass);
			else if (jdbc.equals("sqlserver"))
				connection = DriverManager.getConnection("jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + db,
						user, pass);
			else
				connection = DriverManager.getConnection("jdbc:" + jdbc + "://" + host + ":" + port + "/" + db, user,
						pass);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Establish a connection to a data base server
	 * 
	 * @param propFile properties with driver, host, port, db, user and pass
	 */
	public JDBConnection(Properties propFile) {

		try {
			String jdbc = propFile.getProperty("driver");
			String host = propFile.getProperty("host");
			String port = propFile.getProperty("port");
			String db = propFile.getProperty("db");
			String user = propFile.getProperty("user");
			String pass = propFile.getProperty("pass");
			// All six keys (driver, host, port, db, user, pass) must be present, even for
			// "access", which uses only driver, db, user and pass. If any is missing, only a
			// message is printed. The port stays text here.
			if (jdbc != null && host != null && port != null && db != null && user != null && pass != null) {
				/**
				 * Import JDBC driver
				 */
				Class.forName(drivers.get(jdbc));
				/**
				 * Setup connection
				 */
				if (jdbc.equals("access"))
					connection = DriverManager.getConnection("jdbc:ucanaccess://" + db, user, pass);
				else if (jdbc.equals("sqlite"))
					connection = DriverManager.getConnection("jdbc:sqlite:" + db, user, pass);
				else if (jdbc.equals("sqlserver"))
					connection = DriverManager.getConnection("jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + db,
							user, pass);
				else
					connection = DriverManager.getConnection("jdbc:" + jdbc + "://" + host + ":" + port + "/" + db,
							user, pass);
			} else
				System.err.println("Some params are missing");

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
	public JDBConnection setConnection(String jdbc, String host, int port, String db, String user, String pass) {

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
			if (jdbc.equals("access"))
				connection = DriverManager.getConnection("jdbc:ucanaccess://" + db, user, pass);
			else if (jdbc.equals("sqlite"))
				connection = DriverManager.getConnection("jdbc:sqlite:" + db, user, pass);
			else if (jdbc.equals("sqlserver"))
				connection = DriverManager.getConnection("jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + db,
						user, pass);
			else
				connection = DriverManager.getConnection("jdbc:" + jdbc + "://" + host + ":" + port + "/" + db, user,
						pass);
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
			// JDBC parameter indexes start at 1, so objects[0] binds to the first ?. setObject
			// leaves the SQL type to the driver.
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
		// dataTypes reports an unknown type through this field, so it is cleared first. The checks
		// below read this.flag.
		flag = false;
		try {
			// "int, string" gives {"int", "string"}. The i-th type applies to the i-th object, and
			// extra types are ignored.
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
	 * Matching is case-insensitive. A cast that does not fit the object, or a null under a
	 * primitive type, throws, and the caller prints it.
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
			// createArrayOf takes Object[], so int[]{1, 2} is boxed to Integer[]{1, 2} first.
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
			// Scrollable because SQLTable.create calls last() and beforeFirst().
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
			// Runs the text as given, with no parameters. It is scrollable for asTable.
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
		// Reads the result set stored by the last query. If there is none, the table has no
		// columns or rows.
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

	/**
	 * True while a connection is open: false when none was obtained, and after close().
	 */
	public boolean isOpen() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
		}
		return false;
	}

}
