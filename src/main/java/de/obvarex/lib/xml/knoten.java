/*
 * Holds one element of a parsed tree (name, text value, CDATA text, attributes and an ordered
 * child list) and looks up nodes below it by separator-delimited paths. findeKnoten and
 * findeAlleKnoten split a path with this node's separator and step through children with
 * getErstenKindKnoten; only the last step of findeAlleKnoten uses getKindKnoten to collect several
 * matches. A step may carry a filter such as name[@id='3'], and getvalue and setvalue accept an
 * @attr suffix for attributes. Failed lookups return a new node that is not in the tree or an
 * empty array rather than null, so calls can be chained.
 */
package de.obvarex.lib.xml;

import de.obvarex.lib.date.datetool;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

public class knoten
{
	/**
	 * Parent link, set by domparser; addKind does not set it, so a child added by hand has no
	 * parent unless setEltern is called.
	 */
	private knoten eltern;
	private String name = "";
	private String wert = "";
	private String cdata = "";
	/**
	 * Splits paths in the lookups and the name and value lists of the constructor and the
	 * attribute filters; only the separator of the node a lookup starts from is used.
	 */
	private String separator = "/";
	private HashMap attribute = new HashMap();
	private ArrayList kinder = new ArrayList();

	public knoten()
	{
		setName( "neuerknoten" );
		setWert( "" );
	}

	public knoten( String name , String wert )
	{
		setName( name );
		setWert( wert );
	}

	/**
	 * Pairs the i-th name in attr with the i-th value in attrwerte, both split at separator; the
	 * count comes from attr, so attrwerte needs at least as many parts. Example: ("p", "id/typ",
	 * "7/a") sets id=7 and typ=a.
	 */
	public knoten( String name , String attr , String attrwerte )
	{
		this( name , "" );
		StringTokenizer stattr = new StringTokenizer( attr , separator );
		StringTokenizer stattrwerte = new StringTokenizer( attrwerte , separator );
		int anz = stattr.countTokens();
		for ( int i = 0; i < anz; i++ )
		{
			String att = stattr.nextToken();
			String attw = stattrwerte.nextToken();
			addAttribut( att , attw );
		}
	}

	public void removeAlleKinder()
	{
		kinder.clear();
	}

	public HashMap getattr()
	{
		// A shallow copy, unlike getAttribute, which hands out the map itself.
		return ( HashMap ) attribute.clone();
	}

	public void addAttribut( String name , String wert )
	{
		try
		{
			attribute.put( name , wert );
		}
		catch ( Exception e )
		{
			;
		}
	}

	public void removeAttribut( String name )
	{
		try
		{
			attribute.remove( name );
		}
		catch ( Exception e )
		{
			;
		}
	}

	public void addKind( knoten k )
	{
		try
		{
			getKinder().add( k );
		}
		catch ( Exception e )
		{
			;
		}
	}

	/**
	 * knoten defines no equals, so only the very same object is removed.
	 */
	public void removeKind( knoten k )
	{
		try
		{
			getKinder().remove( k );
		}
		catch ( Exception e )
		{
			;
		}
	}

	public int getAnzahlAttribute()
	{
		return attribute.size();
	}

	/**
	 * Replaces this node's children with those of k; the same node objects then sit in both lists,
	 * and their parent links are left unchanged.
	 */
	public void holekinder( knoten k )
	{
		kinder.clear();
		knoten[] kinderListe = k.getKinderKnotenListe();
		for ( int i = 0; i < kinderListe.length; i++ )
		{
			addKind( kinderListe[i] );
		}
	}

	public int getAnzahlKinder()
	{
		return kinder.size();
	}

	/**
	 * Returns null, not an empty array, when there are no attributes; the order follows the
	 * HashMap.
	 */
	public String[] getAttributNamen()
	{
		String[] result;
		if ( attribute.size() == 0 )
		{
			result = null;
		}
		else
		{
			Set e = getAttribute().keySet();
			result = new String[e.size()];
			System.arraycopy( e.toArray() , 0 , result , 0 , e.size() );
		}
		return result;
	}

	public boolean isAttribut( String schluessel )
	{
		return getAttribute().containsKey( schluessel );
	}

	public void setAttribut( String schluessel , String wert )
	{
		attribute.put( schluessel , wert );
	}

	/**
	 * Gives "" for a missing name, so the filters can call equals on the result without a null
	 * check.
	 */
	public String getAttribut( String schluessel )
	{
		return attribute.containsKey( schluessel ) ? ( String ) attribute
				.get( schluessel ) : "";
	}

	public knoten[] getKinderKnotenListe()
	{
		knoten[] result = new knoten[kinder.size()];
		System.arraycopy( kinder.toArray() , 0 , result , 0 , kinder.size() );
		return result;
	}

	public knoten[] getKindKnoten( String kindname )
	{
		knoten[] result = null;

		try
		{
			String suche = kindname;
			String[] atts = null;
			String s1 = "";
			int ind = suche.indexOf( "[" );
			if ( ind > 0 )
			{
				try
				{
					s1 = suche.substring( 0 , ind );
					atts = suche.substring( ind + 1 )
							.replaceFirst( "]" , "" ).replaceFirst( "@" , "" )
							.split( "=" );
					atts[1] = atts[1].replace( '\'' , ' ' ).trim();
				}
				catch ( RuntimeException e )
				{
					e.printStackTrace();
					result = new knoten[0];
					return result;
				}

			}

			knoten[] k = getKinderKnotenListe();
			int anz = k.length;
			ArrayList v = new ArrayList( anz );
			for ( int i = 0; i < anz; i++ )
			{
				if ( atts != null )
				{
					if ( ( k[i].getName().equals( s1 ) && k[i]
							.getAttribut( atts[0] ).equals( atts[1] ) ) )
					{
						v.add( k[i] );
					}
				}
				else if ( k[i].getName().equals( kindname ) )
				{
					v.add( k[i] );
				}
			}
			if ( v.size() == 0 )
			{
				result = new knoten[0];
			}
			else
			{
				result = new knoten[v.size()];
				System.arraycopy( v.toArray() , 0 , result , 0 , v.size() );
			}
		}
		catch ( Exception e )
		{
			result = new knoten[0];
		}
		return result;
	}

	/**
	 * Same name and filter rules as getKindKnoten, but returns the first match in child order, or
	 * a new unattached node named "neuerknoten" when none matches.
	 */
	public knoten getErstenKindKnoten( String kindname )
	{
		knoten result = null;

		try
		{
			String suche = kindname;
			String[] atts = null;
			String s1 = "";
			int ind = suche.indexOf( "[" );
			if ( ind > 0 )
			{
				try
				{
					s1 = suche.substring( 0 , ind );
					atts = suche.substring( ind + 1 )
							.replaceFirst( "]" , "" ).replaceFirst( "@" , "" )
							.split( "=" );
					atts[1] = atts[1].replace( '\'' , ' ' ).trim();
				}
				catch ( RuntimeException e )
				{
					e.printStackTrace();
					return new knoten();
				}

			}

			knoten[] k = getKinderKnotenListe();
			int anz = k.length;

			for ( int i = 0; i < anz; i++ )
			{
				if ( atts != null )
				{
					if ( ( k[i].getName().equals( s1 ) && k[i]
							.getAttribut( atts[0] ).equals( atts[1] ) ) )
					{
						return k[i];
					}
				}
				else if ( k[i].getName().equals( kindname ) )
				{
					return k[i];
				}
			}
			result = new knoten();
		}
		catch ( Exception e )
		{
			result = new knoten();
		}
		return result;
	}

	/**
	 * The '@' that selects an attribute: the last one, unless a filter "[...]" follows it; else -1.
	 */
	private int attributstelle( String suche )
	{
		int at = suche.lastIndexOf( "@" );
		return at > suche.lastIndexOf( "]" ) ? at : -1;
	}

	public String getvalue( String suche )
	{
		String s = "";
		// "path@attr" reads an attribute of the node at path; an '@' at position 0 or inside a
		// filter "[@attr='value']" is not taken as an attribute selector. A missing node or
		// attribute gives "".
		int at = attributstelle( suche );
		// Example: "a/b@id" gives at = 3, so the id attribute of the node found for "a/b" is read.
		if ( at > 0 )
		{
			try
			{
				s = findeKnoten( suche.substring( 0 , at ) )
						.getAttribut(
								suche.substring( at + 1 ) );
			}
			catch ( Exception e )
			{
				;
			}

		}
		else
		{
			try
			{
				s = findeKnoten( suche ).getWert();
			}
			catch ( Exception e )
			{
				;
			}
		}

		return s;
	}

	public void setvalue( String suche , String wert )
	{

		// findeKnoten returns an unattached node for a missing path, so writing to a missing path
		// changes nothing in the tree. The attribute selector is read as in getvalue.
		int at = attributstelle( suche );
		if ( at > 0 )
		{
			try
			{
				findeKnoten( suche.substring( 0 , at ) )
						.setAttribut(
								suche.substring( at + 1 ) ,
								wert );
			}
			catch ( Exception e )
			{
				;
			}

		}
		else
		{
			try
			{
				findeKnoten( suche ).setWert( wert );
			}
			catch ( Exception e )
			{
				;
			}
		}
	}

	public int getValueAsInt( String suche )
	{
		int i = 0;
		try
		{
			// A missing value or text that is not a number gives 0, the same as a stored 0.
			i = Integer.parseInt( getvalue( suche ).trim() );
		}
		catch ( Exception e )
		{
			;
		}
		return i;
	}

	public long getValueAsLong( String suche )
	{
		long l = 0;
		try
		{
			// As with the int variant, an unreadable value gives 0.
			l = Long.parseLong( getvalue( suche ).trim() );
		}
		catch ( Exception e )
		{
			;
		}
		return l;
	}

	public Date getValueAsDate( String suche )
	{
		Date date = null;
		try
		{
			// date stays null when parseDatum throws.
			date = datetool.parseDatum( getvalue( suche ).trim() );
		}
		catch ( Exception e )
		{
			;
		}
		return date;
	}

	public GregorianCalendar getValueAsCal( String suche )
	{
		GregorianCalendar calendar = null;
		try
		{
			calendar = datetool.parseCal( getvalue( suche ).trim() );
		}
		catch ( Exception e )
		{
			;
		}
		return calendar;
	}

	public knoten findeknoten( String suche )
	{
		return findeKnoten( suche );
	}

	/**
	 * Paths start at the children of this node, so a root named a is searched with "b", not "a/b";
	 * empty tokens are skipped, so "/a//b" reads as "a/b". A missing step yields a new node
	 * without children, so every later step also fails and the result is again a new unattached
	 * node.
	 */
	public knoten findeKnoten( String suche )
	{
		knoten result = null;

		try
		{
			StringTokenizer st = new StringTokenizer( suche , separator );
			int anztok = st.countTokens();
			result = this;
			// An empty path has no tokens, skips the loop and gets a new node; any other path
			// returns inside the loop at its last token.
			if ( !suche.equals( "." ) )
			{
				for ( int i = 0; i < anztok; i++ )
				{
					String s = st.nextToken();
					if ( !st.hasMoreTokens() )
					{
						// letzter
						return result.getErstenKindKnoten( s );
					}

					result = result.getErstenKindKnoten( s );
				}
				// esistiert nicht
				result = new knoten();
			}
		}

		catch ( Exception e )
		{
			result = new knoten();
		}
		return result;
	}

	/**
	 * Returns the first node at the path whose every listed attribute equals the value at the same
	 * position in wert, for example att "id/typ" with wert "7/a"; an empty att lets the first node
	 * match.
	 */
	public knoten findeKnoten( String suche , String att , String wert )
	{
		knoten[] k = findeAlleKnoten( suche );
		StringTokenizer statt = new StringTokenizer( att , separator );
		StringTokenizer stwert = new StringTokenizer( wert , separator );
		int anz = statt.countTokens();
		String[] satt = new String[anz];
		String[] swert = new String[anz];
		for ( int ia = 0; ia < anz; ia++ )
		{
			satt[ia] = statt.nextToken();
			swert[ia] = stwert.nextToken();
		}
		for ( int i = 0; i < k.length; i++ )
		{
			boolean gef = true;
			for ( int ia = 0; ia < satt.length; ia++ )
			{
				if ( !k[i].getAttribut( satt[ia] ).equals( swert[ia] ) )
					gef = false;
			}
			if ( gef )
			{
				return k[i];
			}
		}
		return new knoten();
	}

	public knoten[] findealleknoten( String suche )
	{
		return findeAlleKnoten( suche );

	}

	/**
	 * Every step but the last follows only the first matching child, so "a/b" returns all b under
	 * the first a, not under every a.
	 */
	public knoten[] findeAlleKnoten( String suche )
	{
		knoten[] result;

		try
		{
			StringTokenizer st = new StringTokenizer( suche , separator );
			int anztok = st.countTokens();
			knoten k = this;
			for ( int i = 0; i < anztok; i++ )
			{
				String s = st.nextToken();

				if ( !st.hasMoreTokens() )
				{
					// letzter
					return k.getKindKnoten( s );
				}
				k = k.getErstenKindKnoten( s );
			}
			// esistiert nicht

			result = new knoten[0];
		}
		catch ( Exception e )
		{
			result = new knoten[0];
		}
		return result;
	}

	/**
	 * Keeps the nodes at the path whose listed attributes all match, in child order; no match
	 * gives an empty array.
	 */
	public knoten[] findeAlleKnoten( String suche , String att , String wert )
	{
		knoten[] k = findeAlleKnoten( suche );
		ArrayList v = new ArrayList( k.length );
		StringTokenizer statt = new StringTokenizer( att , separator );
		StringTokenizer stwert = new StringTokenizer( wert , separator );
		int anz = statt.countTokens();
		String[] satt = new String[anz];
		String[] swert = new String[anz];
		for ( int ia = 0; ia < anz; ia++ )
		{
			satt[ia] = statt.nextToken();
			swert[ia] = stwert.nextToken();
		}
		for ( int i = 0; i < k.length; i++ )
		{
			boolean gef = true;
			for ( int ia = 0; ia < satt.length; ia++ )
			{
				if ( !k[i].getAttribut( satt[ia] ).equals( swert[ia] ) )
					gef = false;
			}
			if ( gef )
				v.add( k[i] );
		}
		knoten[] result;
		if ( v.size() > 0 )
		{
			result = new knoten[v.size()];
			System.arraycopy( v.toArray() , 0 , result , 0 , v.size() );
		}
		else
		{
			// esistiert nicht
			result = new knoten[0];
		}
		return result;
	}

	public HashMap getAttribute()
	{
		return attribute;
	}

	public knoten getEltern()
	{
		return eltern;
	}

	public ArrayList getKinder()
	{
		return kinder;
	}

	public String getName()
	{
		return name;
	}

	public String getWert()
	{
		return wert;
	}

	/**
	 * Stores the given map itself, as domparser does with each parsed attribute map; later changes
	 * to that map show in this node.
	 */
	public void setAttribute( HashMap hashMap )
	{
		attribute = hashMap;
	}

	public void setEltern( knoten k )
	{
		eltern = k;
	}

	public void setKinder( ArrayList liste )
	{
		kinder = liste;
	}

	public void setName( String string )
	{
		name = string;
	}

	public void setWert( String string )
	{
		wert = string;
	}

	public String getSeparator()
	{
		return separator;
	}

	public void setSeparator( String string )
	{
		separator = string;
	}

	public String getCdata()
	{
		return cdata;
	}

	public void setCdata( String string )
	{
		cdata = string;
	}

	public static void main( String[] args )
	{
		// Prints 0, the length of an empty node array.
		knoten[] k = new knoten[0];
		System.out.println( k.length );
	}

}
