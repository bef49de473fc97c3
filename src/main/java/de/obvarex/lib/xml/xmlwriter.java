package de.obvarex.lib.xml;

import de.obvarex.lib.io.io;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Serialises a knoten tree into XML text, into an xsl_-prefixed element form, or into a Swing tree
 * for display.
 */
public class xmlwriter {
	/**
	 * An '&' that starts no entity such as "&amp;" or "&#38;".
	 */
	private static final String FREIES_UND="&(?!#?\\w+;)";
	public xmlwriter () {
		
	}
	/**
	 * Reads datei with domparser and writes the xsl_ form of its root node to dateiout.
	 */
	public static void wandeln (String datei, String dateiout) {
		knoten k=new domparser().parse(datei);
		io.setFileFromStringBuffer(dateiout, new StringBuffer(new xmlwriter().writexsl(k)));
	}
	
	/**
	 * Each node becomes an xsl_element. Its attributes and its own value become xsl_valueof
	 * entries whose select wraps the value in single quotes, making it a string literal; literal()
	 * keeps quotes and '&' in the value from ending it. Children
	 * follow the value, recursively. Every branch returns, so the do-while body runs once for a
	 * non-negative child count.
	 */
	public String writexsl (knoten k) {
		StringBuffer s=new StringBuffer();
		int anz=k.getAnzahlKinder();
		int att=k.getAnzahlAttribute();
		do {
			s.append("<xsl_element name=\""+k.getName()+"\">");
			if (att>0) {
				String t[]=k.getAttributNamen();
				
				for (int i=0;i<t.length;i++) {
					s.append("<xsl_valueof setattribute=\""+t[i]+"\" select=\"'"+literal(k.getAttribut(t[i]))+"'\" />");
				}
			}
			if (anz==0) {
				// Endknoten
				if (!k.getWert().equals(""))
				s.append("<xsl_valueof select=\"'"+literal(k.getWert())+"'\" />");
				s.append("</xsl_element>\n"); 
                return s.toString();
			}
			if (anz>0) {
				knoten ktmp[]=k.getKinderKnotenListe();
				if (!k.getWert().equals(""))
				s.append("<xsl_valueof select=\"'"+literal(k.getWert())+"'\" />");
				for (int i=0;i<anz;i++) {
					s.append(writexsl(ktmp[i]));
				}
				s.append("</xsl_element>\n");
				return s.toString();
			}
		}
		while (anz>0);
		return s.toString();
	}
	/**
	 * An apostrophe is doubled, as a string literal in a select takes it; '"' and an '&' that
	 * starts no entity become entities.
	 */
	private String literal (String wert) {
		return wert.replaceAll(FREIES_UND,"&amp;").replace("\"","&quot;").replace("'","''");
	}
	/**
	 * Angle brackets become spaces and an '&' that starts no entity "&amp;", as write() needs them.
	 */
	private String maskieren (String wert) {
		return wert.replace('>',' ').replace('<',' ').replaceAll(FREIES_UND,"&amp;");
	}
	private String ersetzen (String tp,String was, String wodurch) {
			return ersetzen(new StringBuffer(tp),was,wodurch).toString();		
	}
	/**
	 * Replaces the first match again and again until none is left. was must be non-empty and must
	 * not occur in wodurch, or a match is always found again. The passed buffer is changed in
	 * place.
	 */
	private StringBuffer ersetzen (StringBuffer tp,String was, String wodurch) {
		StringBuffer sb=tp;
		while (sb.toString().indexOf(was)>=0) {
			sb=sb.replace(sb.toString().indexOf(was), sb.toString().indexOf(was)+was.length(), wodurch);
		}
		return sb;
	}
	/**
	 * Turns German umlauts and ß into HTML entities. The order does not matter, because no entity
	 * contains any of the replaced characters.
	 */
	public String zurueckwandeln (String str) {
		return ersetzen(
						   ersetzen(
								   ersetzen(
										   ersetzen(
												   ersetzen(
														   ersetzen(
																   ersetzen(str, "ü", "&uuml;")
														   		    , "ö", "&ouml;")
														  , "ä", "&auml;")
												   , "Ü", "&Uuml;")
										 , "Ö", "&Ouml;")
								  , "Ä", "&Auml;")
						  , "ß", "&szlig;");
	}
	
	public String writehtml (knoten k){
		String s=write(k);
		return zurueckwandeln(s);
	}
	
	/**
	 * Angle brackets in attribute values and in the value become spaces, so they cannot open or
	 * close a tag; an '&' that starts no entity becomes "&amp;", and '"' in an attribute value
	 * "&quot;". Entities read by domparser stay as they are. CDATA text is written unchanged.
	 * When a node has CDATA, its value is not written. An empty leaf gives an open and a close
	 * tag, not a self-closing one.
	 */
	public String write (knoten k) {
		StringBuffer s=new StringBuffer();
		int anz=k.getAnzahlKinder();
		int att=k.getAnzahlAttribute();
		do {
			s=s.append('<').append(k.getName());
			if (att>0) {
				String t[]=k.getAttributNamen();
				
				for (int i=0;i<t.length;i++) {
					s=s.append(" ").append(t[i]).append("=\"").append(maskieren(k.getAttribut(t[i])).replace("\"","&quot;")).append("\"");
				}
			}
			if (anz==0) {
				// Endknoten
				if (!k.getCdata().equals("")) {
					s=s.append("><![CDATA[").append(k.getCdata()).append("]]></").append(k.getName()).append(">\n");
                    
                    return s.toString();
                }
                else {
                    if (k.getWert().equals(""))
                        s=s.append('>').append("</").append(k.getName()).append(">\n");
                    else
                        s=s.append('>').append(maskieren(k.getWert())).append("</").append(k.getName()).append(">\n");
                    return s.toString();
                }
			}
			if (anz>0) {
				knoten ktmp[]=k.getKinderKnotenListe();
				if (!k.getCdata().equals("")) {
					// CDATA comes before the children here.
					s=s.append("><![CDATA[").append(k.getCdata()).append("]]>\n");
					for (int i=0;i<anz;i++) {
						s=s.append(write(ktmp[i]));
					}
					s.append("</").append(k.getName()).append(">\n");
				}
				else {
                    if (k.getWert().equals(""))
                        s=s.append(">\n");
                    else
                        s=s.append('>').append(maskieren(k.getWert())).append("\n");
                        
					for (int i=0;i<anz;i++) {
						s=s.append(write(ktmp[i]));
					}
					s.append("</").append(k.getName()).append(">\n");
				}
				return s.toString();
			}
		}
		while (anz>0);
		return s.toString();
	}
	/**
	 * Attributes appear as "name = value" children, then the value as "Wert = ...", then the child
	 * nodes. knotenname only labels t, which is returned only when no branch returns.
	 */
	public DefaultMutableTreeNode getTree(knoten k, String knotenname) {
		DefaultMutableTreeNode t=new DefaultMutableTreeNode(knotenname);
		do {
			DefaultMutableTreeNode kind=new DefaultMutableTreeNode(k.getName());
			if (k.getAnzahlAttribute()>0) {
				String[] attributnamen =k.getAttributNamen();
				for (int i=0;i<attributnamen.length;i++) {
					DefaultMutableTreeNode att=new DefaultMutableTreeNode(attributnamen[i]+" = "+k.getAttribut(attributnamen[i]));
					kind.add(att);
				}
			}
			if (k.getAnzahlKinder()==0) {
				if (!k.getWert().equals("")) {
					DefaultMutableTreeNode att=new DefaultMutableTreeNode("Wert = "+k.getWert());
					kind.add(att);
				}
				return kind;
			}
			if (k.getAnzahlKinder()>0) {
				if (!k.getWert().equals("")) {
					DefaultMutableTreeNode att=new DefaultMutableTreeNode("Wert = "+k.getWert());
					kind.add(att);
				}
				for (int i=0;i<k.getAnzahlKinder();i++) {
					kind.add(getTree(k.getKinderKnotenListe()[i], knotenname));
				}
				return kind;
			}
		}
		while (k.getAnzahlKinder()>0);
		return t;
		
	}
	/**
	 * args[0] is the input file and args[1] the output file.
	 */
	public static void main (String[] args) {
		wandeln (args[0],args[1]);
	}
}
