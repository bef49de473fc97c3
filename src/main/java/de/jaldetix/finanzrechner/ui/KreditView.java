/*
 * Runs a loan calculator screen as a support-library Fragment. onCreateView inflates the layout,
 * binds the input fields, buttons, result labels and the two rate-type radio buttons, then
 * attaches listeners that all work on those shared view fields. Calculating and PDF export both
 * pass first through setFormattedFields, which rewrites the inputs in place, and then build a
 * kreditrechner from the current field text and the nominal flag. The calculate button fills the
 * result labels directly in its click handler. The PDF button instead starts an AsyncTask that
 * lays out a report, saves it to external storage and hands it to a viewer. In the free build a
 * store banner is shown and the loan sum is capped.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.jaldetix.finanzrechner.R;
import de.jaldetix.finanzrechner.rechner.kreditrechner;
import de.jaldetix.finanzrechner.util.MSUtil;
import de.jaldetix.finanzrechner.util.geld;
import de.jaldetix.finanzrechner.util.zahl;
import de.obvarex.lib.pdf.pdfwriter;

import java.io.File;

public class KreditView extends Fragment {
    /**
     * Host activity, cast in onAttach and cleared in onDetach; it is null while the fragment is
     * detached, which onButtonPressed checks.
     */
    private OnFragmentInteractionListener mListener;
    RelativeLayout demohinweis;
    /**
     * Input fields, normalized by the focus listener and by setFormattedFields and read as text by
     * both calculation paths.
     */
    EditText t_kreditsum, t_zinssatz, t_laufzeit, t_vorzAbl;
    Button b_berechnen, b_reset, b_pdf;
    /**
     * Result labels filled by the calculate button and restored to the empty-amount string by the
     * reset button.
     */
    TextView l_mtlrate, l_zinsaufwand, l_restschuld;
    RadioButton r_nominal, r_effektiv;

    /* Factory method to create a new instance of
     * this fragment; the parameters are not used.
     */
    public static KreditView newInstance(String param1, String param2) {
        KreditView fragment = new KreditView();
        return fragment;
    }

    public KreditView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate View
        View view = inflater.inflate(R.layout.fragment_kredit_view, container, false);

        //Link GUI with code
        demohinweis = (RelativeLayout) view.findViewById(R.id.demohinweis);
        // The free build shows the clickable banner, which opens the app's store page through
        // ACTION_VIEW; otherwise the banner is GONE so it takes no layout space.
        if(MSUtil.FREE_VERSION) {
            demohinweis.setVisibility(View.VISIBLE);
            demohinweis.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent bi = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.jaldetix.finanzrechner"));
                    startActivity(bi);
                }
            });
        }else demohinweis.setVisibility(View.GONE);
        t_kreditsum = (EditText) view.findViewById(R.id.t_kreditsumme);
        t_zinssatz = (EditText) view.findViewById(R.id.t_zinssatz);
        t_laufzeit = (EditText) view.findViewById(R.id.t_laufzeit);
        t_vorzAbl = (EditText) view.findViewById(R.id.t_vorzAbloesungValue);

        b_berechnen = (Button) view.findViewById(R.id.b_berechnen);
        b_reset = (Button) view.findViewById(R.id.b_reset);
        b_pdf = (Button) view.findViewById(R.id.b_pdf);


        l_mtlrate = (TextView) view.findViewById(R.id.l_mtlrateValue);
        l_zinsaufwand = (TextView) view.findViewById(R.id.l_zinsaufwandValue);
        l_restschuld = (TextView) view.findViewById(R.id.l_restschuldValue);

        r_nominal = (RadioButton) view.findViewById(R.id.r_nominal);
        r_effektiv = (RadioButton) view.findViewById(R.id.r_effektiv);

        //create listeners
        createResetListener();
        // These run after all findViewById lookups above, because each method registers listeners
        // on the fields assigned there.
        createPDFListener();
        createBerechnenListener();
        createRadioButtonListener();
        createTextfeldListener();

        return view;

    }

    /**
     * Gives all four inputs one focus behaviour: on gaining focus the whole text is selected so
     * typing replaces it, and on leaving the field its text is rewritten through zahl or geld.
     */
    private void createTextfeldListener() {

        EditText[] felder = {t_kreditsum, t_zinssatz, t_laufzeit, t_vorzAbl};

        for(int i = 0; i < felder.length; i++){

            felder[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText e = (EditText)v;
                    if(hasFocus){
                        e.selectAll();
                    }else{
                        // Identity comparison picks the parser: laufzeit and vorzAbl go through
                        // zahl, kreditsum and zinssatz through geld.
                        if (e == t_laufzeit || e == t_vorzAbl)
                            e.setText(new zahl(String.valueOf(e.getText())).getvalue());
                        else e.setText(new geld(String.valueOf(e.getText())).getvalue());
                        e.clearFocus();
                    }
                }
            });
        }
    }


    /**
     * The calculation runs synchronously inside the click handler, between showing and stopping
     * the loading indicator.
     */
    private void createBerechnenListener() {
        b_berechnen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("berechnen klick");
                MSUtil.getInst().loading(getActivity(), "Berechne Kredit...");
                //HIER BERECHNEN BUTTON FUNKTION

                //Ist Rate nominal oder effektiv?
                boolean nominal = r_nominal.isChecked();

                // Normalizes the inputs before the calculator reads them, so the computed values
                // match the text left in the fields, including the free-build cap and the vorzAbl
                // default.
                setFormattedFields();
                //Neuen Kreditrechner erzeugen
                kreditrechner kr = new kreditrechner(new geld(String.valueOf(t_kreditsum.getText())), new geld(String.valueOf(t_zinssatz.getText())), new zahl(String.valueOf(t_laufzeit.getText())), new zahl(String.valueOf(t_vorzAbl.getText())), nominal);

                //Rechnen
                kr.rechnen();

                System.out.println(kr.getMtlrate());
                System.out.println(kr.getGesamtaufwand());
                System.out.println(kr.getZinsaufwand());

                //Ausgabe
                l_mtlrate.setText(kr.getMtlrate().getvalue() + " €");
                l_zinsaufwand.setText(kr.getZinsaufwand().getvalue() + " €");
                l_restschuld.setText(kr.getRestschuld().getvalue() + " €");
                // Stops the indicator started at the top of this handler.
                MSUtil.getInst().stopLoading();

            }
        });
    }

    /**
     * Fields are normalized on the UI thread before the task starts, so doInBackground reads
     * already rewritten text.
     */
    private void createPDFListener() {

        b_pdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("PDF klick");
                //PDF ERZEUGEN KNOPF
                setFormattedFields();
                // The string argument is not read by doInBackground.
                new pdf().execute("");

            }
        });

    }

    /**
     * Builds the report in doInBackground, which fills pdf and, when external storage is
     * available, filename; onPostExecute then writes and opens the file on the UI thread.
     */
    private class pdf extends AsyncTask<String, Void, String> {
        /**
         * Raw PDF content taken from pdfwriter after close; it starts empty.
         */
        private StringBuffer pdf;
        private String filename;

        private pdf(){
            this.pdf = new StringBuffer();
            this.filename = null;
        }

        @Override
        protected void onPostExecute(String result){

            // filename is still null here when external storage was unavailable in doInBackground,
            // and nothing is written then.
            if(this.filename != null) {
                // A null file name from writeToExtStorage skips opening a viewer.
                String pdfFileName = MSUtil.writeToExtStorage(this.filename, getActivity().getBaseContext(), pdf);
                if(pdfFileName != null) openPDF(pdfFileName);
            }

            // Stops the indicator from onPreExecute whether or not a file was written.
            MSUtil.getInst().stopLoading();
        }

        @Override
        protected void onPreExecute(){
            MSUtil.getInst().loading(getActivity(), "Erstelle Ergebnis-PDF...");
        }

        @Override
        protected void onProgressUpdate(Void... values){
        }

        @Override
        protected String doInBackground(String... params){

            boolean nominal = r_nominal.isChecked();

            // Repeats the calculate button's computation from the current field text, so the
            // report does not depend on the result labels having been filled.
            kreditrechner kr = new kreditrechner(new geld(String.valueOf(t_kreditsum.getText())), new geld(String.valueOf(t_zinssatz.getText())), new zahl(String.valueOf(t_laufzeit.getText())), new zahl(String.valueOf(t_vorzAbl.getText())), nominal);

            kr.rechnen();

            System.out.println(kr.getMtlrate());
            System.out.println(kr.getGesamtaufwand());
            System.out.println(kr.getZinsaufwand());
            System.out.println("zinssatz:" + kr.getZinssatz());


            //pdf erzeugen
            pdfwriter pdfdoc = new pdfwriter("Kreditrechner");
            pdfdoc.newPage();
            pdfdoc.setFontname("Courier");
            pdfdoc.setRand_oben(40);
            pdfdoc.setRand_unten(40);
            pdfdoc.setRand_links(30);
            // Starting height for writing is the page height minus the current font size and the
            // 40 top margin, set before the title font grows to 22.
            pdfdoc.setHoehe_aktuell(pdfdoc.getHoehe() - pdfdoc.getFontsize() - pdfdoc.getRand_oben());
            pdfdoc.setLinespacing(15);
            pdfdoc.setSkalierung(85);
            pdfdoc.setFontsize(22);
            pdfdoc.write("Kreditrechner");

            pdfdoc.setFontsize(10);
            // The timestamp goes at the left margin, one font size (10) above the current writing
            // height.
            pdfdoc.writexy(MSUtil.getTime(), pdfdoc.getRand_links(), pdfdoc.getHoehe_aktuell() + pdfdoc.getFontsize());
            pdfdoc.setFontsize(14);

            int y = pdfdoc.getHoehe_aktuell();
            int x = pdfdoc.getRand_links();
            // The right column starts 30 units right of the page middle; on a page 600 wide that
            // is x = 330, while the left column starts at the 30 margin.
            int x_mitte = pdfdoc.getBreite()/2 + 30;
            pdfdoc.setFontname("Courier-Bold");
            pdfdoc.writexy("Ihre Eingaben", x, y);
            pdfdoc.writexy("Ergebnis", x_mitte, y);

            pdfdoc.setFontsize(12);
            pdfdoc.setFontname("Courier");
            pdfdoc.write("");

            // The first data row sits two line spacings (30) below the column headings; each later
            // row moves down one spacing of 15.
            y-= pdfdoc.getLinespacing() * 2;
            // Courier is monospaced, so padding the label left-justified to 22 characters and the
            // value right-justified to 12 keeps the columns aligned; "Zinssatz:" (9 characters)
            // gets 13 trailing spaces. The right column pads its labels to 20.
            String str = String.format("%1$-22s %2$12s", "Kreditsumme:", kr.getKreditsumme().getvalue() + MSUtil.curr);
            pdfdoc.writexy(str, x, y);
            str = String.format("%1$-20s %2$12s", "Monatliche Rate:", kr.getMtlrate().getvalue() + MSUtil.curr);
            pdfdoc.writexy(str, x_mitte, y);

            y-= pdfdoc.getLinespacing();
            str = String.format("%1$-22s %2$12s", "Zinssatz:", kr.getZinssatz().getvalue() + " %");
            pdfdoc.writexy(str, x, y);
            str = String.format("%1$-20s %2$12s", "Zinsaufwand:", kr.getZinsaufwand().getvalue() + MSUtil.curr );
            pdfdoc.writexy(str, x_mitte, y);


            y-= pdfdoc.getLinespacing();
            str = String.format("%1$-22s %2$12s", "Laufzeit:", kr.getLz_monate() + " Monate");
            pdfdoc.writexy(str, x, y);
            str = String.format("%1$-20s %2$12s", "Restschuld:", kr.getRestschuld().getvalue() + MSUtil.curr);
            pdfdoc.writexy(str, x_mitte, y);

            y-= pdfdoc.getLinespacing();
            // The early repayment entry appears only in the right column, in its own row below
            // Restschuld.
            str = String.format("%1$-20s %2$12s", "Vorz. Ablösung nach ", kr.getAbloesung_monate() + " Monaten");
            pdfdoc.writexy(str, x_mitte, y);

            // Stamps a page number on every page, 60 units from the right edge and 30 units above
            // the bottom. Only closed pages are counted, so the page is closed first.
            pdfdoc.pageclose();
            for(int i = 0; i < pdfdoc.getAnzahlSeiten(); i++){
                pdfdoc.setAktseite(i);
                pdfdoc.writexy(String.valueOf(i+1), pdfdoc.getBreite()-60, 30);
            }
            pdfdoc.close();
            this.pdf = pdfdoc.getPdfout();

            // Without external storage filename stays null, so onPostExecute writes nothing. The
            // toast is posted to the UI thread because this code runs on the worker thread.
            if(MSUtil.checkExtStorage()) {
                this.filename = MSUtil.makeFileName("Kredit", "pdf");
            }else{
                //Toast muss im UI-Thread angezeigt werden
                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getBaseContext(), "Kein externes Speichermedium verfügbar!" , Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The result is not used; onPostExecute reads the task's fields instead.
            return null;
        }
    }


    /**
     * Rewrites all four inputs in place through geld or zahl, and in the free build replaces a sum
     * above MSUtil.MAX_KREDITSUM with that maximum. Laufzeit is rewritten before the vorzAbl
     * check, so the comparison uses its rewritten text.
     */
    private void setFormattedFields(){
        if(MSUtil.FREE_VERSION && new geld(String.valueOf(t_kreditsum.getText())).getintlvalue() > MSUtil.MAX_KREDITSUM) t_kreditsum.setText(new geld(MSUtil.MAX_KREDITSUM).getvalue());
        else t_kreditsum.setText(new geld(String.valueOf(t_kreditsum.getText())).getvalue());
        t_zinssatz.setText(new geld(String.valueOf(t_zinssatz.getText())).getvalue()); t_laufzeit.setText(new zahl(String.valueOf(t_laufzeit.getText())).getvalue());
        // An early-repayment month that is 0, empty or beyond the term is set to the term. With
        // laufzeit 120, a vorzAbl of 150 or 0 becomes "120".
        if((new zahl(t_vorzAbl.getText().toString()).getintlvalue() == 0) || t_vorzAbl.getText().toString().isEmpty() || new zahl(t_vorzAbl.getText().toString()).getintlvalue() > new zahl(t_laufzeit.getText().toString()).getintlvalue()){
            t_vorzAbl.setText(String.valueOf(new zahl(String.valueOf(t_laufzeit.getText())).getintlvalue()));
        }
    }

    //Dateiname des pdf´s übergeben und anschließend im externen Reader öffnen
    public void openPDF(String pdfFile) {
        // Builds a file Uri for the saved path and asks an installed app to view it as
        // application/pdf. NO_HISTORY keeps the viewer activity off the back stack once the user
        // leaves it.
        Uri path = Uri.fromFile(new File(pdfFile));
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            // When no matching viewer exists, the file stays saved and only a long toast is shown.
            Toast.makeText(getActivity().getBaseContext(), "Es ist keine Anwendung zum Öffnen der PDF Datei installiert." , Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Resets the two amount fields through geld("0") and the month counts to a plain "0", then
     * restores the three result labels to the leerbetrag string resource.
     */
    private void createResetListener() {
        b_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("Reset");
                //RESET FELDER

                //Eingabe reset
                t_kreditsum.setText(new geld("0").getvalue());
                t_zinssatz.setText(new geld("0").getvalue());
                t_laufzeit.setText("0");
                t_vorzAbl.setText("0");

                //Ausgabe reset
                l_mtlrate.setText(R.string.leerbetrag);
                l_zinsaufwand.setText(R.string.leerbetrag);
                l_restschuld.setText(R.string.leerbetrag);

            }
        });
    }

    /**
     * Keeps the two rate-type buttons exclusive by hand: each click handler unchecks the other
     * button when that button is checked.
     */
    private void createRadioButtonListener(){


        r_effektiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Umschalten effektiv/nominal
                if (!r_effektiv.isChecked() && r_nominal.isChecked()){
                    r_nominal.setChecked(false);
                } else if (r_nominal.isChecked()){
                    r_nominal.setChecked(false);
                }
            }
        });

        r_nominal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Umschalten nominal/effektiv
                if (!r_nominal.isChecked() && r_effektiv.isChecked()){
                    r_effektiv.setChecked(false);
                } else if (r_effektiv.isChecked()){
                    r_effektiv.setChecked(false);
                }
            }
        });

    }

    /**
     * Forwards a Uri to the host activity only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast, with a message naming the host, when the host does not implement the
        // listener interface.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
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
