/*
 * Builds a month-by-month repayment plan for a loan with a fixed monthly payment: the loan sum
 * times the annual interest plus repayment rate, divided by twelve. The constructor takes both
 * rates in percent and an annual special repayment. rechnen splits each month's payment into
 * interest and repayment and deducts the special repayment every twelfth month. It appends one
 * werte row per month to tilgungsplan and adds the amounts into gesamtwerte. rechnen adds to
 * mtlrate, laufzeit, the list and the totals without resetting them, so a second call on the same
 * object builds on the first run's values.
 */
package de.jaldetix.finanzrechner.rechner;

import de.jaldetix.finanzrechner.util.geld;

import java.util.ArrayList;

public class tilgungsplan {

	geld kreditsumme = new geld("0");
	
	geld zinssatz = new geld("0");
	geld tilgungssatz = new geld("0");
	
	geld sondertilgung_jaehrlich = new geld("0");
	
	geld mtlrate = new geld("0");
	
	geld mtlratebetrag = new geld("0"); // mtlsrate in Euro
	
	geld zinsanteil = new geld("0");
	
	geld tilgungsanteil = new geld("0");
	
	geld restdarlehen = new geld("0");
	
	int laufzeit = 0;
	
	
	werte gesamtwerte = new werte();
	
	/**
	 * One plan row. The same type serves as gesamtwerte, where monat holds the last month and the
	 * amounts hold running sums.
	 */
	public class werte{
		
		public int monat = 0;
		public geld zinsanteil = new geld("0");
		public geld tilganteil = new geld("0");
		public geld sondertilgung = new geld("0");
		
		public geld restdarlehen = new geld("0");
		
		public geld mtlrate = new geld("0");
		public geld mtlratebetrag = new geld("0");
		
	}
	
	
	ArrayList<werte> tilgungsplan = new ArrayList<werte>();
	
	public tilgungsplan(double kreditsumme, double zinssatz,
			double tilgungssatz, double soti) {
		
		this.kreditsumme = new geld(kreditsumme);
		this.zinssatz = new geld(zinssatz);
		this.tilgungssatz = new geld(tilgungssatz);
		this.sondertilgung_jaehrlich = new geld(soti);
		
		
	}


	@Override
	public String toString() {
		return "tilgungsplan [kreditsumme=" + kreditsumme + ", zinssatz="
				+ zinssatz + ", tilgungssatz=" + tilgungssatz
				+ ", sondertilgung_jaehrlich=" + sondertilgung_jaehrlich
				+ ", mtlrate=" + mtlrate + ", mtlratebetrag=" + mtlratebetrag
				+ ", zinsanteil=" + zinsanteil + ", tilgungsanteil="
				+ tilgungsanteil + ", restdarlehen=" + restdarlehen
				+ ", laufzeit=" + laufzeit + ", gesamtwerte=" + gesamtwerte
				+ ", tilgungsplan=" + tilgungsplan + "]";
	}
	
	
	public void rechnen(){
		
		
		// A loan sum of zero or less leaves the plan empty and laufzeit at 0.
		if(this.kreditsumme.getdblvalue() <= 0)
			return;
		
		// Annual payment rate in percent: 2 % interest plus 3 % repayment gives 5.
		this.mtlrate.add(this.zinssatz.getvalue());
		this.mtlrate.add(this.tilgungssatz.getvalue());
		
		System.out.println("mtl rate: "+mtlrate.getdblvalue());
		
		// Fixed monthly payment: 100000 at 5 % gives 100000·5/100/12 ≈ 416.67.
		this.mtlratebetrag.setvalue( this.kreditsumme.getdblvalue()* this.mtlrate.getdblvalue()/100.0/12.0 );
		
		this.restdarlehen.setvalue(this.kreditsumme.getvalue());
		
		
		
		do{
			
			this.laufzeit++;
			
			// Every twelfth month the special repayment is taken off before interest is computed,
			// so that month's interest already falls on the lower balance.
			if(this.laufzeit%12 == 0){
				this.restdarlehen.sub(this.sondertilgung_jaehrlich.getvalue());
				
				// If the special repayment exceeds the balance, the recorded amount shrinks to
				// what was left and the balance becomes 0.
				if(this.restdarlehen.getdblvalue() < 0){
					
					this.sondertilgung_jaehrlich.setvalue(this.restdarlehen.getdblvalue()+this.sondertilgung_jaehrlich.getdblvalue());
					this.restdarlehen.setvalue("0");
					
				}
				
			}
			
			werte g = new werte();
			
			g.monat = this.laufzeit;
			
			// Monthly interest is balance × annual percent / 1200: 10000 at 4 % gives 33.33.
			g.zinsanteil.setvalue(this.restdarlehen.getvalue());
			g.zinsanteil.mul(this.zinssatz.getvalue());
			g.zinsanteil.div("1200");
			
			g.tilganteil.setvalue(this.mtlratebetrag.getvalue());
			g.tilganteil.sub(g.zinsanteil.getvalue());
			
			// In the last month the repayment is capped at the remaining balance, and the payment
			// shrinks to interest plus that remainder.
			if(g.tilganteil.getdblvalue() > this.restdarlehen.getdblvalue()){
				
				g.tilganteil.setvalue(this.restdarlehen.getdblvalue());
				this.mtlratebetrag.setvalue( g.zinsanteil.getdblvalue() + g.tilganteil.getdblvalue());
				
			}
			
			this.restdarlehen.sub(g.tilganteil.getvalue());
			g.restdarlehen.setvalue(this.restdarlehen.getvalue());
			
			g.mtlratebetrag.setvalue(this.mtlratebetrag.getvalue());
			
			// Months 12, 24, … also record the special repayment, both in the row and in the
			// totals.
			if(this.laufzeit%12 == 0){
				g.sondertilgung.setvalue(this.sondertilgung_jaehrlich.getvalue());
				this.gesamtwerte.sondertilgung.add(g.sondertilgung.getvalue());
			}
			
			tilgungsplan.add(g);
			
			this.gesamtwerte.monat = this.laufzeit;
			
		
			this.gesamtwerte.mtlratebetrag.add(g.mtlratebetrag.getvalue());
			this.gesamtwerte.tilganteil.add(g.tilganteil.getvalue());
			this.gesamtwerte.zinsanteil.add(g.zinsanteil.getvalue());
			
			
			
			// Stops once less than 0.1 remains; that remainder gets no further row.
			if(this.restdarlehen.getdblvalue() < 0.1)
				break;
			
			// If the payment does not exceed the interest, tilganteil is zero or negative and the
			// balance never falls. In that case this cap ends the loop after 1001 rows.
			if(this.laufzeit > 1000) // absichern
				break;
			
		}while(true);
		
		
	}
	
	
	
	public geld getKreditsumme() {
		return kreditsumme;
	}


	public void setKreditsumme(geld kreditsumme) {
		this.kreditsumme = kreditsumme;
	}


	public geld getZinssatz() {
		return zinssatz;
	}


	public void setZinssatz(geld zinssatz) {
		this.zinssatz = zinssatz;
	}


	public geld getTilgungssatz() {
		return tilgungssatz;
	}


	public void setTilgungssatz(geld tilgungssatz) {
		this.tilgungssatz = tilgungssatz;
	}


	public geld getSondertilgung_jaehrlich() {
		return sondertilgung_jaehrlich;
	}


	public void setSondertilgung_jaehrlich(geld sondertilgung_jaehrlich) {
		this.sondertilgung_jaehrlich = sondertilgung_jaehrlich;
	}


	public geld getMtlrate() {
		return mtlrate;
	}


	public void setMtlrate(geld mtlrate) {
		this.mtlrate = mtlrate;
	}


	public geld getMtlratebetrag() {
		return mtlratebetrag;
	}


	public void setMtlratebetrag(geld mtlratebetrag) {
		this.mtlratebetrag = mtlratebetrag;
	}


	public geld getZinsanteil() {
		return zinsanteil;
	}


	public void setZinsanteil(geld zinsanteil) {
		this.zinsanteil = zinsanteil;
	}


	public geld getTilgungsanteil() {
		return tilgungsanteil;
	}


	public void setTilgungsanteil(geld tilgungsanteil) {
		this.tilgungsanteil = tilgungsanteil;
	}


	public int getLaufzeit() {
		return laufzeit;
	}


	public void setLaufzeit(int laufzeit) {
		this.laufzeit = laufzeit;
	}


	public werte getGesamtwerte() {
		return gesamtwerte;
	}


	public void setGesamtwerte(werte gesamtwerte) {
		this.gesamtwerte = gesamtwerte;
	}


	public ArrayList<werte> getTilgungsplan() {
		return tilgungsplan;
	}


	public void setTilgungsplan(ArrayList<werte> tilgungsplan) {
		this.tilgungsplan = tilgungsplan;
	}


	public static void main(String[] args) {
		
		// 10000 at 0 % interest and 10 % repayment: about 83.33 a month, no interest, paid off
		// after about 120 months.
		tilgungsplan tp = new tilgungsplan(10000, 0, 10, 0);
		
		tp.rechnen();
		
		System.out.println(tp.getGesamtwerte().zinsanteil);
		System.out.println(tp.getGesamtwerte().tilganteil);
		System.out.println(tp.getGesamtwerte().mtlratebetrag);
		
		
	}
	
	
	
	
}
