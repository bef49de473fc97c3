/*
 * Projects a savings balance from a starting deposit, a monthly saving rate and an annual interest
 * rate over zeitraum years. rechnen compounds month by month with the monthly factor q^(1/12) and
 * collects each year's interest. When mitabgsteuer is set, abgsteuer percent of the part above
 * freibetrag is taken off the capital at each 12th month. Afterwards getSaldo, getZinsertrag and
 * getSteuersumme return the final balance, total interest and total tax; before rechnen they are
 * null.
 */
package de.obvarex.rechner;

import de.obvarex.lib.geld.geld;
import de.obvarex.lib.geld.zahl;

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

    public geld getSaldo() {
        return saldo;
    }

    public geld getZinsertrag() {
        return zinsertrag;
    }

    public geld getSteuersumme() {
        return steuersumme;
    }
    
    public zinsrechner (geld einlage, geld rate, geld zinssatz, zahl zeitraum,geld abgsteuer,geld freibetrag,boolean mitabgsteuer) {
        this.einlage = einlage;
        this.rate = rate;
        this.zinssatz = zinssatz;
        this.zeitraum = zeitraum;
        this.abgsteuer = abgsteuer;
        this.freibetrag = freibetrag;
        this.mitabgsteuer = mitabgsteuer;
    }

    /**
     * Wraps the plain values in new geld and zahl objects, so rechnen changes none of the caller's
     * values as it can with the other constructor.
     */
    public zinsrechner (double einlage, double rate, double zinssatz, int zeitraum,double abgsteuer,double freibetrag,boolean mitabgsteuer) {
        this.einlage = new geld(einlage);
        this.rate = new geld(rate);
        this.zinssatz = new geld(zinssatz);
        this.zeitraum = new zahl(""+zeitraum);
        this.abgsteuer = new geld(abgsteuer);
        this.freibetrag = new geld(freibetrag);
        this.mitabgsteuer = mitabgsteuer;
    }
    
    
    public void rechnen() {
        // Without tax, the caller's abgsteuer and freibetrag objects are set to 0 and stay so.
        if (!this.mitabgsteuer) {
            this.abgsteuer.setvalue("0");
            this.freibetrag.setvalue("0");
        } 
        // Years become months in the caller's zahl object, and are turned back at the end.
        this.zeitraum.mul("12");
        geld zinssumme=new geld("0");
        geld zs=new geld ("0");
        geld steuern=new geld("0");
        // A zinssatz of 0 makes q − 1 zero; the rate term's factor is then its limit 1/12.
        double q=1+zinssatz.getdblvalue()/100;
        geld k1=new geld(einlage.getdblvalue());
        for (int i=1;i<=this.zeitraum.getdblvalue();i++) {
            
            // Kapital nach einem Monat: Vormonatskapital mit Monatszins plus verzinste Rate
            // q = 1+p/100
            geld saldo=new geld("0");
            double dsaldo=k1.getdblvalue()*Math.pow(q,(1d/12d));
            // The rate term values twelve monthly rates with their in-year interest, rate × (12 +
            // 6.5·p/100), and scales that to one month with (q^(1/12) − 1)/(q − 1); at 3 % a rate
            // of 100 adds about 100.25.
            dsaldo = dsaldo + rate.getdblvalue()    * (12d+((13d*zinssatz.getdblvalue())/200d)) * (q==1 ? 1d/12d : (Math.pow(q,(1d/12d))-1)/(q-1));
            saldo.setvalue(dsaldo);
            // The month's interest is the new balance minus the rate and the previous capital, so
            // the rate's own interest counts as interest.
            geld zinsertrag=new geld(saldo.getdblvalue());
            zinsertrag.sub(rate.getvalue());
            zinsertrag.sub(k1.getvalue());
            zs.add(zinsertrag.getvalue());

            // Abgeltungsteuer einmal jaehrlich auf die Zinsen ueber dem Freibetrag
            geld steu=new geld ("0");
            // At each 12th month the year's interest zs is taxed above the allowance and reset;
            // e.g. 300 interest, a 100 allowance and 25 percent give 50 tax.
            if (i%12==0) {
                if (zs.getdblvalue()>freibetrag.getdblvalue()) {
                    steu.setvalue(
                            (abgsteuer.getdblvalue()*(zs.getdblvalue()-this.freibetrag.getdblvalue()))/100);
                }
                steuern.add(steu.getvalue());
                zs.setvalue("0");
            }
           
            zinssumme.add(zinsertrag.getvalue());
            
            k1.add(rate.getvalue());
            k1.add(zinsertrag.getvalue());
            // Tax leaves the capital, so later interest grows on the net amount.
            k1.sub(steu.getvalue());
        }
        // The field saldo, which the loop's local shadows, is rebuilt as deposit + months × rate +
        // interest − tax, matching the final k1.
        saldo=new geld(0d);
        saldo.setvalue(einlage.getvalue());
        saldo.add(new geld(zeitraum.getdblvalue()*rate.getdblvalue()).getvalue());
        saldo.add(zinssumme.getvalue());
        
        saldo.sub(steuern.getvalue());
        this.steuersumme=new geld(steuern.getvalue());
        this.zinsertrag=new geld(zinssumme.getdblvalue());
        this.zeitraum.div("12");
    }
    
    /**
     * Example: 1000 at 3 % for 2 years, without rate or tax, grows by 1.03^(1/12) each month to
     * about 1060.90, with 60.90 interest.
     */
    public static void main (String[]args) {
        zinsrechner zr=new zinsrechner(
                new geld (1000d),
                new geld (0d),
                new geld ("3"),
                new zahl("2"),
                new geld (0d),
                new geld (0d),
                true
                );
        zr.rechnen();
        System.out.println(zr.getSaldo());
        System.out.println(zr.getSteuersumme());
        System.out.println(zr.getZinsertrag());
    }
    
}
