/*
 * Collects a loan amount, interest rate, repayment rate and yearly special repayment in four text
 * fields, and either passes them to TilgungsplanList as string extras or renders the repayment
 * plan as a PDF in a background task. Both paths first call setFormattedFields, which rewrites
 * every field with the value formatted by geld and, when FREE_VERSION is set, caps the loan
 * amount. onCreateView must have bound the views before any listener or the pdf task runs, because
 * all of them read the shared view fields. The pdf task computes a tilgungsplan, lays out a
 * header, an inputs/results block and a monthly table, numbers the pages, then writes and opens
 * the file on the UI thread. The hosting activity must implement OnFragmentInteractionListener,
 * which onAttach enforces.
 */
package de.jaldetix.finanzrechner.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.jaldetix.finanzrechner.R;
import de.jaldetix.finanzrechner.rechner.tilgungsplan;
import de.jaldetix.finanzrechner.util.MSUtil;
import de.jaldetix.finanzrechner.util.geld;
import de.obvarex.lib.pdf.pdfwriter;

import java.io.File;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link TilgungView.OnFragmentInteractionListener}
 * interface to handle interaction events. Use the
 * {@link TilgungView#newInstance} factory method to create an instance of this
 * fragment.
 * 
 */
@SuppressWarnings("deprecation")
public class TilgungView extends Fragment {


	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
	 * attached.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment TilgungView.
	 */
	public static TilgungView newInstance() {
		TilgungView fragment = new TilgungView();
		return fragment;
	}

	public TilgungView() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.info_tilgung, menu);
	}


	/**
	 * All null until onCreateView binds them; the listeners and the pdf task read these fields
	 * directly.
	 */
	EditText t_darlehen;
	EditText t_zinssatz;
	EditText t_tilgsatz;
	EditText t_sondertilg;
	Button b_berechnen;
	Button b_reset;
	Button b_pdf;
	RelativeLayout demohinweis;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tilgung_view, container, false);
		
		//Demo Version Hinweistext
		demohinweis = (RelativeLayout) view.findViewById(R.id.demohinweis);
		// With FREE_VERSION the hint banner is shown and a tap opens the app's store page through
		// ACTION_VIEW; otherwise it is GONE and takes no layout space.
		if (MSUtil.FREE_VERSION){
			demohinweis.setVisibility(View.VISIBLE);
			demohinweis.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.jaldetix.finanzrechner"));
					startActivity(bi);
				}
			});
		}else{
			demohinweis.setVisibility(View.GONE);
		}
				

		t_darlehen = (EditText) view.findViewById(R.id.t_darlehen);
		t_zinssatz = (EditText) view.findViewById(R.id.t_zinssatz);
		t_tilgsatz = (EditText) view.findViewById(R.id.t_tilgsatz);
		t_sondertilg = (EditText) view.findViewById(R.id.t_sondertilg);
		b_berechnen = (Button) view.findViewById(R.id.b_berechnen);
		b_reset = (Button) view.findViewById(R.id.b_reset);
		b_pdf = (Button) view.findViewById(R.id.b_pdf);
		
		// Registered only after every findViewById call, since each listener uses the bound
		// fields.
		createResetListener();
		createPDFListener();
		createBerechnenListener();
		createTextfeldListener();
		
		return view;
	}

	
	//Markiere den Inhalt beim Betreten eines Textfelds, formatiere ihn beim Verlassen
	private void createTextfeldListener() {
		// All four fields share the same behaviour.
		EditText[] felder = { t_darlehen, t_sondertilg, t_tilgsatz, t_zinssatz };
		
		for (int i = 0; i < felder.length; i++){
			felder[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText e = (EditText)v;
					if (hasFocus)
						e.selectAll();
					else{
						// On leaving the field, its raw text is parsed by geld and replaced with
						// geld's formatted string, so every field shows one consistent format.
						e.setText(new geld(String.valueOf(e.getText())).getvalue());
						e.clearFocus();
					}
				}
			});
		}
	}

	private void createBerechnenListener() {
		
		b_berechnen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("berechnen klick");
								
				// This loading indicator is not stopped here; TilgungsplanList.onCreate stops it
				// once the list is built.
				MSUtil.getInst().loading(getActivity(), "Erstelle Tilgungsplan...");
				// Runs before the extras are read, so they carry the formatted and, in
				// FREE_VERSION, capped values.
				setFormattedFields();
				Intent tilgIntent = new Intent(getActivity().getBaseContext(), TilgungsplanList.class);
				// The extra keys must match the ones TilgungsplanList.onCreate reads.
				tilgIntent.putExtra("darlehen", String.valueOf(t_darlehen.getText()));
				tilgIntent.putExtra("zinssatz", String.valueOf(t_zinssatz.getText()));
				tilgIntent.putExtra("tilgsatz", String.valueOf(t_tilgsatz.getText()));
				tilgIntent.putExtra("sondertilg", String.valueOf(t_sondertilg.getText()));
				startActivity(tilgIntent);
				
			}
		});
	}
	
	
	private void createPDFListener() {
		b_pdf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("PDF klick");
				// doInBackground reads the text fields directly, so they are normalised before the
				// task starts.
				setFormattedFields();
				// doInBackground ignores the "" argument.
				new pdf().execute("");
			}
		});
	}
	

	/**
	 * In FREE_VERSION, if the loan amount's integer value is above MAX_TILGBETRAG, the field is
	 * overwritten with MAX_TILGBETRAG itself as formatted by geld; a value equal to the cap is
	 * kept. Without FREE_VERSION the field is only reformatted.
	 */
	private void setFormattedFields() {
		//Demo Version Check fpr Tilgungsbetrag
		if (MSUtil.FREE_VERSION && new geld(String.valueOf(t_darlehen.getText())).getintlvalue() > MSUtil.MAX_TILGBETRAG){
			t_darlehen.setText(new geld(MSUtil.MAX_TILGBETRAG).getvalue());
		} else {
			t_darlehen.setText(new geld(String.valueOf(t_darlehen.getText())).getvalue());
		}
		
		// The three rate and special-repayment fields are only reformatted, never capped.
		t_zinssatz.setText(new geld(String.valueOf(t_zinssatz.getText())).getvalue());
		t_tilgsatz.setText(new geld(String.valueOf(t_tilgsatz.getText())).getvalue());
		t_sondertilg.setText(new geld(String.valueOf(t_sondertilg.getText())).getvalue());
	}
	
	
	public void onButtonPressed(Uri uri) {
		// The URI is forwarded only while a host activity is attached.
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	
	
	
	/*
	 * Öffne die Datei pdfFile
	 */
	public void openPDF(String pdfFile){
		
		
		Uri path = Uri.fromFile( new File(  pdfFile ));
	    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
	    pdfIntent.setDataAndType(path, "application/pdf");
	    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
	    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

	    try{
	        startActivity(pdfIntent);
	    }catch(ActivityNotFoundException e){
	        // When no installed app handles application/pdf, the user sees a toast instead of the
	        // app crashing.
	        Toast.makeText(getActivity().getBaseContext(), "Es ist keine Anwendung zum Öffnen der PDF Datei installiert.", Toast.LENGTH_LONG).show();
	    }
	}
	
	private void createResetListener() {
		
		b_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Reset");
				// Reset writes geld's formatted zero, so the fields look the same as after normal
				// editing.
				t_darlehen.setText(new geld("0").getvalue());
				t_zinssatz.setText(new geld("0").getvalue());
				t_tilgsatz.setText(new geld("0").getvalue());
				t_sondertilg.setText(new geld("0").getvalue());
			}
			
		});
		
	}

	@Override	
	 public void onAttach(Activity activity) { 
	   super.onAttach(activity); 
	   
	   
	   
	   try { 
	       // If the host does not implement the interface, the ClassCastException is rethrown with
	       // a message naming the activity.
	       mListener = (OnFragmentInteractionListener) activity; 
	   } catch (ClassCastException e) { 
	       throw new ClassCastException(activity.toString() 
	               + " must implement OnFragmentInteractionListener"); 
	   } 
	}
	 
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	
	/**
	 * doInBackground builds the PDF into the pdf buffer and picks filename; onPostExecute, on the
	 * UI thread, writes and opens it. The two steps communicate only through these two fields.
	 */
	public class pdf extends AsyncTask<String, Void, String> {
		
		/**
		 * Remains null when no external storage is available, which tells onPostExecute to skip
		 * writing.
		 */
		private String filename = null;
		private StringBuffer pdf = new StringBuffer();
				
		@Override
        protected void onPostExecute(String result) {
      		
			if (filename != null){
				String pdfFileName = MSUtil.writeToExtStorage(filename, getActivity().getBaseContext(), pdf);
				// writeToExtStorage returning null means nothing was written, so no viewer is
				// started.
				if(pdfFileName != null) openPDF(pdfFileName);
			}
				
            // The indicator is stopped in every case, including when storage was unavailable.
            MSUtil.getInst().stopLoading();

        }

        @Override
        protected void onPreExecute() {
                MSUtil.getInst().loading(getActivity(), "Erstelle Tilgungsplan als PDF...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

		@Override
		protected String doInBackground(String... params) {

			// The plan is computed from the formatted field values converted to doubles; rechnen
			// must run before any getter is read.
			tilgungsplan tp = new tilgungsplan(new geld(String.valueOf(t_darlehen.getText())).getdblvalue(), new geld(String.valueOf(t_zinssatz.getText())).getdblvalue(), new geld(String.valueOf(t_tilgsatz.getText())).getdblvalue(), new geld(String.valueOf(t_sondertilg.getText())).getdblvalue());
			tp.rechnen();
			
			pdfwriter pdfdoc = new pdfwriter("Tilgungsplan");
			
			pdfdoc.newPage();
			pdfdoc.setFontname("Courier");
			pdfdoc.setRand_oben(40);
			pdfdoc.setRand_unten(40);
			pdfdoc.setRand_links(30);
			// Sets the first baseline to page height minus font size minus top margin, using the
			// font size in effect before setFontsize(22). Later rows move down the page by
			// subtracting from y.
			pdfdoc.setHoehe_aktuell(pdfdoc.getHoehe() - pdfdoc.getFontsize() - pdfdoc.getRand_oben()); //Start der ersten zeile
			pdfdoc.setLinespacing( 15 );
			pdfdoc.setSkalierung(85);
			
			pdfdoc.setFontsize(22);
			pdfdoc.write( "Tilgungsplan" );
			pdfdoc.setFontsize(10);
			pdfdoc.writexy( MSUtil.getTime(), pdfdoc.getRand_links(), pdfdoc.getHoehe_aktuell() + pdfdoc.getFontsize() );
		
			//eingaben
			pdfdoc.setFontsize(14);
			int y = pdfdoc.getHoehe_aktuell() ;
			int x = pdfdoc.getRand_links();
			// The right-hand column starts 30 points to the right of the page centre.
			int x_mitte = pdfdoc.getBreite()/2 + 30;
			pdfdoc.setFontname("Courier-Bold");
			pdfdoc.writexy( "Ihre Eingaben", x, y);
			pdfdoc.writexy( "Ergebnis", x_mitte, y );
			
			pdfdoc.setFontsize(12);
			pdfdoc.write("");
			pdfdoc.setFontname("Courier");
			// Moves y two line spacings (2 × 15 = 30) below the headings.
			y -= pdfdoc.getLinespacing() * 2;
			
			// Left column: label left-aligned in 22 characters, value right-aligned in 12. Right
			// column: 20 and 15. Because Courier is monospaced, the values line up.
			String str = String.format("%1$-22s %2$12s", "Darlehensbetrag:", tp.getKreditsumme() + MSUtil.curr );
			pdfdoc.writexy(str, x, y);
			str = String.format("%1$-20s %2$15s", "Laufzeit:", tp.getGesamtwerte().monat + " Monate" );
			pdfdoc.writexy(str, x_mitte, y );
			
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$12s", "Zinssatz:",tp.getZinssatz() + " %" ); 
			pdfdoc.writexy(str, x, y);
			str = String.format("%1$-20s %2$15s", "Zinsanteil:",tp.getGesamtwerte().zinsanteil.getvalue() + MSUtil.curr );
			pdfdoc.writexy(str, x_mitte, y );
			
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$12s", "Tilgungssatz:", tp.getTilgungssatz() + " %" ); 
			pdfdoc.writexy(str, x, y);
			str = String.format("%1$-20s %2$15s", "Tilgungsanteil:",tp.getGesamtwerte().tilganteil.getvalue() + MSUtil.curr );
			pdfdoc.writexy(str, x_mitte, y );
			
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$12s", "Jährl. Sondertilgung:",tp.getSondertilgung_jaehrlich() + MSUtil.curr );
			pdfdoc.writexy(str, x, y);			
			str = String.format("%1$-20s %2$15s", "Sondertilgungen:",tp.getGesamtwerte().sondertilgung.getvalue() + MSUtil.curr );
			pdfdoc.writexy(str, x_mitte, y );
			
			y -= pdfdoc.getLinespacing();
			// Only the right column has a fifth row. Setting the current height to y makes the
			// next write continue below the last block row.
			str = String.format("%1$-20s %2$15s", "Gesamtbetrag:",tp.getGesamtwerte().mtlratebetrag + MSUtil.curr );
			pdfdoc.writexy(str, x_mitte, y );
			pdfdoc.setHoehe_aktuell(y);
			
			
			//tilgungsplan
			pdfdoc.write("");

			pdfdoc.setFontname("Courier-Bold");
			// The header and each row use the same field widths, so the table columns line up in
			// Courier.
			str = String.format("%1$5s %2$10s %3$15s %4$15s %5$15s %6$15s", "Monat", "Rate", "Zinsanteil", "Tilg.-anteil", "Sondertilgung", "Restdarlehen" );
			pdfdoc.write(str);
			pdfdoc.setFontname("Courier");
			// Line spacing is reduced from 15 to 5 for the dense monthly rows.
			pdfdoc.setLinespacing( 5 );
						
			for (int i = 0; i < tp.getTilgungsplan().size(); i++){
				tilgungsplan.werte wert = tp.getTilgungsplan().get(i);
				str = String.format("%1$5s %2$10s %3$15s %4$15s %5$15s %6$15s", wert.monat, wert.mtlratebetrag.getvalue(), wert.zinsanteil.getvalue(), wert.tilganteil.getvalue(), wert.sondertilgung.getvalue(), wert.restdarlehen.getvalue() );
				pdfdoc.write(str);
			}
			
			
			//seitenzaahlen
			pdfdoc.pageclose();

			for (int i=0; i < pdfdoc.getAnzahlSeiten(); i++) {
				pdfdoc.setAktseite(i);
				pdfdoc.writexy(String.valueOf(i + 1), pdfdoc.getBreite()-60, 30);
				System.out.println ( "Seite " + i );
 			}

			pdfdoc.close();
			
			// Kept in the task field so onPostExecute can write it.
			pdf = pdfdoc.getPdfout();
			
			// filename is set only when checkExtStorage succeeds.
			if (MSUtil.checkExtStorage())
				filename = MSUtil.makeFileName("Tilgungsplan", "pdf");
			else{
				// Toasts duerfen nur im UI-Thread angezeigt werden
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity().getBaseContext(),
								"Kein externes Speichermedium verfügbar!", Toast.LENGTH_SHORT).show();
					}
				});
			}
						
			// The return value is unused; onPostExecute relies on the filename and pdf fields
			// instead.
			return null;
		}
	}
}
