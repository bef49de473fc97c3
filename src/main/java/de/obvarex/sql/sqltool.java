package de.obvarex.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQL on an embedded HSQLDB file database; db is the file's path, e.g. "./db/config_db". The
 * database must exist, and it is closed after each call, so its values are in the file.
 */
public class sqltool {

	private static Connection verbinden(String db) throws SQLException {
		return DriverManager.getConnection("jdbc:hsqldb:file:" + db + ";ifexists=true;shutdown=true", "SA", "");
	}

	/**
	 * Runs one statement. An error is printed and the call returns.
	 */
	public static void exec_sql(String db, String sql) {
		try (Connection c = verbinden(db); Statement st = c.createStatement()) {
			st.execute(sql);
		} catch (SQLException e) {
			System.err.println("sqltool: " + e.getMessage());
		}
	}

	/**
	 * One HashMap per row, from column label (upper case, e.g. "KEY") to the value as text.
	 */
	public static ArrayList<HashMap<String, String>> exec_select(String db, String sql) throws SQLException {
		ArrayList<HashMap<String, String>> zeilen = new ArrayList<>();
		try (Connection c = verbinden(db); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				HashMap<String, String> zeile = new HashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					zeile.put(md.getColumnLabel(i), rs.getString(i));
				zeilen.add(zeile);
			}
		}
		return zeilen;
	}
}
