/*
 * Parses a fixed order document with domparser into knoten trees and checks navigation, path
 * queries with attribute filters, typed values and dates, and the text forms xmlwriter produces.
 * baum gives each test a fresh tree, so edits made by setvalue in one test don't reach the others.
 * File input and output go through io, and the last test runs the main methods of both classes on
 * files.
 */
package de.obvarex.lib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.obvarex.lib.io.io;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * domparser to knoten, knoten's path queries and values, and xmlwriter's forms.
 */
public class XmlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds a comment containing a tag, a CDATA section, a self-closing element and padded text,
	 * and the tests below read each of them back.
	 */
	static final String XML = "<?xml version=\"1.0\"?>\n<auftrag nr=\"7\">\n<!-- <kommentar/> -->\n"
			+ "\t<kunde typ=\"firma\">Meier</kunde>\n<kunde typ=\"privat\">Müller</kunde>\n"
			+ "<notiz><![CDATA[a < b]]></notiz>\n<leer id=\"3\"/>\n"
			+ "<daten><datum>24.12.2026</datum><anzahl> 42 </anzahl></daten>\n</auftrag>\n";

	static knoten baum() {
		return new domparser().parse(new StringBuffer(XML));
	}

	@Test
	public void pufferUndDateiGebenDenBaum() throws Exception {
		knoten k = baum();
		assertEquals("auftrag", k.getName());
		assertEquals("7", k.getAttribut("nr"));
		// There are five children: two kunde, notiz, leer and daten. The comment is not counted.
		assertEquals(5, k.getAnzahlKinder());
		assertEquals("Meier", k.findeKnoten("kunde").getWert());
		assertEquals("a < b", k.findeKnoten("notiz").getCdata());
		assertEquals("3", k.getvalue("leer@id"));
		assertEquals(0, k.findeKnoten("leer").getAnzahlKinder());
		assertEquals(k, k.findeKnoten("daten/anzahl").getEltern().getEltern());

		File f = tmp.newFile("auftrag.xml");
		io.setFileFromStringBuffer(f.getPath(), new StringBuffer(XML));
		// Parsing from a file must write out exactly like parsing the same text from a buffer.
		assertEquals(new xmlwriter().write(k), new xmlwriter().write(new domparser().parse(f.getPath())));

		// Attributes may use single or double quotes, and an apostrophe inside double quotes stays
		// part of the value.
		knoten q = new domparser().parse(new StringBuffer("<a x='1' y=\"it's\"><b>2</b></a>"));
		assertEquals("1", q.getAttribut("x"));
		assertEquals("it's", q.getAttribut("y"));
		assertEquals("2", q.getvalue("b"));
	}

	@Test
	public void pfadeFilterUndWerte() {
		knoten k = baum();
		assertEquals(2, k.findeAlleKnoten("kunde").length);
		// Filters work with and without @, and the three-argument forms match by attribute name
		// and value.
		assertEquals("Müller", k.findeKnoten("kunde[@typ='privat']").getWert());
		assertEquals("Meier", k.getvalue("kunde[typ='firma']"));
		assertEquals(1, k.findeAlleKnoten("kunde", "typ", "firma").length);
		assertEquals("Müller", k.findeKnoten("kunde", "typ", "privat").getWert());
		// The padded text " 42 " still reads as 42.
		assertEquals(42, k.getValueAsInt("daten/anzahl"));
		assertEquals("", k.getvalue("daten/fehlt"));
		// A missing path gives "" from getvalue, a node named neuerknoten from findeKnoten and an
		// empty array from findeAlleKnoten.
		assertEquals("neuerknoten", k.findeKnoten("fehlt/kunde").getName());
		assertEquals(0, k.findeAlleKnoten("fehlt/kunde").length);

		assertEquals("Müller", k.getvalue("kunde[@typ='privat']"));
		// A trailing @typ reads the attribute of the node the filter picked.
		assertEquals("privat", k.getvalue("kunde[@typ='privat']@typ"));

		k.setvalue("kunde[@typ='privat']", "Schulz");
		assertEquals("Schulz", k.findeKnoten("kunde", "typ", "privat").getWert());
		k.setvalue("daten/anzahl", "43");
		// Without a filter, the first kunde (Meier) gets the new attribute value.
		k.setvalue("kunde@typ", "verein");
		assertEquals(43L, k.getValueAsLong("daten/anzahl"));
		assertEquals("verein", k.findeKnoten("kunde").getAttribut("typ"));
	}

	@Test
	public void deutscheDaten() {
		knoten k = baum();
		// 24.12.2026 is read day first. Calendar months count from zero, so the expected month is
		// the constant DECEMBER.
		GregorianCalendar c = k.getValueAsCal("daten/datum");
		assertEquals(2026, c.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertEquals(24, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(c.getTime(), k.getValueAsDate("daten/datum"));
		// Text that is not a date and a missing path both give null.
		assertNull(k.getValueAsDate("kunde"));
		assertNull(k.getValueAsCal("fehlt"));
	}

	@Test
	public void xmlHtmlXslUndBaum() {
		knoten k = new knoten("a", "x", "1");
		knoten b = new knoten("b", "Grüße <hier>");
		knoten c = new knoten("c", "");
		c.setCdata("<roh>");
		k.addKind(b);
		k.addKind(c);
		xmlwriter w = new xmlwriter();
		// Angle brackets in element text become spaces in the XML form, while CDATA is written
		// raw.
		assertEquals("<a x=\"1\">\n<b>Grüße  hier </b>\n<c><![CDATA[<roh>]]></c>\n</a>\n", w.write(k));
		assertTrue(w.writehtml(k).contains("<b>Gr&uuml;&szlig;e  hier </b>"));
		assertEquals("<xsl_element name=\"a\"><xsl_valueof setattribute=\"x\" select=\"'1'\" />"
				+ "<xsl_element name=\"b\"><xsl_valueof select=\"'Grüße <hier>'\" /></xsl_element>\n"
				+ "<xsl_element name=\"c\"></xsl_element>\n</xsl_element>\n", w.writexsl(k));
		knoten q = new knoten("q", "A & B &amp; C");
		q.addAttribut("t", "\"x\" & 'y'");
		// A lone & becomes &amp;, an existing &amp; is kept, and double quotes in attributes
		// become &quot;.
		assertEquals("<q t=\"&quot;x&quot; &amp; 'y'\">A &amp; B &amp; C</q>\n", w.write(q));
		// In the XSL form, single quotes are doubled inside the quoted select string.
		assertEquals("<xsl_element name=\"q\"><xsl_valueof setattribute=\"t\" select=\"'&quot;x&quot; &amp; ''y'''\" />"
				+ "<xsl_valueof select=\"'A &amp; B &amp; C'\" /></xsl_element>\n", w.writexsl(q));
		DefaultMutableTreeNode t = w.getTree(k, "wurzel");
		assertEquals("a", t.getUserObject());
		// Attributes come first as "name = value" children, and a node's text hangs below it as
		// "Wert = ...".
		assertEquals("x = 1", ((DefaultMutableTreeNode) t.getChildAt(0)).getUserObject());
		assertEquals("Wert = Grüße <hier>", ((DefaultMutableTreeNode) t.getChildAt(1).getChildAt(0)).getUserObject());
	}

	@Test
	public void mainsWandelnDateien() throws Exception {
		File ein = tmp.newFile("ein.xml");
		File aus = new File(tmp.getRoot(), "aus.xml");
		io.setFileFromStringBuffer(ein.getPath(), new StringBuffer(XML));
		xmlwriter.main(new String[] { ein.getPath(), aus.getPath() });
		String s = io.getFileAsStringBuffer(aus.getPath()).toString();
		assertTrue(s, s.startsWith("<xsl_element name=\"auftrag\"><xsl_valueof setattribute=\"nr\" select=\"'7'\" />"));

		// domparser.main reads every file of the folder "d:\irbatest\" in the working folder
		File ordner = new File("d:\\irbatest\\");
		ordner.mkdir();
		File f = new File(ordner, "a.xml");
		try {
			io.setFileFromStringBuffer(f.getPath(), new StringBuffer("<a><b>1</b></a>"));
			domparser.main(null);
			// Each input gets a copy with the suffix .xxml that starts with an ISO-8859-1
			// declaration.
			assertTrue(io.getFileAsStringBuffer(f.getPath() + ".xxml").toString().startsWith("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n<a>"));
		} finally {
			// Removes the inputs, the outputs and then the folder, which lies in the working
			// folder and not in the temporary one.
			for (File d : ordner.listFiles())
				d.delete();
			ordner.delete();
		}
	}
}
