/*
 * Demo that writes a hundred Courier lines, draws a line on page 0 and saves the generated PDF
 * text to a file.
 */
package de.obvarex.lib.pdf;

import de.obvarex.lib.io.io;

public class pdftest extends pdfwriter {

	public pdftest(String pdfname) {
		super(pdfname);
	}
	
	
	
	public static void main(String[] args){
		pdftest pdfdoc=new pdftest("mein erster test");
		pdfdoc.newPage();
		
		pdfdoc.setFontname(pdfwriter.COURIER);

		pdfdoc.setFontsize(11);
		pdfdoc.setrender(RENDER_FILL_STROKE);
		pdfdoc.setRGBFill(255, 0, 0);
		pdfdoc.setRGBStroke(0, 255, 0);
		// At size 11 each line drops 12 from 821, so the 67th line triggers a second page.
		for(int i=0;i<100;i++)
			pdfdoc.write("sdfks\u00f6dfkl s\u00f6dkfs\u00f6dlkf\u00f6sdlkf");
		pdfdoc.pageclose();
		// Page 0 is already in the tree after pageclose, so the line lands on the first page.
		pdfdoc.setAktseite(0);
		pdfdoc.line(10,10,300,300,0,"");
		pdfdoc.close();

		io.setFileFromStringBuffer("d:\\jjj.pdf",pdfdoc.getPdfout());
	}
}
