/*
 * Supplies list rows for tilgungsplan.werte entries. The constructor passes the list to
 * ArrayAdapter, which takes the row count from it, and keeps its own reference for getView.
 * getView fills six labels of a tilgung_row layout from the entry at that position, appending curr
 * to the five amounts.
 */
package de.jaldetix.finanzrechner.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.jaldetix.finanzrechner.R;
import de.jaldetix.finanzrechner.rechner.tilgungsplan;

import java.util.ArrayList;

public class TilgungListAdapter extends ArrayAdapter<tilgungsplan.werte> {
	private ArrayList<tilgungsplan.werte> werte_list;
	private Context context;
	/**
	 * Suffix added to every amount; the month is shown without it.
	 */
	static String curr = " €";

	public TilgungListAdapter(Context context, ArrayList<tilgungsplan.werte> w) {
		super(context, R.layout.tilgung_row, w);
		this.werte_list = w;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//view erstellen
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View vi = inflater.inflate(R.layout.tilgung_row, parent, false);

		//komponenten suchen
		TextView monat = (TextView) vi.findViewById(R.id.l_monatValue);
		TextView rate = (TextView) vi.findViewById(R.id.l_rateValue);
		TextView zinsanteil = (TextView) vi.findViewById(R.id.l_zanteilValue);
		TextView tilganteil = (TextView) vi.findViewById(R.id.l_tanteilValue);
		TextView sondertilg = (TextView) vi.findViewById(R.id.l_sondertilgValue);
		TextView restdarlehen = (TextView) vi.findViewById(R.id.l_restdarlValue);

		//komponenten füllen
		monat.setText(String.valueOf(werte_list.get(position).monat));
		rate.setText(werte_list.get(position).mtlratebetrag.getvalue() + curr);
		zinsanteil.setText(werte_list.get(position).zinsanteil.getvalue() + curr);
		tilganteil.setText(werte_list.get(position).tilganteil.getvalue() + curr);
		sondertilg.setText(werte_list.get(position).sondertilgung.getvalue() + curr);
		restdarlehen.setText(werte_list.get(position).restdarlehen.getvalue() + curr);
		return vi;
	}
}
