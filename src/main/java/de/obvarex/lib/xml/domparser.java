/*
 * Builds a tree of knoten nodes from XML-like text by jumping from one '<' to the next and
 * deciding by the following character, with no validating grammar. parse keeps the text in x and
 * the currently open node in aktknoten. The first element fills root itself, each later start tag
 * becomes a child of aktknoten and is descended into, a self-closing tag becomes a child without
 * descending, and any closing tag moves one level up. getElementName, getAttribute and
 * getElementValue read index ranges of x, so x must be set before they run, and an instance holds
 * the state of one parse at a time.
 */
package de.obvarex.lib.xml;

import de.obvarex.lib.io.io;

import java.io.File;
import java.util.HashMap;

public class domparser
{

	private static final char ausrufe = '!';
	private static final char frage = '?';
	private static final char groesserals = '>';
	private static final char kl = '<';
	private static final char klammerlinks = '[';
	/**
	 * Only the two brackets are searched as the end of a CDATA section; scanning resumes at the
	 * next '<' after them.
	 */
	private static final String klr = "]]";
	private static final char minus = '-';
	private static final String pfeil = "-->";
	private static final char slash = '/';
	private static final char space = ' ';
	private static final char gleichheitszeichen = '=';
	private static final char hochkomma = '\'';
	private static final char anfuehrungszeichen = '\"';

	knoten root = new knoten();
	/**
	 * The node that new children are attached to; it moves down on each start tag that is not
	 * self-closing and up on each closing tag.
	 */
	knoten aktknoten = root;
	/**
	 * The whole text under parse, read by index in the helper methods.
	 */
	String x = "";

	public knoten parse( String filename )
	{
		// Reads the file through io and parses its whole text.
		return parse( io.getFileAsStringBuffer( filename ) );
	}

	public knoten parse( StringBuffer sb )
	{
		// Resetting these lets one instance parse several texts in turn, as main does.
		root = new knoten();
		aktknoten = root;
		x = sb.toString();
		String tag_name = null;
		int start = x.indexOf( kl );
		int laenge = x.length();
		int ende;
		char c;
		knoten kt;

		try
		{
			// A '<' as the last character makes charAt read past the end; the catch below prints
			// that and the partly built root is returned.
			while ( start >= 0 && start < laenge )
			{
				c = x.charAt( start + 1 );
				switch ( c )
				{
					case frage:
					case space:
						start = x.indexOf( kl , start + 1 );
						break;

					case ausrufe:
						c = x.charAt( start + 2 );
						switch ( c )

						{
							case klammerlinks:
								// Skips the nine characters of "<![CDATA["; each section replaces
								// the cdata of the current node, so only the last one in an
								// element is kept.
								aktknoten.setCdata( x.substring( start + 9 , x
										.indexOf( klr , start ) ) );

								start = x.indexOf( kl , x.indexOf( klr ,
										start ) + 1 );
								break;
							case minus:
								start = x.indexOf( kl , x.indexOf( pfeil ,
										start ) + 1 );
								break;
							default:
								start = x.indexOf( kl , start + 1 );
								break;
						}
						break;
					// Closing tag names are not compared; root has no parent, so aktknoten stays
					// on root.
					case slash:
						start = x.indexOf( kl , start + 1 );
						if ( aktknoten.getEltern() != null )
						{
							aktknoten = aktknoten.getEltern();
						}
						break;
					default:
						// Example: for "<a x='1'>hi<b/></a>" root becomes a with attribute x=1 and
						// value "hi", <b/> becomes its child without a value, and </a> leaves
						// aktknoten on root.
						ende = x.indexOf( groesserals, start);

						// leeres Element der Form <name ... />
						if ( x.charAt( ende - 1 ) == slash )
						{
							kt = new knoten();
							kt.setName( getElementName( start , ende - 1 ) );
							// Moves start onto the last character of the name, because
							// getAttribute begins one past the index it is given.
							start = start + kt.getName().length();
							kt.setAttribute( getAttribute( start , ende - 1 ) );
							kt.setEltern( aktknoten );
							aktknoten.getKinder().add( kt );
							start = x.indexOf( kl , ende + 1 );
							break;
						}

						// tag_name is set only by the first element, so that element fills root
						// instead of becoming a child.
						if ( tag_name == null )
						{
							tag_name = getElementName( start , ende );
							start = start + tag_name.length();
							// aktknoten starttag
							aktknoten.setAttribute( getAttribute( start , ende ) );
							aktknoten.setName( tag_name );
							start = x.indexOf( kl , ende + 1 );
							// datenobjekt
							aktknoten.setWert( getElementValue( ende , start ) );
						}
						else
						{
							kt = new knoten();
							kt.setName( getElementName( start , ende ) );
							start = start + kt.getName().length();
							kt.setAttribute( getAttribute( start , ende ) );
							// Only the text between this tag and the next '<' becomes the value,
							// so text after a child element is not stored.
							start = x.indexOf( kl , ende + 1 );
							// datenobjekt
							kt.setWert( getElementValue( ende , start ) );
							kt.setEltern( aktknoten );
							aktknoten.getKinder().add( kt );
							aktknoten = kt;
						}

						break;
				} // switch
			} // while
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return root;

	}

	/**
	 * A value runs from the next '"' or '\'' to the same quote again; tabs and line breaks are
	 * dropped first. Example: ' a="1" b='2'' gives {a=1, b=2}.
	 */
	private HashMap getAttribute( int von , int bis )
	{
		HashMap all = new HashMap();
		char c;
		int start = 0;
		StringBuffer s = new StringBuffer();
		for ( int i = von + 1; i < bis; i++ )
		{
			c = x.charAt( i );
			switch ( c )
			{
				case 10:
					break;
				case 13:
					break;
				case 9:
					break;
				default:
					s.append( c );
					break;
			}
		}
		String str = s.toString().trim();
		// Each pass takes the key from start up to the next '=' and the value from whichever quote
		// comes first up to the next quote of the same kind; a '=' with no quote after it throws,
		// which parse catches.
		while ( true )
		{
			int eq = str.indexOf( gleichheitszeichen , start );
			if ( eq == -1 )
				break;
			int ids = str.indexOf( anfuehrungszeichen , start );
			int idh = str.indexOf( hochkomma , start );
			if ( ids < 0 || ( idh >= 0 && idh < ids ) )
				ids = idh;
			int nextid = str.indexOf( str.charAt( ids ) , ids + 1 );
			all.put( ( str.substring( start , eq ) ).trim() , str
					.substring( ids + 1 , nextid ) );
			start = nextid + 1;
		}
		return all;
	}

	/**
	 * Collects characters after '<' until a line break, space, tab or '/'; setting i to bis ends
	 * the loop. Example: "<item id='1'" gives "item", "<br/" gives "br".
	 */
	private String getElementName( int von , int bis )
	{
		char c;
		StringBuffer s = new StringBuffer();
		for ( int i = von + 1; i < bis; i++ )
		{
			c = x.charAt( i );
			switch ( c )
			{
				case 10:
					i = bis;
					break;
				case 13:
					i = bis;
					break;
				case space:
					i = bis;
					break;
				case 9:
					i = bis;
					break;
				case slash:
					i = bis;
					break;
				default:
					s.append( c );
					break;
			}
		}
		return s.toString();
	}

	/**
	 * Keeps inner line breaks but drops tabs and trims the ends; with bis of -1, when no '<'
	 * follows, the loop does not run and the value is "".
	 */
	private String getElementValue( int von , int bis )
	{
		char c;
		StringBuffer s = new StringBuffer();
		for ( int i = von + 1; i < bis; i++ )
		{
			c = x.charAt( i );
			switch ( c )
			{
				case 9:
					break;

				default:
					s.append( c );
					break;
			}
		}
		return s.toString().trim();
	}

	/**
	 * Writes a copy of each file in a fixed directory with an XML declaration in front and an
	 * added suffix, then parses that copy; the trees are not kept.
	 */
	public static void main( String[] args )
	{
		domparser xp = new domparser();
		File f[] = new File( "d:\\irbatest\\" ).listFiles() ;
		for (int i =0 ; i<f.length ;i++)
		{
		System.out.println ("parse datei " + f[i].getAbsolutePath());
		StringBuffer sb  = io.getFileAsStringBuffer( f[i].getAbsolutePath() );
		sb.insert( 0 , "<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n" );
		io.setFileFromStringBuffer( f[i].getAbsolutePath()+".xxml" , sb );
		xp.parse( f[i].getAbsolutePath()+".xxml" );
		}
		System.out.println ();
	}

}
