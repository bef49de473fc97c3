/*
 * Simulates a savings balance month by month from an initial deposit, a monthly rate and an annual
 * rate in percent over a number of years. It can deduct a tax percentage on each year's interest
 * above an annual allowance. Inputs come through either constructor or the setters; rechnen
 * computes saldo, zinsertrag and steuersumme, which the getters then return. rechnen scales
 * zeitraum to months in place and back to years at its end. Without mitabgsteuer it sets abgsteuer
 * and freibetrag to zero in place.
 */
package de.jaldetix.finanzrechner.rechner;

import de.jaldetix.finanzrechner.util.geld;
import de.jaldetix.finanzrechner.util.zahl;

public class zinsrechner {

	geld saldo;
	geld steuersumme;
	geld zinsertrag;
	geld einlage;
	geld rate;
	geld zinssatz;
	zahl zeitraum;
	geld abgsteuer;
	geld freibetrag;
	boolean mitabgsteuer;
	
	public void setEinlage(geld einlage) {
		this.einlage = einlage;
	}
	
	public void setRate(geld rate) {
		this.rate = rate;
	}
	
	public void setZinssatz(geld zinssatz) {
		this.zinssatz = zinssatz;
	}
	
	public void setZeitraum(zahl zeitraum) {
		this.zeitraum = zeitraum;
	}

	public void setAbgsteuer(geld abgsteuer) {
		this.abgsteuer = abgsteuer;
	}

	public void setFreibetrag(geld freibetrag) {
		this.freibetrag = freibetrag;
	}

	public void setMitabgsteuer(boolean mitabgsteuer) {
		this.mitabgsteuer = mitabgsteuer;
	}

	
	
	// Ausgabe
	
	public geld getSaldo() {
		return saldo;
	}

	public geld getZinsertrag() {
		return zinsertrag;
	}

	public geld getSteuersumme() {
		return steuersumme;
	}

	public geld getEinlage() {
		return einlage;
	}

	public geld getRate() {
		return rate;
	}

	public geld getZinssatz() {
		return zinssatz;
	}

	public zahl getZeitraum() {
		return zeitraum;
	}

	public geld getAbgsteuer() {
		return abgsteuer;
	}

	public geld getFreibetrag() {
		return freibetrag;
	}

	public boolean isMitabgsteuer() {
		return mitabgsteuer;
	}
	
	public void setZinsertrag(geld zinsertrag) {
		this.zinsertrag = zinsertrag;
	}

	public void setSteuersumme(geld steuersumme) {
		this.steuersumme = steuersumme;
	}
	
	
	public void setSaldo(geld saldo) {
		this.saldo = saldo;
	}


	public zinsrechner(geld einlage, geld rate, geld zinssatz, zahl zeitraum,
			geld abgsteuer, geld freibetrag, boolean mitabgsteuer) {
		super();
		this.einlage = einlage;
		this.rate = rate;
		this.zinssatz = zinssatz;
		this.zeitraum = zeitraum;
		this.abgsteuer = abgsteuer;
		this.freibetrag = freibetrag;
		this.mitabgsteuer = mitabgsteuer;
		
		
	}

	
	/**
	 * Wraps the plain values in geld and zahl; zeitraum reaches zahl as its decimal string.
	 */
	public zinsrechner(double einlage, double rate, double zinssatz, int zeitraum,
			double abgsteuer, double freibetrag, boolean mitabgsteuer) {
		super();
		this.einlage = new geld(einlage);
		this.rate = new geld(rate);
		this.zinssatz = new geld(zinssatz);
		this.zeitraum = new zahl(""+zeitraum);
		this.abgsteuer = new geld(abgsteuer);
		this.freibetrag = new geld(freibetrag);
		this.mitabgsteuer = mitabgsteuer;
		
		
	}
	
	public void rechnen(){
		if( !this.mitabgsteuer ){
			// Zeroes the held objects themselves, so the getters report 0 for both afterwards.
			this.abgsteuer.setvalue("0");
			this.freibetrag.setvalue("0");
		}
		// Converts years to months in place; the end of rechnen undoes this.
		this.zeitraum.mul("12");
		geld zinssumme = new geld("0");
		geld zs = new geld("0");
		geld steuern = new geld("0");
		// Monthly factor q^(1/12): 1000 at 3% over 2 years grows to about 1060.90. A zero rate
		// makes the rate term below 0/0, so its limit 1/12 stands in then.
		double q = 1 + (this.zinssatz.getdblvalue() / 100);
		// k1 is the running balance, so einlage itself stays unchanged.
		geld k1 = new geld(this.einlage.getdblvalue());
		for (int i=1; i <= this.zeitraum.getdblvalue(); i++) {
			// Saldo nach einem Monat: Kapital mit Monatszins plus verzinste Rate
			geld saldo1 = new geld("0");
			double dsaldo = k1.getdblvalue()*Math.pow(q, 1.0/12.0);
			// Rate term: for q = 1 the factor is 1/12 and the term is exactly the rate. Otherwise
			// (12 + 6.5·p/100) times the root-based factor adds the interest the rate earns.
			dsaldo += this.rate.getdblvalue()*(12.0 + 13.0*this.zinssatz.getdblvalue() / 200.0)*
					( q == 1 ? 1.0/12.0 : (Math.pow(q, 1.0/12.0)-1) / (q - 1) ) ;
			saldo1.setvalue(dsaldo);
			
			// The month's interest is the new balance minus the old balance and minus the rate
			// paid in.
			geld zinsertrag = new geld(saldo1.getdblvalue());
			zinsertrag.sub(this.rate.getvalue());
			zinsertrag.sub(k1.getvalue());
		
			zs.add(zinsertrag.getvalue());		
			
			geld steu = new geld("0");
			// At each year end the year's interest zs is taxed above freibetrag: 1200 interest, an
			// 801 allowance and 25 % give (1200−801)·25/100 = 99.75.
			if( (i % 12) == 0) {	
				if(zs.getdblvalue() > this.freibetrag.getdblvalue()){
					steu.setvalue( (this.abgsteuer.getdblvalue()* (zs.getdblvalue() - this.freibetrag.getdblvalue()))/100.0 );
				}
				
				steuern.add(steu.getvalue());	
				// zs restarts for the next year, so months after the last full year are never
				// taxed.
				zs.setvalue("0");
				
			}
			
			zinssumme.add(zinsertrag.getvalue());
			k1.add(this.rate.getvalue());
			k1.add(zinsertrag.getvalue());
			
			// The tax leaves the balance in the year-end month, so later interest accrues on the
			// taxed balance.
			k1.sub(steu.getvalue());
			
		}
		
		
		// saldo is rebuilt from the same parts k1 collected: deposit plus all rates plus all
		// interest, minus all tax.
		this.saldo = new geld(0.0);
		this.saldo.setvalue( this.einlage.getvalue());
		this.saldo.add(new geld(this.zeitraum.getdblvalue()*this.rate.getdblvalue()).getvalue());
		this.saldo.add(zinssumme.getvalue());
		this.saldo.sub(steuern.getvalue());
		
		
		this.steuersumme = new geld(steuern.getvalue());
		this.zinsertrag = new geld(zinssumme.getdblvalue());
		
		// Converts back to years, so the caller's zahl reads as before.
		this.zeitraum.div("12");
	}
	

	public static void main(String[] args) {
		
		// With no monthly rate and no tax, zinsertrag is about 60.90 and steuersumme is 0.
		zinsrechner zr = new zinsrechner(new geld(1000.0),new geld(0.0),new geld("3"),new zahl("2"),
				new geld(0.0),new geld(0.0),true);
		
		zr.rechnen();
		
		System.out.println(zr.getSaldo());
		System.out.println(zr.getSteuersumme());
		System.out.println(zr.getZinsertrag());
		
		
	}

	
	
	
}
