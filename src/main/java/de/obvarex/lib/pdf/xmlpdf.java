/*
 * Builds a PDF 1.4 file as text in the pdfout buffer from an XML tree of font, image and seite
 * nodes. generatePDF sets the counts and then writes the parts in object-number order: the
 * catalog, the page tree and the procset as objects 1 to 3, then the fonts, the JPEG images, three
 * objects per page, and finally the info object, the xref table and the trailer. The counter
 * aktobj carries the next free object number from one step to the next. The page tree and the page
 * resources compute their object numbers from the same counts, so the order of the writing steps
 * must match. Drawing state such as position, colours and font settings is kept in fields, so it
 * carries over from one drawing element to the next and across pages.
 */
package de.obvarex.lib.pdf;

import de.obvarex.lib.io.io;
import de.obvarex.lib.xml.knoten;

/**
 * Diese Klasse stellt verschiedene Methoden zur Verfügung, um PDF-Dokumente aus XML zu generieren
 *
 */
public class xmlpdf {
    private static final String crlf = "\r\n";
    /**
     * XML root that supplies the font, image and seite nodes and the titel attribute; setPdfxml
     * must be called before generatePDF.
     */
    private knoten pdfxml;
    private int fontanzahl;
    private int imageanzahl;
    private int seitenanzahl;
    /**
     * Next free PDF object number; generatePDF sets it to 4 after the fixed objects 1 to 3, and
     * each writer raises it once per object it emits.
     */
    private int aktobj = 0;

    /**
     * Current text position and circle centre; a text element without x or y reuses the values
     * left by the previous text or circle.
     */
    private double x = 0;
    private double y = 0;
    /**
     * Current text and colour state, written as PDF operands; any element that omits one of these
     * attributes keeps the earlier value.
     */
    private String fontname = "Courier";
    private String fontsize = "10";
    private String rgbstroke = "0.0 0.0 0.0";
    private String rgbfill = "0.0 0.0 0.0";
    private String charspace = "0";
    private String wordspace = "0";
    private String scale = "100";
    private String render = "0";

    /**
     * Whole PDF being built; the xref offsets in getPDFTrailer are found by searching this buffer.
     */
    private StringBuffer pdfout = new StringBuffer();

    public String getRgbstroke() {
        return rgbstroke;
    }

    public void setRgbstroke(String rgbstroke) {
        this.rgbstroke = rgbstroke;
    }

    private int getSeitenanzahl() {
        return seitenanzahl;
    }

    public String getRgbfill() {
        return rgbfill;
    }

    public void setRgbfill(String rgbfill) {
        this.rgbfill = rgbfill;
    }

    private void setSeitenanzahl(int seitenanzahl) {
        this.seitenanzahl = seitenanzahl;
    }

    /**
     * Puts a backslash before each listed character so the text cannot end the surrounding literal
     * string early; "a(b)" becomes "a\(b\)". The euro sign becomes \200, its code in the fonts'
     * WinAnsiEncoding.
     */
    private String escape(String s) {
        String z = "<>\\%()[]{}";
        StringBuffer t = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u20ac') {
                t.append("\\200");
                continue;
            }
            if (z.indexOf(s.charAt(i)) > -1) {
                t.append('\\');
            }
            t.append(s.charAt(i));
        }
        return t.toString();
    }

    /**
     * Diese Prozedur erzeugt den Pdf Header
     *
     * @return Header
     */
    private StringBuffer getPdfHeader() {
        // Object 2 lists every page object; with 2 fonts, 1 image and 2 pages the kids are 7 and
        // 10, because objects 4 and 5 are the fonts, 6 is the image, and each page takes three
        // numbers: page, content, length.
        StringBuffer ret = new StringBuffer();
        ret.append("%PDF-1.4" + crlf);
        ret.append("1 0 obj" + crlf);
        ret.append("<< /Type /Catalog" + crlf);
        ret.append("/Pages 2 0 R" + crlf);
        ret.append(">>" + crlf);
        ret.append("endobj" + crlf);
        ret.append("2 0 obj" + crlf);
        ret.append("<< /Type /Pages" + crlf);
        ret.append("/Count " + getSeitenanzahl() + crlf);
        ret.append("/Kids [ ");
        for (int i = 0; i < getSeitenanzahl(); i++) {
            ret.append((getFontanzahl() + imageanzahl + i * 3 + 4) + " 0 R" + crlf);
        }
        ret.append("]" + crlf + ">>" + crlf + "endobj" + crlf + "3 0 obj" + crlf + "[/PDF /Text /ImageB /ImageC /ImageI]" + crlf + "endobj" + crlf);
        return ret;
    }

    /**
     * Diese Prozedur erzeugt verschiedene Schriftarten
     *
     * @return Fonts
     */
    private StringBuffer getFonts() {
        // Writes one Type1 font object per font node, in document order; the node at index i
        // becomes resource /F(i+1), which getTexte and getPages expect.
        StringBuffer ret = new StringBuffer();
        knoten[] k = pdfxml.findeAlleKnoten("font");
        for (int i = 0; i < k.length; i++) {

            ret.append(aktobj + " 0 obj" + crlf);
            ret.append("<< /Type /Font" + crlf);
            // Any font whose name contains Zapf gets no WinAnsiEncoding, so it keeps its built-in
            // encoding.
            if (k[i].getAttribut("name").indexOf("Zapf") == -1) {
                ret.append("/Encoding /WinAnsiEncoding" + crlf);
            }
            ret.append("/Subtype /Type1" + crlf + "/Name /F" + (i + 1) + crlf);
            ret.append("/BaseFont /" + k[i].getAttribut("name") + crlf + ">>" + crlf + "endobj" + crlf);
            aktobj++;

        }
        return ret;
    }

    /**
     * Writes one image XObject per image node, in the same order that getImage uses for /Im(j+1)
     * and getPages uses for the XObject references.
     */
    private StringBuffer getImages() {
        StringBuffer ret = new StringBuffer();
        knoten[] k = pdfxml.findeAlleKnoten("image");
        if (k != null) {
            for (int i = 0; i < k.length; i++) {
                jpeg jp = new jpeg(k[i].getAttribut("filename"));
                ret.append(aktobj + " 0 obj" + crlf);
                ret.append("<< /Type /XObject" + crlf);
                ret.append("/Subtype /Image" + crlf);
                ret.append("/Width " + jp.getWidth() + crlf);
                ret.append("/Height " + jp.getHeight() + crlf);
                ret.append("/ColorSpace /DeviceRGB" + crlf);
                ret.append("/BitsPerComponent " + jp.getBitspercomponent() + crlf);
                // /Length is the file size in bytes, and the file content is written as the DCT
                // stream. A file that cannot be read gives an empty stream, so every image keeps
                // its object and the numbers of the pages stay right.
                char[] daten = io.getFileAsCharArray(k[i].getAttribut("filename"));
                if (daten == null) {
                    daten = new char[0];
                }
                ret.append("/Length " + daten.length + crlf);
                ret.append("/Filter /DCTDecode" + crlf);
                ret.append(">>" + crlf);
                ret.append("stream" + crlf);
                ret.append(daten);
                ret.append(crlf + "endstream" + crlf);
                ret.append("endobj" + crlf);
                aktobj++;
            }
        }
        return ret;
    }

    private StringBuffer getImage(knoten k) {
        StringBuffer ret = new StringBuffer();
        ret.append("q" + crlf);
        jpeg jp = new jpeg(k.getAttribut("filename"));
        String imname = "";
        // Picks the resource name by matching bezeichnung against the image nodes; if more than
        // one node matches, the last one wins, and if none match the name stays empty.
        knoten[] fo = pdfxml.findeAlleKnoten("image");
        for (int j = 0; j < fo.length; j++) {
            if (fo[j].getAttribut("bezeichnung").equals(k.getAttribut("bezeichnung"))) {
                imname = "/Im" + (j + 1);
            }
        }

        // A leading 0 makes a missing or empty scale parse as 0, which then means 1; "1.5" becomes
        // "01.5", which is 1.5.
        double sca = Double.parseDouble("0" + k.getAttribut("scale"));
        if (sca == 0) {
            sca = 1;
        }
        // The y attribute is the top edge, so the height is taken off to get the bottom edge. With
        // y 700, height 100 and scale 0.5 the result is 650; the compound assignment truncates to
        // int, and values below 0 are set to 0.
        int ho = Integer.parseInt(k.getAttribut("y"));
        ho -= (jp.getHeight() * sca);
        if (ho < 0) {
            ho = 0;
        }
        // The first matrix moves the origin to the bottom-left corner, and the second stretches
        // the unit square that the image is drawn in to its scaled pixel size.
        ret.append("1.00 0.00 -0.00 1.00 " + k.getAttribut("x") + " " + ho + " cm" + crlf);
        ret.append(jp.getWidth() * sca + " 0 0 " + jp.getHeight() * sca + " 0 0 cm" + crlf);
        ret.append(imname + " Do" + crlf);
        ret.append("Q" + crlf);
        return ret;
    }

    private StringBuffer getLines(knoten k) {
        StringBuffer ret = new StringBuffer();
        // A given rgbstroke also stays in effect for later elements, because it is written to the
        // field.
        if (k.isAttribut("rgbstroke")) {
            rgbstroke = k.getAttribut("rgbstroke");
        }
        ret.append(k.getAttribut("dicke") + " w" + crlf);
        ret.append("[" + k.getAttribut("muster") + "] 0 d" + crlf);
        ret.append(rgbstroke + " RG" + crlf);
        ret.append(k.getAttribut("x1") + " " + k.getAttribut("y1") + " m" + crlf);
        ret.append(k.getAttribut("x2") + " " + k.getAttribut("y2") + " l" + crlf);
        ret.append("S" + crlf);
        return ret;
    }

    /**
     * Draws a filled and stroked polygon with dichte sides around (x, y) with radius r, as an
     * approximation of a circle.
     */
    private StringBuffer getCircle(knoten k) {
        StringBuffer ret = new StringBuffer();
        if (k.isAttribut("rgbstroke")) {
            rgbstroke = k.getAttribut("rgbstroke");
        }
        if (k.isAttribut("rgbfill")) {
            rgbfill = k.getAttribut("rgbfill");
        }
        ret.append(k.getAttribut("dicke") + " w" + crlf);
        ret.append(rgbfill + " rg" + crlf);
        ret.append(rgbstroke + " RG" + crlf);
        x = Integer.parseInt(k.getAttribut("x"));
        y = Integer.parseInt(k.getAttribut("y"));
        int anz = Integer.parseInt(k.getAttribut("dichte"));
        int r = Integer.parseInt(k.getAttribut("r"));
        // Starts at the top, where sin 0 is 0 and cos 0 is 1, and goes clockwise. With x 100, y
        // 100, r 10 and dichte 4 the points are about (100,110), (110,100), (100,90), (90,100) and
        // back near the start. With dichte 0 no path is built.
        for (int i = 0; i < anz; i++) {
            double x1 = x + r * Math.sin(2 * 3.1415 * i / anz);
            double y1 = y + r * Math.cos(2 * 3.1415 * i / anz);
            double x2 = x + r * Math.sin(2 * 3.1415 * (i + 1) / anz);
            double y2 = y + r * Math.cos(2 * 3.1415 * (i + 1) / anz);
            if (i == 0) {
                ret.append(x1 + " " + y1 + " m" + crlf);
            }
            ret.append(x2 + " " + y2 + " l" + crlf);
        }
        // B fills with the rg colour and strokes with the RG colour and the width from dicke.
        ret.append("B" + crlf);
        return ret;
    }

    private StringBuffer getRect(knoten k) {
        StringBuffer ret = new StringBuffer();
        if (k.isAttribut("rgbstroke")) {
            rgbstroke = k.getAttribut("rgbstroke");
        }
        if (k.isAttribut("rgbfill")) {
            rgbfill = k.getAttribut("rgbfill");
        }
        ret.append(k.getAttribut("dicke") + " w" + crlf);
        ret.append("[" + k.getAttribut("muster") + "] 0 d" + crlf);
        ret.append(rgbstroke + " RG" + crlf);
        ret.append(rgbfill + " rg" + crlf);
        // The re operator takes the lower-left corner plus width and height, all passed on as raw
        // attribute text.
        ret.append(k.getAttribut("x") + " " + k.getAttribut("y") + " " + k.getAttribut("w") + " " + k.getAttribut("h") + " re" + crlf);
        ret.append("B" + crlf);
        return ret;
    }

    private StringBuffer getTexte(knoten k) {
        StringBuffer ret = new StringBuffer();
        // BX and EX wrap the text object as a compatibility section.
        ret.append("BX" + crlf);
        if (k.isAttribut("x")) {
            x = Double.parseDouble(k.getAttribut("x"));
        }
        if (k.isAttribut("y")) {
            y = Double.parseDouble(k.getAttribut("y"));
        }
        if (k.isAttribut("fontname")) {
            fontname = k.getAttribut("fontname");
        }
        if (k.isAttribut("fontsize")) {
            fontsize = k.getAttribut("fontsize");
        }
        if (k.isAttribut("rgbstroke")) {
            rgbstroke = k.getAttribut("rgbstroke");
        }
        if (k.isAttribut("rgbfill")) {
            rgbfill = k.getAttribut("rgbfill");
        }
        if (k.isAttribut("charspace")) {
            charspace = k.getAttribut("charspace");
        }
        if (k.isAttribut("wordspace")) {
            wordspace = k.getAttribut("wordspace");
        }
        if (k.isAttribut("scale")) {
            scale = k.getAttribut("scale");
        }
        if (k.isAttribut("render")) {
            render = k.getAttribut("render");
        }
        ret.append("BT" + crlf);
        // Selects /F(j+1) for the font node whose name equals the current fontname; if no node
        // matches, no Tf is written for this text.
        knoten[] fo = pdfxml.findeAlleKnoten("font");
        for (int j = 0; j < fo.length; j++) {
            if (fo[j].getAttribut("name").equals(fontname)) {
                ret.append("/F" + (j + 1) + " " + fontsize + " Tf" + crlf);
            }
        }
        ret.append(rgbstroke + " RG" + crlf);
        ret.append(rgbfill + " rg" + crlf);
        ret.append(charspace + " Tc" + crlf);
        ret.append(wordspace + " Tw" + crlf);
        ret.append(scale + " Tz" + crlf);
        ret.append(render + " Tr" + crlf);
        ret.append(x + " " + y + " Td" + crlf);
        // The node's character data is escaped before it goes into the literal string for Tj.
        ret.append("(" + escape(k.getCdata()) + ") Tj" + crlf);
        ret.append("ET" + crlf);
        ret.append("EX" + crlf);
        return ret;
    }

    /**
     * Sends each child of a page node to its drawing method by element name, in document order;
     * children with other names add nothing.
     */
    private StringBuffer getObjekt(knoten k) {
        StringBuffer ret = new StringBuffer();
        knoten[] t = k.getKinderKnotenListe();
        if (t != null) {
            for (int i = 0; i < t.length; i++) {
                String befehl = t[i].getName();
                if (befehl.equals("text")) {
                    ret.append(getTexte(t[i]).toString());
                }
                if (befehl.equals("rect")) {
                    ret.append(getRect(t[i]).toString());
                }
                if (befehl.equals("line")) {
                    ret.append(getLines(t[i]).toString());
                }
                if (befehl.equals("circle")) {
                    ret.append(getCircle(t[i]).toString());
                }
                if (befehl.equals("image")) {
                    ret.append(getImage(t[i]).toString());
                }
            }
        }
        return ret;
    }

    /**
     * Generiert verschiedene Seiten mit verschiedenen Objekten
     */
    private StringBuffer getPages() {
        // Writes three objects per page: the page dictionary, its content stream, and an indirect
        // object that holds the stream length.
        StringBuffer ret = new StringBuffer();
        knoten[] k = pdfxml.findeAlleKnoten("seite");
        for (int i = 0; i < k.length; i++) {
            ret.append(aktobj + " 0 obj" + crlf + "<< /Type /Page" + crlf + "/Parent 2 0 R" + crlf);
            ret.append("/MediaBox [ 0 0 " + k[i].getAttribut("breite") + " " + k[i].getAttribut("hoehe") + "]" + crlf);
            ret.append("/Resources << /ProcSet 3 0 R" + crlf);
            ret.append("/Font << ");
            int j;
            // Every page lists all fonts and images. Font j is object j+4 and image j is object
            // fontanzahl+4+j, which matches the numbering used by getFonts and getImages.
            for (j = 0; j < fontanzahl; j++) {
                ret.append("/F" + (j + 1) + " " + (j + 4) + " 0 R ");
            }
            ret.append(">>" + crlf);
            ret.append("/XObject << ");
            for (j = 0; j < imageanzahl; j++) {
                ret.append("/Im" + (j + 1) + " " + (fontanzahl + 4 + j) + " 0 R ");
            }
            ret.append(">>" + crlf);
            ret.append(">>" + crlf);
            // The content stream takes the next number, and its /Length points to the number after
            // that, because the length is known only once the stream text has been built.
            aktobj++;
            ret.append("/Contents " + aktobj + " 0 R" + crlf + ">>" + crlf + "endobj" + crlf);
            ret.append(aktobj + " 0 obj" + crlf + "<< /Length " + (++aktobj) + " 0 R >>" + crlf + "stream" + crlf);
            String objekte = getObjekt(k[i]).toString();
            ret.append(objekte);
            ret.append("endstream" + crlf + "endobj" + crlf);
            ret.append(aktobj + " 0 obj" + crlf);
            // The length counts chars, which equals bytes only while every char fits in one byte.
            ret.append(objekte.length() + crlf);
            ret.append("endobj" + crlf);
            aktobj++;
        }
        return ret;
    }

    private StringBuffer getPDFTrailer() {
        StringBuffer ret = new StringBuffer();
        // The xref table gives each object's byte offset, one char per byte: objects 1 to aktobj - 1
        // are found in order in pdfout, and the info object starts where pdfout ends.
        StringBuffer xref = new StringBuffer("0000000000 65535 f" + crlf);
        int pos = 0;
        // Searching from the last offset keeps the objects in order. The leading CRLF stops object
        // 1 from matching inside, for example, object 11.
        for (int i = 1; i < aktobj; i++) {
            pos = pdfout.indexOf(crlf + i + " 0 obj" + crlf, pos) + crlf.length();
            xref.append(String.format("%010d 00000 n", pos) + crlf);
        }
        xref.append(String.format("%010d 00000 n", pdfout.length()) + crlf);
        ret.append(aktobj + " 0 obj" + crlf);
        ret.append("<< /Title (" + escape(pdfxml.getAttribut("titel")) + ")" + crlf);
        ret.append("/Author (Erika Beispiel)" + crlf + ">>" + crlf + "endobj" + crlf);
        // The startxref value is the offset of the xref keyword: everything already in pdfout plus
        // the info object just built in ret.
        int start = pdfout.length() + ret.length();
        // The table and /Size cover objects 0 to aktobj, where entry 0 is the free-list head and
        // aktobj is the info object.
        ret.append("xref" + crlf + "0 " + (aktobj + 1) + crlf + xref + "trailer" + crlf + "<< /Size " + (aktobj + 1) + crlf + "/Root 1 0 R" + crlf + "/Info " + aktobj + " 0 R" + crlf + ">>" + crlf + "startxref" + crlf + start + crlf + "%%EOF" + crlf);
        return ret;
    }

    private int getFontanzahl() {
        return fontanzahl;
    }

    private void setFontanzahl(int fontanzahl) {
        this.fontanzahl = fontanzahl;
    }

    public StringBuffer getPdfout() {
        return pdfout;
    }

    public void setPdfxml(knoten pdfxml) {
        this.pdfxml = pdfxml;
    }

    /**
     * Diese Prozedur füllt den Puffer pdfout
     */
    public void generatePDF() {
        // The counts must be set before the header is written, because the page tree computes the
        // page object numbers from them.
        setSeitenanzahl(pdfxml.findeAlleKnoten("seite").length);
        setFontanzahl(pdfxml.findeAlleKnoten("font").length);
        try {
            // If the image lookup throws, for example when it yields null and .length fails, the
            // count becomes 0, so no XObject references are written.
            imageanzahl = pdfxml.findeAlleKnoten("image").length;
        } catch (RuntimeException e) {
            imageanzahl = 0;
        }
        pdfout.append(getPdfHeader());
        // Objects 1 to 3 are fixed by the header, so numbering of the later objects starts at 4.
        aktobj = 4;
        pdfout.append(getFonts());
        try {
            // Failures while writing images are printed and skipped, so the pages and the trailer
            // are still written.
            pdfout.append(getImages());
        } catch (RuntimeException e1) {
            e1.printStackTrace();
        }
        pdfout.append(getPages());
        pdfout.append(getPDFTrailer());
    }

    public knoten getPdfxml() {
        return pdfxml;
    }
}
