/*
 * Computes an annuity loan's monthly instalment, the debt left after a chosen month, and the
 * interest and total cost up to that month. The constructor takes the loan sum, an annual rate in
 * percent and two month counts. rechnen then fills mtlrate, restschuld, zinsaufwand and
 * gesamtaufwand, which the getters return. With sparkassenformel set, the monthly rate is p/12;
 * otherwise it is the rate that compounds to p over twelve months. A zero rate uses equal parts
 * instead of either formula.
 */
package de.jaldetix.finanzrechner.rechner;

import de.jaldetix.finanzrechner.util.geld;
import de.jaldetix.finanzrechner.util.zahl;

public class kreditrechner {

	geld kreditsumme = new geld("0");
	
	geld zinssatz = new geld("0");
	int lz_monate = 0;
	/**
	 * Month at which the loan is paid off early; rechnen treats 0, or any value beyond lz_monate,
	 * as the full term.
	 */
	int abloesung_monate = 0;
	
	geld restschuld = new geld("0");
	
	geld mtlrate = new geld("0");
	
	/**
	 * True selects the nominal p/12 monthly rate; false selects the rate from the twelfth root of
	 * 1+p.
	 */
	boolean sparkassenformel = false;
	
	geld gesamtaufwand = new geld("0");
	geld zinsaufwand = new geld(0.0);
	
	/**
	 * Keeps the given geld objects themselves, so rechnen's scaling of zinssatz acts on the
	 * caller's object until it is scaled back.
	 */
	public kreditrechner(geld kreditsumme, geld zinssatz, zahl lz_monate,
			zahl abloese_monate, boolean sparkassenformel) {
		
		this.kreditsumme = kreditsumme;
		this.zinssatz = zinssatz;
		this.lz_monate = lz_monate.getintlvalue();
		this.abloesung_monate = abloese_monate.getintlvalue();
		System.out.println("ablöse_monate: "+abloesung_monate);
		this.sparkassenformel = sparkassenformel;
		
		
	}


	public void rechnen(){
		
		if(this.abloesung_monate == 0)
			this.abloesung_monate = this.lz_monate;
		
		if(this.abloesung_monate > this.lz_monate)
			this.abloesung_monate = this.lz_monate;
		
		// Turns percent into a fraction in place on zinssatz; the multiplication by 100 at the end
		// of rechnen undoes it, so the two steps must stay paired.
		zinssatz.setvalue(zinssatz.getdblvalue()/100.0);
		
		// Nominal monthly factor, used only by the sparkassenformel branch: 5 % gives q =
		// 1.0041667.
		double q = 1 + (zinssatz.getdblvalue()/12.0);
		
		if(this.zinssatz.getdblvalue() == 0){
			
			// Without interest both formulas are 0/0; the loan is repaid in equal parts.
			this.mtlrate.setvalue(this.kreditsumme.getdblvalue()/this.lz_monate);
			this.restschuld.setvalue(this.kreditsumme.getdblvalue()-this.mtlrate.getdblvalue()*this.abloesung_monate);
		}
		else if(this.sparkassenformel){
			
			// K·q^n·(q−1)/(q^n−1): 10000 at 5% over 12 months gives about 856.07.
			this.mtlrate.setvalue(this.kreditsumme.getdblvalue()*Math.pow(q, this.lz_monate)*(q-1)/(Math.pow(q, this.lz_monate)-1));
			this.restschuld.setvalue( this.kreditsumme.getdblvalue()*Math.pow(q, this.abloesung_monate)-this.mtlrate.getdblvalue()*(Math.pow(q, this.abloesung_monate)-1)/(q-1) );
			
		}
		else
		{
			
			// The monthly rate is (1+p)^(1/12)−1. For 5 % that is about 0.4074 % instead of 0.4167
			// %, so the instalment comes out slightly lower than with the other formula.
			this.mtlrate.setvalue( this.kreditsumme.getdblvalue()* (Math.pow(1+this.zinssatz.getdblvalue(), (1.0/12.0) )-1)/(1-Math.pow(1+this.zinssatz.getdblvalue(), ( -1.0*this.lz_monate)/12.0)) );
			// Balance after abloesung_monate: the sum compounded over that many months, minus
			// every instalment compounded to that month.
			this.restschuld.setvalue( this.kreditsumme.getdblvalue()*Math.pow(1+this.zinssatz.getdblvalue(), (this.abloesung_monate/12.0))-this.mtlrate.getdblvalue()*(Math.pow(1+this.zinssatz.getdblvalue(), (this.abloesung_monate/12.0))-1)/(Math.pow(1+this.zinssatz.getdblvalue(), (1.0/12.0))-1) );
			
		}
		System.out.println("restschuld: "+this.restschuld);
		
		// When abloesung_monate equals the full term the balance should be zero, and rounding can
		// leave a tiny negative value.
		if(this.restschuld.getdblvalue() < 0)
			this.restschuld.setvalue("0");
		
		this.zinssatz.setvalue( this.zinssatz.getdblvalue()*100.0);
		
		// Payments made minus principal repaid, i.e. the interest paid up to abloesung_monate; the
		// total cost adds the loan sum to it.
		zinsaufwand.setvalue( (abloesung_monate*mtlrate.getdblvalue())-(kreditsumme.getdblvalue()-this.restschuld.getdblvalue()));
		gesamtaufwand.setvalue( kreditsumme.getdblvalue()+zinsaufwand.getdblvalue());
		
		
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
	public int getLz_monate() {
		return lz_monate;
	}
	public void setLz_monate(int lz_monate) {
		this.lz_monate = lz_monate;
	}
	public int getAbloesung_monate() {
		return abloesung_monate;
	}
	public void setAbloesung_monate(int abloesung_monate) {
		this.abloesung_monate = abloesung_monate;
	}
	public geld getRestschuld() {
		return restschuld;
	}
	public void setRestschuld(geld restschuld) {
		this.restschuld = restschuld;
	}
	public geld getMtlrate() {
		return mtlrate;
	}
	public void setMtlrate(geld mtlrate) {
		this.mtlrate = mtlrate;
	}
	public boolean isSparkassenformel() {
		return sparkassenformel;
	}
	public void setSparkassenformel(boolean sparkassenformel) {
		this.sparkassenformel = sparkassenformel;
	}
	public geld getGesamtaufwand() {
		return gesamtaufwand;
	}
	public void setGesamtaufwand(geld gesamtaufwand) {
		this.gesamtaufwand = gesamtaufwand;
	}
	public geld getZinsaufwand() {
		return zinsaufwand;
	}
	public void setZinsaufwand(geld zinsaufwand) {
		this.zinsaufwand = zinsaufwand;
	}
	
	
	
	public static void main(String[] args) {
		
		// 10000 at 5 % over 12 months, paid off after 6: instalment about 856.07, remaining debt
		// about 5062.4, interest about 198.8, total about 10198.8.
		kreditrechner kr = new kreditrechner( new geld(10000.0), new geld(5.0), new zahl("12"),
				new zahl("6"), true);
		
		kr.rechnen();
		
		System.out.println(kr.getMtlrate());
		System.out.println(kr.getGesamtaufwand());
		System.out.println(kr.getZinsaufwand());
		
		
	}
	
	
	
	
	
}
