/*
 * Rebuilds the repayment plan from the four string extras sent by TilgungView: amounts are parsed
 * with geld, the two rates with zahl. It shows the five totals in text views and the monthly rows
 * through TilgungListAdapter. It also stops the loading indicator that TilgungView started before
 * launching this activity.
 */
package de.jaldetix.finanzrechner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import de.jaldetix.finanzrechner.R;
import de.jaldetix.finanzrechner.rechner.tilgungsplan;
import de.jaldetix.finanzrechner.util.MSUtil;
import de.jaldetix.finanzrechner.util.geld;
import de.jaldetix.finanzrechner.util.zahl;

import java.util.ArrayList;

/**
 * Zeigt den berechneten Tilgungsplan mit seinen Gesamtwerten und den
 * monatlichen Werten als Liste an.
 */
public class TilgungsplanList extends Activity {
	
	ListView lv;
	TextView monate, zinsanteil, tilgungsanteil, gesamtbetrag, sondertilg;
	/**
	 * Appended to every amount shown in the totals.
	 */
	static String curr = " €";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tilgungsplan_list);
		setupActionBar();
		

		// getting Values from Calling Intent
		Intent intent = getIntent();
		String darlehen = intent.getStringExtra("darlehen");
		String zanteil = intent.getStringExtra("zinssatz");
		String tanteil = intent.getStringExtra("tilgsatz");
		String sondertilgung = intent.getStringExtra("sondertilg");
		
		// The rates go through zahl rather than geld, while the loan amount and special repayment
		// use geld. rechnen must run before getGesamtwerte or getTilgungsplan is read.
		tilgungsplan tp = new tilgungsplan(new geld(darlehen).getdblvalue(), new zahl(String.valueOf(zanteil)).getdblvalue(), new zahl(String.valueOf(tanteil)).getdblvalue(), new geld(sondertilgung).getdblvalue());
		tp.rechnen();
		
		System.out.println("Zinsanteil: " + tp.getGesamtwerte().zinsanteil);
		System.out.println("Tilgungsateil: " + tp.getGesamtwerte().tilganteil);
		System.out.println("Monatliche Raten gesamt: " + tp.getGesamtwerte().mtlratebetrag);
		
		//Write Totals
		monate = (TextView) findViewById(R.id.l_anzmonateValue);
		monate.setText(String.valueOf(tp.getGesamtwerte().monat));
		
		zinsanteil = (TextView) findViewById(R.id.l_zinsanteilValue);
		zinsanteil.setText(tp.getGesamtwerte().zinsanteil.getvalue() + curr);

		tilgungsanteil = (TextView) findViewById(R.id.l_tilgungsanteilValue);
		tilgungsanteil.setText(tp.getGesamtwerte().tilganteil.getvalue() + curr);
		
		gesamtbetrag = (TextView) findViewById(R.id.l_mtlratebetragValue);
		gesamtbetrag.setText(tp.getGesamtwerte().mtlratebetrag.getvalue() + curr);
		
		sondertilg = (TextView) findViewById(R.id.l_sondertilgValue);
		sondertilg.setText(tp.getGesamtwerte().sondertilgung.getvalue() + curr);

		
		// Listview
		lv = (ListView) findViewById(R.id.tilgungsList);
		ArrayList<tilgungsplan.werte> werte_list = tp.getTilgungsplan();

		for (int i = 0; i < tp.getTilgungsplan().size(); i++) {
			System.out.println(tp.getTilgungsplan().get(i).mtlrate);
		}
		
		// The adapter receives the same list instance that getTilgungsplan returned.
		lv.setAdapter(new TilgungListAdapter(this, werte_list));
		
		// Called only after the totals and the list are set, so the indicator stays up for the
		// whole computation.
		MSUtil.getInst().stopLoading();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		// The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			b = true;
			break;
		default:
			// Every item other than home falls through to the default handling.
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

}
