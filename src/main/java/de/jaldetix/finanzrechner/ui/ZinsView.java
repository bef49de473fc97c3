/*
 * Runs an interest calculator screen: it reads savings inputs from text fields, runs them through
 * zinsrechner, and shows or exports the end capital, taxes and interest earned. onCreateView looks
 * up every widget into the instance fields and then attaches the listeners, which all read those
 * same fields. The calculate button normalizes the inputs, computes on the UI thread and writes
 * the three result labels. The PDF button normalizes the inputs and then starts the pdf task,
 * which recalculates, lays out a one-page report and picks a file name in the background, and then
 * writes and opens the file on the main thread.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.jaldetix.finanzrechner.R;
import de.jaldetix.finanzrechner.rechner.zinsrechner;
import de.jaldetix.finanzrechner.util.MSUtil;
import de.jaldetix.finanzrechner.util.geld;
import de.jaldetix.finanzrechner.util.zahl;
import de.obvarex.lib.pdf.pdfwriter;

import java.io.File;

public class ZinsView extends Fragment {
	private OnFragmentInteractionListener mListener;
	/**
	 * These widget references stay null until onCreateView assigns them, and every listener below
	 * dereferences them.
	 */
	EditText t_startkapital, t_mtlEinz, t_jahreszins, t_anlagezeit, t_abgeltsteuer, t_freibetrag;
	Button b_reset, b_pdf, b_berechnen;
	CheckBox c_abgeltsteuer;
	TextView l_endkapital, l_steuern, l_zinsertrag;
	RelativeLayout demohinweis;
	
	/**
	 * Both parameters are ignored and a plain instance is returned.
	 */
	public static ZinsView newInstance(String param1, String param2) {
		ZinsView fragment = new ZinsView();
		return fragment;
	}
	public ZinsView() {
		// Required empty public constructor
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_zins_view, container, false);
		
		//Demohinweis
		demohinweis = (RelativeLayout)view.findViewById(R.id.demohinweis);
		// The hint is shown only when FREE_VERSION is set, and tapping it opens a store page.
		// Otherwise GONE removes it from the layout entirely instead of just hiding it.
		if(MSUtil.FREE_VERSION){
			demohinweis.setVisibility(View.VISIBLE);
			demohinweis.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.jaldetix.finanzrechner"));
					startActivity(bi);
				}
			});
		}else{
			demohinweis.setVisibility(View.GONE);
		}
		
		//Eingabe/Auswahlfelder
		t_startkapital = (EditText)view.findViewById(R.id.t_startkapital);
		t_mtlEinz = (EditText)view.findViewById(R.id.t_mtlEinz);
		t_jahreszins = (EditText)view.findViewById(R.id.t_jahreszinssatz);
		t_anlagezeit = (EditText)view.findViewById(R.id.t_anlagezeit);
		t_abgeltsteuer = (EditText)view.findViewById(R.id.t_abgeltsteuersatz);
		t_freibetrag = (EditText)view.findViewById(R.id.t_freibetrag);
		
		//Ergebnisfeld
		l_zinsertrag = (TextView)view.findViewById(R.id.l_zinsertragValue);
		l_steuern = (TextView)view.findViewById(R.id.l_steuernValue);
		l_endkapital = (TextView)view.findViewById(R.id.l_endkapitalValue);
		
		//Abgeltsteuer Checkbox
		c_abgeltsteuer = (CheckBox)view.findViewById(R.id.c_abgeltsteuer);
		
		//Buttons
		b_berechnen = (Button)view.findViewById(R.id.b_berechnen);
		b_reset = (Button)view.findViewById(R.id.b_reset);
		b_pdf = (Button)view.findViewById(R.id.b_pdf);
		
		// The listeners are created only after every findViewById above, because each create
		// method uses the assigned fields.
		createResetListener();
		createPDFListener();
		createBerechnenListener();
		createTextfeldListener();
		
		return view; 
	}
	/**
	 * On gaining focus, the whole text is selected so typing replaces it. On losing focus, the
	 * text is reparsed and written back in canonical form, with t_anlagezeit going through zahl
	 * and the money and percent fields through geld.
	 */
	private void createTextfeldListener(){
		EditText[] felder={t_startkapital, t_mtlEinz, t_jahreszins, t_anlagezeit, t_abgeltsteuer, t_freibetrag};
		
		for(int i=0; i<felder.length; i++){
			felder[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					EditText e = (EditText)v;
					if(hasFocus){
						e.selectAll();
					}else{
						if(e == t_anlagezeit){
							e.setText(new zahl(String.valueOf(e.getText())).getvalue());
						}else{
							e.setText(new geld(String.valueOf(e.getText())).getvalue());
						}
						e.clearFocus();
					}
				}
			});
		}
	}
	private void createBerechnenListener(){
		b_berechnen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("berechnen klick");
				MSUtil.getInst().loading(ZinsView.this.getActivity(), "Berechne Zinsen...");
				
				// The flag passed to zinsrechner is the inverse of the checkbox state.
				boolean mitabgsteuer = !c_abgeltsteuer.isChecked();
				
				// Normalizing first means the calculator parses exactly the text the user now
				// sees, including any free-version cap on the start capital.
				setFormattedFields();
				zinsrechner zr = new zinsrechner(
						new geld(String.valueOf(t_startkapital.getText())), 
						new geld(String.valueOf(t_mtlEinz.getText())), 
						new geld(String.valueOf(t_jahreszins.getText())), 
						new zahl(String.valueOf(t_anlagezeit.getText())), 
						new geld(String.valueOf(t_abgeltsteuer.getText())), 
						new geld(String.valueOf(t_freibetrag.getText())),mitabgsteuer);
				
				zr.rechnen();
				
				System.out.println(zr.getSaldo());
				System.out.println(zr.getSteuersumme());
				System.out.println(zr.getZinsertrag());
				
				// Each result is shown as the formatted geld value with a euro sign appended.
				l_endkapital.setText(zr.getSaldo().getvalue() +" €");
				l_steuern.setText(zr.getSteuersumme().getvalue() + " €");
				l_zinsertrag.setText(zr.getZinsertrag().getvalue() +" €");
				
				// This closes the loading overlay opened at the start of this click handler.
				MSUtil.getInst().stopLoading();
			}
		});
	}
	private void createPDFListener(){
		b_pdf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("PDF klick");
				setFormattedFields();
				// The empty string is only a placeholder argument, because doInBackground never
				// reads its params.
				new pdf().execute("");
			}
		});
	}
	
	/**
	 * Rewrites every input in canonical format. In the free version, a start capital whose integer
	 * value exceeds MSUtil.MAX_STARTKAP is replaced by the formatted cap. For example, with a cap
	 * of 10000, an entry of 25000 becomes the formatted 10000, while 5000 is only reformatted.
	 */
	private void setFormattedFields(){
		if(MSUtil.FREE_VERSION && new geld(String.valueOf(t_startkapital.getText())).getintlvalue() > MSUtil.MAX_STARTKAP){
			t_startkapital.setText(new geld(MSUtil.MAX_STARTKAP).getvalue());
		}else{
			t_startkapital.setText(new geld(String.valueOf(t_startkapital.getText())).getvalue());
		}
		
		t_mtlEinz.setText(new geld(t_mtlEinz.getText().toString()).getvalue());
		t_jahreszins.setText(new geld(t_jahreszins.getText().toString()).getvalue());
		t_anlagezeit.setText(new zahl(t_anlagezeit.getText().toString()).getvalue());
		t_abgeltsteuer.setText(new geld(t_abgeltsteuer.getText().toString()).getvalue());
		t_freibetrag.setText(new geld(t_freibetrag.getText().toString()).getvalue());
	}
	
	/**
	 * Opens the file with any app that handles application/pdf. NO_HISTORY keeps the viewer out of
	 * the back stack, and if no app can handle the intent, a toast is shown instead.
	 */
	public void openPDF(String pdfFile){
		Uri path = Uri.fromFile(new File(pdfFile));
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(path, "application/pdf");
		pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		try
		{
		    startActivity(pdfIntent);
		}
		catch(ActivityNotFoundException e)
		{
		    Toast.makeText(getActivity().getBaseContext(), "Es ist keine Anwendung zum Öffnen der PDF Datei installiert.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The task runs in a fixed sequence: onPreExecute shows the loading overlay, doInBackground
	 * fills pdf and filename, and onPostExecute writes and opens the file. If filename is still
	 * null, the write is skipped.
	 */
	private class pdf extends AsyncTask<String, Void, String> {
		private String filename = null;
		/**
		 * Replaced wholesale by the writer's output buffer once the document is closed.
		 */
		private StringBuffer pdf = new StringBuffer();
		@Override
		protected String doInBackground(String...params){
			boolean mitabgsteuer = !c_abgeltsteuer.isChecked();
			
			zinsrechner zr = new zinsrechner(
					new geld(String.valueOf(t_startkapital.getText())), 
					new geld(String.valueOf(t_mtlEinz.getText())), 
					new geld(String.valueOf(t_jahreszins.getText())), 
					new zahl(String.valueOf(t_anlagezeit.getText())), 
					new geld(String.valueOf(t_abgeltsteuer.getText())), 
					new geld(String.valueOf(t_freibetrag.getText())),mitabgsteuer);
			
			zr.rechnen();
			
			System.out.println(zr.getSaldo());
			System.out.println(zr.getSteuersumme());
			System.out.println(zr.getZinsertrag());
			
			//PDF Writer Instanz holen
			pdfwriter pdfdoc = new pdfwriter("Zinsrechner");
			
			//PDF Setup
			pdfdoc.newPage();
			pdfdoc.setFontname("Courier");
			pdfdoc.setRand_oben(40);
			pdfdoc.setRand_unten(40);
			pdfdoc.setRand_links(30);
			// The first line starts below the top margin and one font height down. Because PDF
			// coordinates grow upward from the bottom of the page, y is decreased to move down the
			// page.
			pdfdoc.setHoehe_aktuell(pdfdoc.getHoehe() - pdfdoc.getFontsize() - pdfdoc.getRand_oben());
			pdfdoc.setLinespacing(15);
			pdfdoc.setSkalierung(85);
			
			//Titel
			pdfdoc.setFontsize(22);
			pdfdoc.write("Zinsrechner");
			
			//Datum
			pdfdoc.setFontsize(10);
			pdfdoc.writexy(MSUtil.getTime(), pdfdoc.getRand_links(), pdfdoc.getHoehe_aktuell() + pdfdoc.getFontsize());
			
			pdfdoc.setFontsize(14);
			
			//BASE COORDINATES
			int y = pdfdoc.getHoehe_aktuell();
			int x = pdfdoc.getRand_links();
			// The right-hand result column starts 30 units to the right of the page centre.
			int x_mitte = pdfdoc.getBreite()/2 + 30;
			
			//FETT
			pdfdoc.setFontname("Courier-Bold");
			pdfdoc.writexy("Ihre Eingaben", x, y);
			pdfdoc.writexy("Ergebnis", x_mitte, y);
			
			pdfdoc.setFontsize(12);
			pdfdoc.setFontname("Courier");
			pdfdoc.write("");
			
			// The first data row is placed two line spacings below the headings.
			y -= pdfdoc.getLinespacing()*2;
			// Each label is left-justified and padded to 22 characters, and each value is
			// right-justified in 15, so in monospaced Courier the values line up. The right column
			// pads its labels to 20 instead, so "Endkapital:" (11 characters) gets 9 trailing
			// spaces.
			String str = String.format("%1$-22s %2$15s", "Kreditsumme:", zr.getEinlage().getvalue()+MSUtil.curr);
			pdfdoc.writexy(str, x, y); //Linksbündig
			str = String.format("%1$-20s %2$15s", "Zinsertrag (butto):", zr.getZinsertrag().getvalue()+MSUtil.curr);
			pdfdoc.writexy(str, x_mitte, y);
			
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$15s", "Mtl. Einzahlung:", zr.getRate()+MSUtil.curr);
			pdfdoc.writexy(str, x, y);
			str = String.format("%1$-20s %2$15s", "abzgl. Steuern:", zr.getSteuersumme().getvalue()+MSUtil.curr);
			pdfdoc.writexy(str, x_mitte, y);
			
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$15s", "Jahreszinssatz:", zr.getZinssatz()+" %");
			pdfdoc.writexy(str, x, y);
			str = String.format("%1$-20s %2$15s", "Endkapital:", zr.getSaldo().getvalue()+MSUtil.curr);
			pdfdoc.writexy(str, x_mitte, y);
			
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$15s", "Anlagezeit:", zr.getZeitraum().getintlvalue()+" Jahre");
			pdfdoc.writexy(str, x, y);
			
			// The tax rate line only appears when mitabgsteuer is true, i.e. when the checkbox is
			// unchecked. All following lines move up accordingly.
			if(mitabgsteuer){
				y -= pdfdoc.getLinespacing();
				str = String.format("%1$-22s %2$15s", "Abgeltungssteuersatz:", zr.getAbgsteuer().getvalue()+" %");
				pdfdoc.writexy(str, x, y);
			}
			y -= pdfdoc.getLinespacing();
			str = String.format("%1$-22s %2$15s", "Freibetrag:", zr.getFreibetrag()+MSUtil.curr);
			pdfdoc.writexy(str, x, y);
			
			//Seitenzahlen
			pdfdoc.pageclose();
			for(int i=0;i<pdfdoc.getAnzahlSeiten(); i++){
				pdfdoc.setAktseite(i);
				pdfdoc.writexy(String.valueOf(i+1), pdfdoc.getBreite()-60, 30);
			}
			
			// The document must be closed before getPdfout is read.
			pdfdoc.close();
			
			//PDF in String Buffer speichern
			pdf = pdfdoc.getPdfout();
			
			//Dateinamen bestimmen
			if(MSUtil.checkExtStorage()){
				filename = MSUtil.makeFileName("Zinsen", "pdf");
			}else{
				// Toasts duerfen nur im UI-Thread angezeigt werden
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity().getBaseContext(), "Kein externes Speichermedium verfügbar!", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The return value is unused, because onPostExecute works from the filename and pdf
			// fields instead.
			return null;
		}
		
		@Override
		protected void onPreExecute(){
			MSUtil.getInst().loading(getActivity(), "Erstelle Ergebnis-PDF...");
		}

		@Override
		protected void onProgressUpdate(Void...values){
			
		}
		
		@Override
		protected void onPostExecute(String result){
			
			// The buffer is written on the main thread, and the viewer is launched only if
			// writeToExtStorage returned a path.
			if(filename != null){
				String pdfFileName = MSUtil.writeToExtStorage(filename, getActivity().getBaseContext(), pdf);
				if(pdfFileName != null) openPDF(pdfFileName);
			}
			// The overlay is stopped whether or not a file was written.
			MSUtil.getInst().stopLoading();
		}
	}
	/**
	 * Every money and percent field is reset to the geld-formatted zero, while t_anlagezeit gets a
	 * plain "0". The checkbox is unchecked, which turns the tax flag on again, and the result
	 * labels go back to the placeholder string.
	 */
	private void createResetListener(){
		b_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("Reset");
				t_startkapital.setText(new geld("0").getvalue());
				t_mtlEinz.setText(new geld("0").getvalue());
				t_jahreszins.setText(new geld("0").getvalue());
				t_anlagezeit.setText("0");
				t_abgeltsteuer.setText(new geld("0").getvalue());
				t_freibetrag.setText(new geld("0").getvalue());
				c_abgeltsteuer.setChecked(false);
				
				l_endkapital.setText(R.string.leerbetrag);
				l_steuern.setText(R.string.leerbetrag);
				l_zinsertrag.setText(R.string.leerbetrag);
			}
		});
	}
	/**
	 * The uri is forwarded to the host activity only while attached, since mListener is null
	 * before onAttach and after onDetach.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement the interface, the cast fails and is
			// rethrown with the activity's name in the message.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener drops the reference to the detached activity.
		mListener = null;
	}
	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
