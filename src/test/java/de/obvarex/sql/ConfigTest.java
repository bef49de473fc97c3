/*
 * Builds the config table with src/main/sql/config.sql in a fresh HSQLDB file database for each
 * test, then checks configdb and sqltool against it. ServerTest reuses laden to give the server
 * the same database.
 */
package de.obvarex.sql;

import static org.junit.Assert.assertEquals;

import org.hsqldb.cmdline.SqlTool;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The config table as src/main/sql/config.sql makes it, in a database in a temporary folder.
 */
public class ConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	configdb c = new configdb();

	/**
	 * Loads the shipped settings into folder/db/config_db with HSQLDB's SqlTool, as the README does.
	 */
	public static String laden(java.io.File ordner) throws Exception {
		// The database lies under the given folder, but config.sql is found only when tests run
		// from the project root.
		String db = ordner.getPath() + "/db/config_db";
		// shutdown=true closes the file database when the script ends.
		SqlTool.objectMain(new String[] { "--inlineRc=url=jdbc:hsqldb:file:" + db + ";shutdown=true,user=SA,password=",
				"src/main/sql/config.sql" });
		return db;
	}

	@Before
	public void db() throws Exception {
		c.c_db = laden(tmp.getRoot());
	}

	@Test
	public void putGetUndGetalle() {
		assertEquals("8888", c.get("server:port"));
		// The surrounding spaces are expected to be trimmed when the value is read back through
		// getalle.
		c.put("handler:bilder", "  de.obvarex.server.webhandler ");
		c.put("server:port", "9000");
		c.put("text", "O'Neil");
		assertEquals("9000", c.get("server:port"));
		assertEquals("O'Neil", c.get("text"));
		// Quotes survive storage, and an unknown key gives an empty string.
		assertEquals("", c.get("fehlt"));
		HashMap<String, String> h = c.getalle("handler:%");
		// The LIKE pattern matches the handler entry shipped in config.sql plus handler:bilder.
		assertEquals(2, h.size());
		assertEquals("de.obvarex.server.webhandler", h.get("handler:bilder"));
	}

	@Test
	public void sqltoolZeilenUndFehler() throws Exception {
		ArrayList<HashMap<String, String>> rs = sqltool.exec_select(c.c_db, "select key, val as wert from config where key = 'server:port'");
		assertEquals(1, rs.size());
		// Column labels come back in upper case, including the alias wert.
		assertEquals("server:port", rs.get(0).get("KEY"));
		assertEquals("8888", rs.get(0).get("WERT"));
		// Neither a second row for an existing key nor invalid SQL is expected to throw, and the
		// stored value stays 8888.
		sqltool.exec_sql(c.c_db, "insert into config values('server:port', '1')");
		sqltool.exec_sql(c.c_db, "kein sql");
		assertEquals("8888", c.get("server:port"));
	}
}
