/*
 * Checks that io maps one byte to one char, for paths and URIs alike. On writing, each char keeps
 * its low 8 bits; on reading, each byte becomes the char of the same unsigned value. Missing files
 * and directories read as an empty buffer or null, writes into a missing folder return false, and
 * repeated reads must not pile up open file handles.
 */
package de.obvarex.lib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Files as bytes, chars and buffers: one byte is one char, both ways.
 */
public class IoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bytesZeichenUndPuffer() throws Exception {
		File f = new File(tmp.getRoot(), "daten.bin");
		byte[] daten = { 'a', (byte) 0xe4, 0, (byte) 0xff, '\n' };
		io.setFileFromByteArray(f.getPath(), daten);
		assertArrayEquals(daten, io.getFileAsByteArray(f.getPath()));
		assertArrayEquals(daten, io.getFileAsByteArray(f.toURI()));
		assertArrayEquals(new char[] { 'a', '\u00e4', 0, '\u00ff', '\n' }, io.getFileAsCharArray(f.toURI()));

		io.setFileFromStringBuffer(f.getPath(), new StringBuffer("Grüße €"));
		assertEquals(7, f.length());
		assertEquals("Grüße \u00ac", io.getFileAsStringBuffer(f.getPath()).toString());
		assertEquals("Grüße \u00ac", io.getFileAsStringBuffer(f.toURI()).toString());

		io.setFileFromCharArray(f.getPath(), "abc".toCharArray());
		assertEquals("abc", new String(io.getFileAsCharArray(f.getPath())));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		io.setOutputStreamFromStringBuffer(out, new StringBuffer("ä"));
		assertArrayEquals(new byte[] { (byte) 0xe4 }, out.toByteArray());
	}

	@Test
	public void fehlendeDatei() {
		String fehlt = new File(tmp.getRoot(), "fehlt").getPath();
		assertEquals("", io.getFileAsStringBuffer(fehlt).toString());
		assertEquals("", io.getFileAsStringBuffer(tmp.getRoot().getPath()).toString());
		assertNull(io.getFileAsByteArray(fehlt));
		assertNull(io.getFileAsCharArray(fehlt));
		assertFalse(io.setFileFromStringBuffer(new File(fehlt, "x").getPath(), new StringBuffer("x")));
		assertFalse(io.setFileFromByteArray(new File(fehlt, "x").getPath(), new byte[1]));
		// A path whose folder exists is created.
		assertTrue(io.setFileFromStringBuffer(fehlt, new StringBuffer("x")));
	}

	@Test
	public void lesenLaesstKeineDateiOffen() {
		File f = new File(tmp.getRoot(), "a.bin");
		io.setFileFromByteArray(f.getPath(), new byte[] { 1, 2 });
		// /proc/self/fd lists this process's open file descriptors on Linux; 100 leaking reads
		// would add far more than the 9 allowed.
		int offen = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			io.getFileAsByteArray(f.getPath());
			io.getFileAsByteArray(f.toURI());
		}
		assertTrue(new File("/proc/self/fd").list().length < offen + 10);
	}
}
