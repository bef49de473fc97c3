/*
 * Computes an annuity loan: the monthly rate that pays off kreditsumme over lz_monate, the debt
 * left after abloesung_monate payments, and the interest and total cost up to then. The
 * constructor takes the inputs, rechnen fills mtlrate, restschuld, zinsaufwand and gesamtaufwand,
 * and the getters return those same geld objects, so they hold results only after rechnen. The
 * monthly interest is either the annual rate divided by twelve or, by default, the conformal rate
 * that compounds to the annual one over twelve months. Without interest the repayment is linear.
 */
package de.obvarex.rechner;

import de.obvarex.lib.geld.geld;
import de.obvarex.lib.geld.zahl;

public class kreditrechner {
    geld kreditsumme=new geld("0");
    geld zinssatz=new geld("0");
    int lz_monate=0;
    int abloesung_monate=0;
    
    
    geld restschuld=new geld("0");
    geld mtlrate=new geld("0");
    boolean sparkassenformel=false;
    geld gesamtaufwand=new geld("0");
    geld zinsaufwand=new geld(0.00);

    /**
     * Keeps the caller's kreditsumme and zins objects, not copies, and reads both zahl values as
     * whole months.
     */
    public kreditrechner(geld kreditsumme, geld zins, zahl lang, zahl abloese,boolean skf ) {
        this.kreditsumme=kreditsumme;
        zinssatz=zins;
        lz_monate=lang.getintvalue();
        abloesung_monate=abloese.getintvalue();
        sparkassenformel=skf;
    }
    public void rechnen () {
        // A payoff month of 0 means the full term, and a payoff past the end is cut to it, so the
        // power terms below never run beyond lz_monate.
        if (abloesung_monate==0)
            abloesung_monate=lz_monate;
        if (abloesung_monate>lz_monate)
            abloesung_monate=lz_monate;
        // zinssatz is the caller's geld object, so its value becomes a fraction in place and is
        // turned back into percent at the end of rechnen.
        zinssatz.setvalue(zinssatz.getdblvalue()/100);
        // lz_monate 0 makes both formulas divide by zero.
        double q=(1+zinssatz.getdblvalue()/12);
        
        if (zinssatz.getdblvalue()==0) {
            // Without interest the formulas are 0/0; the loan is repaid in equal parts.
            mtlrate.setvalue(kreditsumme.getdblvalue()/lz_monate);
            // With 10000 over 12 months the rate is 833.33, and after 6 months 5000 remain.
            restschuld.setvalue(kreditsumme.getdblvalue()-mtlrate.getdblvalue()*abloesung_monate);
        }
        else if (sparkassenformel) {
            // Annuitaet mit Monatszins = Jahreszins / 12
            mtlrate.setvalue( 
                              (kreditsumme.getdblvalue()*Math.pow(q,lz_monate)*(q-1))
                              / (Math.pow(q,lz_monate)-1)
                            );
            // The debt grows by q for each month paid, minus the rates grown the same way as a
            // geometric sum; at abloesung_monate = lz_monate this is zero up to rounding.
            restschuld.setvalue( 
                               kreditsumme.getdblvalue()*Math.pow(q,abloesung_monate) 
                                - (mtlrate.getdblvalue()*(Math.pow(q,abloesung_monate)-1)/(q-1))
                               );
        }
        else { 
            // Annuitaet mit konformem Monatszins = (1 + Jahreszins)^(1/12) - 1
            mtlrate.setvalue(
        	              (kreditsumme.getdblvalue()*(Math.pow(1+zinssatz.getdblvalue(),1d/12d)-1))
        	              /(1-Math.pow(1+zinssatz.getdblvalue(),(-1d)*(lz_monate*1d)/12d))
        	            );
            // This is the same balance with the conformal factor: (1+zins)^(n/12) over n months,
            // with the rate sum divided by the monthly rate (1+zins)^(1/12) − 1.
            restschuld.setvalue(
              kreditsumme.getdblvalue()*Math.pow(1+zinssatz.getdblvalue(), abloesung_monate/12d)
                -mtlrate.getdblvalue()*
                (Math.pow(1+zinssatz.getdblvalue(), abloesung_monate/12d) -1)
                /(Math.pow(1+zinssatz.getdblvalue(),1d/12d)-1)
                
              );
        }
        // Rounding at the full term can leave a tiny negative remainder, which is shown as 0.
        if (restschuld.getdblvalue() < 0)
            restschuld.setvalue("0");
        zinssatz.setvalue(zinssatz.getdblvalue()*100);
        
        // Rates paid minus principal repaid is the interest paid. In the example: 6 × 848.96 −
        // 4956.9 ≈ 136.9. The total cost is the loan sum plus that interest.
        zinsaufwand.setvalue((abloesung_monate*mtlrate.getdblvalue())-(kreditsumme.getdblvalue()-restschuld.getdblvalue()));
        gesamtaufwand.setvalue(kreditsumme.getdblvalue()+zinsaufwand.getdblvalue());
        
    }
    public geld getKreditsumme() {
        return kreditsumme;
    }
    public void setKreditsumme(geld kreditsumme) {
        this.kreditsumme = kreditsumme;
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
    /**
     * Example: 10000 at 3,5 percent over 12 months, paid off after 6, with the conformal formula;
     * it prints rate, total cost, interest and remaining debt of about 848.96, 10136.9, 136.9 and
     * 5043.1.
     */
    public static void main (String[]args) {
        kreditrechner kr =new kreditrechner(new geld(10000d),new geld("3,5"),new zahl("12"),new zahl("6"),false);
        kr.rechnen();
        System.out.println(kr.getMtlrate());
        System.out.println(kr.getGesamtaufwand());
        System.out.println(kr.getZinsaufwand());
        System.out.println(kr.getRestschuld());
        
    }
}
