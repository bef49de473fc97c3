/*
 * String constants shared by pdfwriter: text render modes that setrender copies into text nodes,
 * and font names that setFontname registers as font nodes.
 */
package de.obvarex.lib.pdf;

public interface pdfconstants {
	/**
	 * These are strings so they go straight into a text node's render attribute; RENDER_FILL is
	 * the writer's default.
	 */
	public static final String RENDER_FILL="0";
	public static final String RENDER_STROKE="1";
	public static final String RENDER_FILL_STROKE="2";	
	/**
	 * These are the fourteen standard PDF base font names; COURIER is the writer's default.
	 */
	public static final String TIMES_ROMAN="Times-Roman";
	public static final String TIMES_BOLD="Times-Bold";
	public static final String TIMES_ITALIC="Times-Italic";
	public static final String TIMES_BOLDITALIC="Times-BoldItalic";
	public static final String HELVETICA="Helvetica";
	public static final String HELVETICA_BOLD="Helvetica-Bold";
	public static final String HELVETICA_OBLIQUE="Helvetica-Oblique";
	public static final String HELVETICA_BOLDOBLIQUE="Helvetica-BoldOblique";
	public static final String COURIER="Courier";
	public static final String COURIER_BOLD="Courier-Bold";
	public static final String COURIER_OBLIQUE="Courier-Oblique";
	public static final String COURIER_BOLDOBLIQUE="Courier-BoldOblique";
	public static final String ZAPFDINGBATS="ZapfDingbats";
	public static final String SYMBOL="Symbol";
}
