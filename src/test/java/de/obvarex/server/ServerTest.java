/*
 * Starts vshttpserver in a separate JVM whose working folder is a temporary folder holding a
 * config database, a www tree and one file outside that tree, then talks to it over HTTP. The
 * server is expected to take its port from the config and log its start to vshttpserver.log. It
 * should serve files under /web with their content types and answer 404 both for missing files and
 * for paths that climb out of www/web. The process is destroyed and awaited in finally so it does
 * not outlive the test.
 */
package de.obvarex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obvarex.sql.ConfigTest;
import de.obvarex.sql.configdb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * vshttpserver started as a user starts it, in its own JVM, from a folder that holds db/.
 */
public class ServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void datei(File f, String inhalt) throws Exception {
		// Creates missing parent folders first, since www/web does not exist in a fresh temporary
		// folder.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), inhalt.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void serverLiestConfigUndLiefertDateien() throws Exception {
		File ordner = tmp.getRoot();
		configdb c = new configdb();
		c.c_db = ConfigTest.laden(ordner);
		int port;
		// Binding port 0 lets the system pick a free port, which is closed again before the server
		// binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		c.put("server:port", "" + port);
		datei(new File(ordner, "www/web/index.html"), "<h1>Hallo</h1>");
		datei(new File(ordner, "www/web/stil.css"), "h1{}");
		datei(new File(ordner, "www/web/app.js"), "var a;");
		datei(new File(ordner, "geheim.txt"), "geheim");

		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), vshttpserver.class.getName()).directory(ordner).inheritIO().start();
		try {
			File log = new File(ordner, "vshttpserver.log");
			// Polls every 100 ms for up to 300 rounds, about 30 seconds, until the log reports the
			// start.
			for (int i = 0; i < 300 && !(log.exists() && Files.readString(log.toPath()).contains("gestartet")); i++)
				Thread.sleep(100);
			String s = Files.readString(log.toPath());
			assertTrue(s, s.contains("Handler handler:web registriert") && s.contains("Server gebunden an Port " + port));

			HttpURLConnection h = (HttpURLConnection) new URL("http://localhost:" + port + "/web/index.html").openConnection();
			assertEquals(200, h.getResponseCode());
			assertEquals("text/html", h.getContentType());
			assertEquals("<h1>Hallo</h1>", new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("text/css", new URL("http://localhost:" + port + "/web/stil.css").openConnection().getContentType());
			assertEquals("application/javascript", new URL("http://localhost:" + port + "/web/app.js").openConnection().getContentType());
			assertEquals(404, ((HttpURLConnection) new URL("http://localhost:" + port + "/web/fehlt.html").openConnection()).getResponseCode());

			try (Socket so = new Socket("localhost", port)) {
				OutputStream out = so.getOutputStream();
				// Written by hand so the request line reaches the server with its .. segments as
				// shown. readAllBytes then reads until the server closes the connection.
				out.write("GET /web/../../geheim.txt HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				InputStream in = so.getInputStream();
				String antwort = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
				assertTrue(antwort, antwort.startsWith("HTTP/1.1 404"));
				assertTrue(!antwort.contains("geheim"));
			}
		} finally {
			p.destroy();
			p.waitFor();
		}
	}
}
