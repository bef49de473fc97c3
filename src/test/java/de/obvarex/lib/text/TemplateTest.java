/*
 * Exercises the template class on text from a file and from strings: loading, exact replacement of
 * the first or of all matches, fixed-width replacement that keeps a placeholder's width, and
 * wrapped replacement over several lines. Each test keeps one template object and reloads it, so
 * later assertions also show that loading drops earlier edits.
 */
package de.obvarex.lib.text;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/**
 * Loading templates, plain and fixed-width replacement, and wrapped areas.
 */
public class TemplateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dateiLadenUndErsetzen() throws Exception {
		File f = tmp.newFile("brief.txt");
		Files.write(f.toPath(), "Hallo NAME,\r\nNAME zahlt.".getBytes());
		template t = new template(f.getPath());
		// Loading turns CRLF into LF and ends the text with a newline.
		assertEquals("Hallo NAME,\nNAME zahlt.\n", t.getTemplateAsString());
		t.replace("NAME", "Eva", template.FIRST);
		assertEquals("Hallo Eva,\nNAME zahlt.\n", t.getTemplateAsString());
		t.replace("NAME", "NAME NAME", template.ALL);
		assertEquals("Hallo Eva,\nNAME NAME zahlt.\n", t.getTemplateAsString());
		// A mode other than FIRST or ALL is expected to leave the text unchanged.
		t.replace("Eva", "x", 7);
		assertEquals("Hallo Eva,\nNAME NAME zahlt.\n", t.getTemplateAsString());

		// Loading a file that does not exist empties the template instead of throwing.
		t.loadTemplate(new File(tmp.getRoot(), "fehlt").getPath());
		assertEquals("", t.getTemplateAsString());
	}

	@Test(timeout = 10000)
	public void feldbreiteBleibt() {
		template t = new template();
		t.loadTemplatefromString("|<datum 10>|<datum 10>|<betrag  >|<nr>|");
		t.fieldformatreplace("datum", "1.1.2027", template.LINKS);
		t.fieldformatreplace("betrag", "12,50", template.RECHTS);
		t.fieldformatreplace("nr", "123456789", template.LINKS);
		// The width is the whole tag: "<datum 10>" is 10 wide, so 1.1.2027 gets 2 trailing spaces,
		// 12,50 gets 5 leading ones in "<betrag  >", and 123456789 is cut to the 4 characters of
		// "<nr>".
		assertEquals("|1.1.2027  |1.1.2027  |     12,50|1234|", t.getTemplateAsString());

		t.loadTemplatefromString("[XXXXXX] [XXXXXX]");
		t.formatreplace("XXXXXX", "ab", template.RECHTS, template.FIRST);
		t.formatreplace("XXXXXX", "ab", template.MITTE, template.ALL);
		assertEquals("[    ab] [ab    ]", t.getTemplateAsString());
		// The inserted text is not searched again.
		t.formatreplace("ab", "ab", template.LINKS, template.ALL);
		assertEquals("[    ab] [ab    ]", t.getTemplateAsString());
	}

	@Test
	public void bereichWirdUmbrochen() {
		template t = new template();
		t.loadTemplatefromString("Text: <memo    > Ende <memo    >");
		t.fieldformatreplacearea("memo", "abcdefghijklmnopqrst", template.LINKS);
		// Only the first tag is filled, and its 20 letters wrap into lines of 9. An unknown field
		// name changes nothing.
		assertEquals("Text: abcdefghi\njklmnopqr\nst Ende <memo    >", t.getTemplateAsString());
		t.fieldformatreplacearea("fehlt", "x", template.LINKS);
		assertEquals("Text: abcdefghi\njklmnopqr\nst Ende <memo    >", t.getTemplateAsString());
	}
}
