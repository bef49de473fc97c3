/*
 * Checks the PDF text pdfwriter produces, mostly by searching the finished output for exact
 * operators. It covers fonts, colours, render mode, string escapes, page breaks and page numbers,
 * shapes, text files, embedded JPEGs and the cross-reference table. Most tests open a page, draw,
 * and then let pdf close the page and the document before reading getPdfout.
 */
package de.obvarex.lib.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obvarex.lib.io.io;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * pdfwriter and xmlpdf: text, fonts, colours, page breaks, page numbers, shapes, files, images.
 */
public class PdfTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String pdf(pdfwriter p) {
		p.pageclose();
		p.close();
		return p.getPdfout().toString();
	}

	static int anzahl(String s, String teil) {
		// Pattern.quote makes teil literal, and limit -1 keeps trailing empty parts, so an
		// occurrence at the very end still counts.
		return s.split(java.util.regex.Pattern.quote(teil), -1).length - 1;
	}

	@Test
	public void textMitSchriftFarbeUndRendermodus() {
		pdfwriter p = new pdfwriter("Test");
		p.newPage();
		p.setFontname(pdfwriter.TIMES_BOLD);
		p.setFontsize(14);
		p.setRGBFill(255, 0, 0);
		p.setRGBStroke(0, 0, 255);
		p.setrender(pdfconstants.RENDER_STROKE);
		p.write("Hallo (Welt) 5 % für 10 €");
		String s = pdf(p);
		assertTrue(s.startsWith("%PDF-1.4"));
		assertTrue(s.contains("/Name /F2\r\n/BaseFont /Times-Bold"));
		assertTrue(s.contains("/F2 14 Tf"));
		assertTrue(s.contains("255.0 0.0 0.0 rg"));
		assertTrue(s.contains("0.0 0.0 255.0 RG"));
		assertTrue(s.contains("1 Tr"));
		assertTrue(s.contains("30.0 822.0 Td"));
		// Parentheses and % get a backslash, ü stays one char, and € becomes the octal escape
		// \200.
		assertTrue(s.contains("(Hallo \\(Welt\\) 5 \\% f\u00fcr 10 \\200) Tj"));
		assertTrue(s.contains("/Title (Test)"));
	}

	@Test
	public void seitenumbruchUndSeitenzahlen() {
		pdfwriter p = new pdfwriter("Umbruch");
		p.newPage();
		for (int i = 0; i < 145; i++)
			p.write("Zeile " + i);
		p.pageclose();
		assertEquals(2, p.getAnzahlSeiten());
		// 145 lines overflow the first page, which holds 73 entries in its seite node.
		assertEquals(73, p.getXmlforpdf().findeAlleKnoten("seite")[0].getAnzahlKinder());
		// The page numbers go onto closed pages, and near a page's foot they start a new one.
		p.writeSeitenzahlen(500, 30);
		p.close();
		String s = p.getPdfout().toString();
		assertTrue(s.contains("/Count 2"));
		assertEquals(2, anzahl(s, "/Type /Page\r\n"));
		assertEquals(145, anzahl(s, "(Zeile "));
		// writeSeitenzahlen(500, 30) puts each page's number at 520.0 30.0.
		assertTrue(s.contains("520.0 30.0 Td\r\n(1) Tj") && s.contains("520.0 30.0 Td\r\n(2) Tj"));
	}

	@Test
	public void linieRechteckKreis() {
		pdfwriter p = new pdfwriter("Formen");
		p.newPage();
		p.setRGBFill(0, 255, 0);
		p.line(10, 10, 300, 300, 2, "3 1");
		p.rectangle(50, 60, 100, 40, 1, "");
		p.circle(200, 400, 50, 8, 1);
		String s = pdf(p);
		// The line sets width 2 and the dash [3 1] and draws with the default black stroke. The
		// rectangle, with an empty dash, is filled in the current green and stroked (B).
		assertTrue(s.contains("2 w\r\n[3 1] 0 d\r\n0.0 0.0 0.0 RG\r\n10 10 m\r\n300 300 l\r\nS"));
		assertTrue(s.contains("0.0 255.0 0.0 rg\r\n50 60 100 40 re\r\nB"));
		assertTrue(s.contains("200.0 450.0 m"));
		// The circle around 200, 400 with radius 50 starts at its top point 200, 450 and is drawn
		// with 8 line segments; the line adds the ninth.
		assertEquals(1 + 8, anzahl(s, " l\r\n"));
	}

	@Test
	public void textdateiZeilenweise() throws Exception {
		File f = tmp.newFile("text.txt");
		Files.write(f.toPath(), Arrays.asList("erste", "zweite", "dritte"));
		pdfwriter p = new pdfwriter("Datei");
		p.newPage();
		p.writefile(f.getPath());
		String s = pdf(p);
		assertTrue(s.contains("(erste) Tj") && s.contains("(zweite) Tj") && s.contains("(dritte) Tj"));
	}

	@Test
	public void jpegBildMitGroesse() throws Exception {
		File bild = tmp.newFile("bild.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", bild);
		jpeg j = new jpeg(bild.getPath());
		assertEquals(40, j.getWidth());
		assertEquals(30, j.getHeight());
		assertEquals(8, j.getBitspercomponent());

		pdfwriter p = new pdfwriter("Bild");
		p.newPage();
		p.image(50, 700, bild.getPath(), "logo");
		String s = pdf(p);
		// The JPEG goes in unchanged: /Length is the file size, and the stream holds the file read
		// one byte per char.
		assertTrue(s.contains("/Width 40\r\n/Height 30\r\n/ColorSpace /DeviceRGB\r\n/BitsPerComponent 8\r\n/Length " + bild.length()));
		assertTrue(s.contains("stream\r\n" + new String(io.getFileAsCharArray(bild.getPath())) + "\r\nendstream"));
		assertTrue(s.contains("/XObject << /Im1 5 0 R >>"));
		// The image is placed at y 700 − 30 = 670 and scaled to 40 by 30, so it spans up to the
		// given 700.
		assertTrue(s.contains("50 670 cm\r\n40.0 0 0 30.0 0 0 cm\r\n/Im1 Do"));
	}

	@Test
	public void querverweiseAuchOhneBilddatei() {
		pdfwriter p = new pdfwriter("Bild (fehlt)");
		p.newPage();
		p.image(50, 700, new File(tmp.getRoot(), "fehlt.jpg").getPath(), "logo");
		p.write("Text");
		String s = pdf(p);
		// font 4, image 5, page 6 to 8, info 9
		assertTrue(s.contains("/Kids [ 6 0 R"));
		assertTrue(s.contains("6 0 obj\r\n<< /Type /Page"));
		assertTrue(s.contains("/Title (Bild \\(fehlt\\))"));
		// startxref is followed by the table's offset. xref + 12 skips the "xref" and "0 10"
		// lines, and each 20-byte entry starts with a 10-digit offset that must point at its own
		// object.
		int xref = Integer.parseInt(s.substring(s.indexOf("startxref\r\n") + 11).trim().split("\r\n")[0]);
		assertTrue(s.startsWith("xref\r\n0 10\r\n0000000000 65535 f\r\n", xref));
		for (int i = 1; i < 10; i++) {
			int stelle = Integer.parseInt(s.substring(xref + 12 + 20 * i, xref + 22 + 20 * i));
			assertTrue(i + " 0 obj", s.startsWith(i + " 0 obj\r\n", stelle));
		}
		assertTrue(s.contains("<< /Size 10\r\n"));
	}

	@Test
	public void pdftestMainSchreibtSeineDatei() throws Exception {
		// pdftest.main writes this fixed path; finally deletes it whether or not the checks pass.
		File f = new File("d:\\jjj.pdf");
		try {
			pdftest.main(null);
			String s = new String(io.getFileAsCharArray(f.getPath()));
			assertTrue(s.startsWith("%PDF"));
			assertTrue(s.contains("/Count 2"));
			assertTrue(s.contains("2 Tr"));
			assertTrue(s.contains("10 10 m"));
		} finally {
			f.delete();
		}
	}
}
