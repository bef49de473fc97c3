package de.obvarex.lib.text;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/*******************************************************************************
 * Klasse zur Textersetzungen und Templateverarbeitung.
 */

public class template
{

	/**
	 * Working buffer. ersetzen_alle_neu, loadTemplate and loadTemplatefromString swap in a new
	 * instance, so a buffer taken earlier from getTemplate stops tracking the template after those
	 * calls.
	 */
	private StringBuffer tp = new StringBuffer();
	/**
	 * Alignment codes for FormatLaenge and selection codes for replace share one value space:
	 * FIRST and LINKS are both 2, so either can be passed where the other is expected.
	 */
	public static final int MITTE = 0;
	public static final int ALL = 1;
	public static final int LINKS = 2;
	public static final int FIRST = 2;
	public static final int RECHTS = 4;

	public template()
	{
	}

	/**
	 *
	 * Konstruktor für das Template
	 * 
	 * @param String
	 *            filename Pfadangabe zum template
	 */

	public template( String filename )
	{
		loadTemplate( filename );
	}

	/**
	 * 
	 * Formatiert einen String auf eine bestimmte Länge
	 * 
	 * @param String
	 *            was der String der ersetzt wird.z.B: <datum 40>
	 * @param String
	 *            wodurch String der den Inhalt enthält z.B : das aktuelle
	 *            Datum
	 * @param int
	 *            align gibt die (beibehaltung) Ausrichtung an (LINKS, RECHTS,
	 *            MITTE)
	 * @return String Der String auf die Formatierte länge gebracht.
	 */

	private String FormatLaenge( String was , String wodurch , int align )
	{
		// Makes wodurch exactly as long as was, so a replacement keeps the column layout. Longer
		// text is cut to its first lwas characters whatever the alignment. Shorter text is padded
		// with spaces, MITTE the same way as LINKS. Example: was "<datum 10>" (10 chars) and
		// wodurch "abc" give "abc" plus 7 spaces for LINKS, and 7 spaces plus "abc" for RECHTS.
		int lwas = was.length();
		int lwodurch = wodurch.length();

		char[] leerBuf = new char[was.length()];
		Arrays.fill( leerBuf , ' ' );
		String leer = new String( leerBuf );

		if ( lwodurch >= lwas )
			wodurch = wodurch.substring( 0 , lwas );
		else
		{

			if ( (align == LINKS) || (align == MITTE) )
			{
				try
				{

					wodurch = wodurch + leer;
					wodurch = wodurch.substring( 0 , lwas );
				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
				}
			}

			if ( align == RECHTS )
			{
				try
				{

					wodurch = leer + wodurch;
					// Taking the last lwas characters of the space-prefixed string right-aligns
					// the text.
					wodurch = wodurch
							.substring( (wodurch.length() - lwas) , (wodurch
									.length()) );

				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		}

		return wodurch;
	}

	/**
	 * 
	 * Ersetzt alle vorkommen des Strings was durch den String wodurch in dem
	 * Template
	 * 
	 * @param was
	 *            String der ersetzt wird.
	 * @param wodurch
	 *            String der den Inhalt enthält
	 */
	private void ersetzen_alle( String was , String wodurch )
	{
		// The next search starts after the inserted text, so that text is not searched again.
		int inde = 0;
		int i = 0;
		do
		{
			inde = tp.indexOf( was , i );
			if ( inde >= 0 )
			{
				i = inde + wodurch.length();
				tp = tp.replace( inde , inde + was.length() , wodurch );
			}
		}
		while ( inde >= 0 );
	}

	/**
	 * Copies the text between matches and the replacements into a new buffer. The search resumes
	 * after each match, so inserted text is never rescanned.
	 */
	private void ersetzen_alle_neu( String was , String wodurch )
	{
		int inde = 0;
		int i = 0;
		StringBuffer sb = new StringBuffer();
		do
		{
			inde = tp.indexOf( was , i );
			if ( inde >= 0 )
			{
				sb.append( tp.substring( i , inde ) );
				i = inde + was.length();
				sb.append( wodurch );

			}
		}
		while ( inde >= 0 );
		sb.append( tp.substring( i ) );
		tp = sb;
	}

	/**
	 * Ersetzt das erste vorkommen des Strings was durch wodurch
	 * 
	 * @param was
	 *            String der ersetzt wird.
	 * @param wodurch
	 *            String der den Inhalt enthält
	 * @return true, wenn was gefunden wurde, sonnst false
	 */
	private boolean ersetzen_erster( String was , String wodurch )
	{
		boolean z = false;
		// Returns true only if was occurred and the replacement succeeded.
		int inde = tp.toString().indexOf( was );
		if ( inde >= 0 )
		{
			try
			{
				tp = tp.replace( inde , inde + was.length() , wodurch );
				z = true;
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		return z;
	}

	/**
	 * 
	 * Ersetzt das erste oder alle Vorkommen von was durch wodurch
	 * 
	 * @param was
	 *            String der ersetzt wird.
	 * @param wodurch
	 *            String der den Inhalt enthält
	 * @param welche
	 *            entweder FIRST oder ALL.
	 */

	public void replace( String was , String wodurch , int welche )
	{

		// Values other than ALL and FIRST leave the template unchanged.
		if ( welche == ALL )
			ersetzen_alle_neu( was , wodurch );
		if ( welche == FIRST )
			ersetzen_erster( was , wodurch );
	}

	/**
	 * Methode Setzen des Feldformates
	 * 
	 * @param was
	 *            String der ersetzt wird.
	 * @param wodurch
	 *            String der den Inhalt enthält
	 * @param align
	 *            gibt die Ausrichtung an LINKS RECHTS
	 */

	public void fieldformatreplace( String was , String wodurch , int align )
	{
		try
		{

			while ( true )
			{
				// A field is "<name" followed by a space or ">", up to the next '>', e.g. "<datum
				// 40>". The whole tag, width marker included, is replaced by text padded to the
				// tag's length. Each pass replaces every identical tag, and the loop ends when no
				// tag of that name is left.
				int index = tp.toString().indexOf( "<" + was + " " );
				if ( index < 0 )
				{
					index = tp.toString().indexOf( "<" + was + ">" );
				}
				if ( index < 0 )
					break;
				int index1 = tp.toString().indexOf( ">" , index );
				String was1 = tp.toString().substring( index , index1 + 1 );
				ersetzen_alle( was1 , FormatLaenge( was1 , wodurch , align ) );
			}
		}
		catch ( Exception e )
		{
			// Errors are ignored; replacements made before the error remain.
			;
		}
	}

	/**
	 * 
	 * Felder mehrzeilig darstellen
	 * 
	 * @param was
	 *            String der ersetzt wird.
	 * @param wodurch
	 *            String der den Inhalt enthält
	 * @param align
	 *            gibt die Ausrichtung an LINKS RECHTS
	 */
	public void fieldformatreplacearea( String was , String wodurch ,
										int align )
	{
		try
		{
			int index = tp.toString().indexOf( "<" + was + " " );
			if ( index < 0 )
			{
				index = tp.toString().indexOf( "<" + was + ">" );
			}
			int index1 = tp.toString().indexOf( ">" , index );
			// Line width is the tag length minus one, e.g. 9 for the 10-character "<memo    >".
			// With 20 characters of text, anz is 2, and newlines go in after every 9 characters of
			// text: at 9 and 19 of the growing buffer.
			int lang = index1 - index;
			int lang1 = wodurch.length();

			StringBuffer wod = new StringBuffer( wodurch );

			int anz = lang1 / lang;

			for ( int i = 1; i <= anz; i++ )
			{
				wod.insert( i * lang + i - 1 , "\n" );
			}

			// Only the first tag of that name is replaced. If there is none, an exception is
			// thrown before this point and the template stays unchanged.
			ersetzen_erster( tp.toString().substring( index , index1 + 1 ) ,
					wod.toString() );
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * 
	 * Kombination aus replace und der Formatierung auf die Länge von was
	 * 
	 * Wird verwendet um Formatierung im Template beizubehalten
	 * 
	 * @param was
	 *            String der ersetzt wird.
	 * @param wodurch
	 *            String der den Inhalt enthält
	 * @param align
	 *            gibt die Ausrichtung an LINKS RECHTS
	 * @param welche
	 *            entweder FIRST oder ALL.
	 */
	public void formatreplace( String was , String wodurch , int align ,
								int welche )
	{

		// Unlike fieldformatreplace, was is taken literally and its own length sets the width.
		if ( welche == ALL )
			ersetzen_alle( was , FormatLaenge( was , wodurch , align ) );
		if ( welche == FIRST )
			ersetzen_erster( was , FormatLaenge( was , wodurch , align ) );
	}

	/**
	 * 
	 * getter für template in StringBuffer-Format
	 * 
	 * @return StringBuffer mit eingeladenen Template
	 */
	public StringBuffer getTemplate()
	{
		// Returns the live buffer, not a copy.
		return tp;
	}

	/**
	 * 
	 * getter für template in String-Format
	 * 
	 * @return String mit eingeladenen Template
	 */
	public String getTemplateAsString()
	{
		return tp.toString();
	}

	public void AppendTemplate( String s )
	{
		tp = tp.append( s );
	}

	public void loadTemplatefromString( String s )
	{
		tp = new StringBuffer( s );
	}

	/**
	 * 
	 * lädt das unter dem angegebenen Pfad liegende Template
	 * 
	 * @param filename
	 *            Pfad/Dateiname des gewünschten Templates
	 */

	public void loadTemplate( String filename )
	{
		// Starts empty, so a missing or unreadable file leaves an empty or partly filled template.
		// Every line is stored with "\n", the last one included, whatever line ending the file
		// used.
		tp = new StringBuffer();
		try
		{
			BufferedReader br = new BufferedReader( new FileReader( filename ) );
			String stmp;

			while ( true )
			{
				stmp = br.readLine();

				if ( stmp == null )
					break;
				tp.append( stmp + "\n" );
			}
			br.close();

		}
		catch ( FileNotFoundException ex )
		{
			ex.printStackTrace();
		}
		catch ( IOException ex )
		{
			ex.printStackTrace();
		}
	}
}
