/*
 * Collects a PDF description as a knoten tree: a root pdf node holding font nodes and seite page
 * nodes, and each page holds text, line, rect, circle and image nodes. Drawing calls copy the
 * current font, size, colours, render mode and scale into node attributes and add the node to
 * aktseite, so newPage must run before any drawing. write moves a running y position down and
 * opens a new page when it nears the bottom margin. A page joins the root only through pageclose,
 * and close hands the root to xmlpdf and calls generatePDF, so the last page must be closed first.
 */
package de.obvarex.lib.pdf;

import de.obvarex.lib.xml.knoten;

import java.io.BufferedReader;
import java.io.FileReader;

public class pdfwriter extends xmlpdf implements pdfconstants{
	private String render = RENDER_FILL;
	private String pdfname="pdfneu";
	private String fontname=COURIER;
	private int fontsize=10;
	private int linespacing=1;
	private int skalierung=100;
	private knoten xmlforpdf=null;
	/**
	 * Page that receives drawing calls; it is null until newPage or setAktseite, and not part of
	 * the root until pageclose.
	 */
	private knoten aktseite=null;

	private int hoehe=842;// DIN A4 Höhe
	private int breite=595;// DIN A4 Breite
	
	private int rand_oben=10;
	private int rand_unten=10;
	private int rand_links=10;

	/**
	 * y value for the next write; it starts high and shrinks as lines are written.
	 */
	private int hoehe_aktuell=10;
	
	/**
	 * Afterwards only the root and the default font node exist; there is no page yet.
	 */
	public pdfwriter(String pdfname) {		
		super();
		setXmlforpdf(new knoten("pdf","titel",pdfname));
		getXmlforpdf().addKind(new knoten("font","name",getFontname()));
	}

	public void close(){
		setPdfxml(getXmlforpdf());
		this.generatePDF();
	}
	
	public void pageclose(){
		// A page reaches the root only here, and only once.
		if(getAktseite()!=null && !getXmlforpdf().getKinder().contains(getAktseite()))
			getXmlforpdf().addKind(getAktseite());
	}
	
	/**
	 * With the defaults the first line sits at 842-10-10=822.
	 */
	public void newPage(){
		pageclose();		
		setAktseite(new knoten("seite","breite/hoehe",breite+"/"+hoehe));
		setHoehe_aktuell(getHoehe()-getFontsize()-getRand_oben()); 
	}
	
	
	public void writexy(String z,int x,int y){
		write(z,x,y);
	}

	/**
	 * x is truncated, so 12.9 becomes 12.
	 */
	public void writexy(String z,double x,int y){
		write(z,(int)x,y);
	}
	
	public void write(String z){
		write(z,getRand_links(),getHoehe_aktuell());		
	}
	
	
	/**
	 * Trägt auf jeder Seite die Seitenzahl ein
	 * @param x
	 * @param y
	 */
	public void writeSeitenzahlen(int x,int y){
		// Only pages already in the root are numbered, and each call goes through write, so it
		// also lowers the running y and may start a new page.
		for(int i=0;i<this.getAnzahlSeiten();i++){
			this.setAktseite(i);
			this.writexy(String.valueOf(i+1), x	, y);
		}
		
	}
	
	public void image(int x,int y,String filename,String bezeichnung){
		knoten image=new knoten("image","");
		image.addAttribut("x",""+x);
		image.addAttribut("y",""+y);
		image.addAttribut("scale","1");
		image.addAttribut("filename",filename);
		image.addAttribut("bezeichnung",bezeichnung);
		// The same node object is added both to the root and to the current page.
		this.getXmlforpdf().addKind(image);
		this.getAktseite().addKind(image);
	}
	public void image(int x,int y,double scale,String filename,String bezeichnung){
		knoten image=new knoten("image","");
		image.addAttribut("x",""+x);
		image.addAttribut("y",""+y);
		image.addAttribut("scale",""+scale);
		image.addAttribut("filename",filename);
		image.addAttribut("bezeichnung",bezeichnung);
		this.getXmlforpdf().addKind(image);
		this.getAktseite().addKind(image);
	}
	
	public void circle(int x,int y,int radius,int dichte,int dicke){
		knoten line=new knoten("circle","");	
		line.addAttribut("x",""+x);
		line.addAttribut("y",""+y);
		line.addAttribut("dichte",""+dichte);
		line.addAttribut("r",""+radius);
		// The current fill and stroke colours are copied now, so later colour changes do not
		// affect this circle.
		line.setAttribut("rgbfill",getRgbfill());
		line.setAttribut("rgbstroke",getRgbstroke());
		line.addAttribut("dicke",""+dicke);
		this.getAktseite().addKind(line);
	}
	
	public void rectangle(int x,int y,int width,int height,int dicke,String muster){
		knoten line=new knoten("rect","");	
		line.addAttribut("x",""+x);
		line.addAttribut("y",""+y);
		line.addAttribut("w",""+width);
		line.addAttribut("h",""+height);
		line.setAttribut("rgbfill",getRgbfill());
		line.setAttribut("rgbstroke",getRgbstroke());
		line.addAttribut("dicke",""+dicke);
		line.addAttribut("muster",muster);
		this.getAktseite().addKind(line);
	}
	
	public void line(int x1,int y1,int x2,int y2,int dicke,String muster){
		knoten line=new knoten("line","");	
		line.addAttribut("x1",""+x1);
		line.addAttribut("y1",""+y1);		
		line.addAttribut("x2",""+x2);
		line.addAttribut("y2",""+y2);
		line.setAttribut("rgbstroke",getRgbstroke());		
		line.addAttribut("dicke",""+dicke);
		line.addAttribut("muster",muster);
		this.getAktseite().addKind(line);
	}
	
	
	private void write(String z,int x,int y){
		knoten text=new knoten("text","");
		text.setCdata(z);
		text.setAttribut("rgbfill",getRgbfill());
		text.setAttribut("rgbstroke",getRgbstroke());
		text.setAttribut("fontname",getFontname());
		text.setAttribut("fontsize",String.valueOf(getFontsize()));
		text.setAttribut("scale",""+getSkalierung());
		text.setAttribut("render",getrender());
		// Every text is shifted 20 to the right, so a write at the default margin 10 lands at
		// x=30; y is the position before the step below.
		text.setAttribut("x",""+(x+20));
		text.setAttribut("y",""+y);
		
		this.getAktseite().addKind(text);
		// With the defaults each line drops 10+1=11 from 822, and the check against 10+10=20
		// starts a new page after the 73rd line (822-11*73=19).
		setHoehe_aktuell(getHoehe_aktuell()-getFontsize()-getLinespacing());
		if(getHoehe_aktuell()<(getRand_unten()+getFontsize()))
				newPage();
	}
	
	public void setRGBStroke(double r,double g,double b){
		// Components are written as given, so 255,0,0 becomes "255.0 0.0 0.0".
		setRgbstroke(r+" "+g+" "+b);
	}
	
	public void setRGBFill(double r,double g,double b){
		setRgbfill(r+" "+g+" "+b);
	}
		
	public void writefile(String filename){
		String t="";
		try(BufferedReader br=new BufferedReader(new FileReader(filename))){
			while((t=br.readLine())!=null){
				// Each file line becomes one text line; if an exception occurs, the lines written
				// so far remain.
				write(t);
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int getAnzahlSeiten(){			
		// The current page is counted only after pageclose has added it.
		return xmlforpdf.findeAlleKnoten("seite").length;
	}
	
	public int getBreite() {
		return breite;
	}

	public String getFontname() {
		return fontname;
	}

	public int getFontsize() {
		return fontsize;
	}

	public int getHoehe() {
		return hoehe;
	}

	public int getHoehe_aktuell() {
		return hoehe_aktuell;
	}

	public String getPdfname() {
		return pdfname;
	}

	public int getRand_links() {
		return rand_links;
	}

	public int getRand_oben() {
		return rand_oben;
	}

	public int getRand_unten() {
		return rand_unten;
	}

	public int getSkalierung() {
		return skalierung;
	}

	public void setBreite(int i) {
		breite = i;
	}

	/**
	 * Setzt den Font und meldet ihn im Dokument an, falls er noch fehlt.
	 * @param string
	 */
	public void setFontname(String string) {
		// fontname is changed before registering, so a failed lookup or add still leaves the new
		// font active.
		try{
			fontname = string;
			knoten k[]=null;
			try{
				k = getXmlforpdf().findeAlleKnoten("font","name",string);
			}catch(RuntimeException e){
				
			}
			// A failed lookup counts as not found, so the font node is added; a name that was
			// found is not added again.
			if(k==null||k.length==0) 
				getXmlforpdf().addKind(new knoten("font","name",string));
		}catch(RuntimeException e){
			
		}
	}

	public void setFontsize(int i) {
		fontsize = i;
	}

	public void setHoehe(int i) {
		hoehe = i;
	}

	public void setHoehe_aktuell(int i) {
		hoehe_aktuell = i;
	}

	public void setPdfname(String string) {
		pdfname = string;
	}

	public void setRand_links(int i) {
		rand_links = i;
	}

	public void setRand_oben(int i) {
		rand_oben = i;
	}

	public void setRand_unten(int i) {
		rand_unten = i;
	}

	public void setSkalierung(int i) {
		skalierung = i;
	}

	public knoten getAktseite() {
		return aktseite;
	}

	public void setAktseite(knoten knoten) {
		this.aktseite = knoten;
	}

	public void setAktseite(int i) {
		try {
			// An index outside the root's pages prints a stack trace and leaves aktseite
			// unchanged.
			this.aktseite = getXmlforpdf().findeAlleKnoten("seite")[i];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public knoten getXmlforpdf() {
		return xmlforpdf;
	}

	private void setXmlforpdf(knoten knoten) {
		xmlforpdf = knoten;
	}

	public int getLinespacing() {
		return linespacing;
	}

	public void setLinespacing(int i) {
		linespacing = i;
	}


	public void setrender(String string) {
		// Expects a RENDER_ constant, which is copied into each later text node.
		render = string;
	}

	public String getrender() {
		return render;
	}

}
