/*
 * Builds a monthly repayment schedule for a loan whose fixed payment comes from an annual interest
 * rate plus an initial repayment rate, both in percent of the loan sum. rechnen steps month by
 * month: each 12th month first subtracts the yearly special repayment, then the payment is split
 * into interest on the remaining debt and repayment. Each month is recorded as a werte row in
 * tilgungsplan and added to the totals in gesamtwerte, and the last payment shrinks to what is
 * left. Each call adds to mtlrate, laufzeit, the plan and the totals without resetting them, so
 * results hold for one call on a fresh object.
 */
package de.obvarex.rechner;

import de.obvarex.lib.geld.geld;

import java.util.ArrayList;

public class tilgungsplan {
    geld kreditsumme=new geld("0");
    geld zinssatz=new geld ("0");
    geld tilgungssatz=new geld("0");
    geld sondertilgung_jaehrlich=new geld("0");
    geld mtlrate=new geld("0");
    geld mtlratebetrag=new geld("0");
    geld zinsanteil=new geld("0");
    geld tilgungsanteil=new geld("0");
    geld restdarlehen=new geld("0");
    
    /**
     * Months counted so far; after rechnen, the number of rows in the plan.
     */
    int laufzeit=0;
    
    /**
     * monat holds the last month, and zinsanteil, tilganteil, mtlratebetrag and sondertilgung hold
     * the sums over all rows.
     */
    werte gesamtwerte=new werte(); 
    ArrayList<werte> tilgungsplan=new ArrayList<werte>();  


    /**
     * One row of the plan; mtlratebetrag is the payment made that month.
     */
    class werte {
        int monat=0;
        geld zinsanteil=new geld("0");
        geld tilganteil=new geld("0");
        geld sondertilgung=new geld("0");
        geld restdarlehen=new geld ("0");
        geld mtlrate=new geld("0");
        geld mtlratebetrag=new geld("0");
    }
    
    public tilgungsplan (double kreditsumme, double zinssatz, double tilgungssatz,double soti) {
        this.kreditsumme=new geld(kreditsumme);
        this.zinssatz=new geld(zinssatz);
        this.tilgungssatz=new geld(tilgungssatz);
        this.sondertilgung_jaehrlich=new geld(soti);
    }
    public void rechnen() {
        // The payment is in percent per year, e.g. 5 + 1 = 6; on 10000 that gives 10000 × 6 / 100
        // / 12 = 50 per month.
        mtlrate.add(zinssatz.getvalue());
        mtlrate.add(tilgungssatz.getvalue());
        mtlratebetrag.setvalue(((kreditsumme.getdblvalue()*mtlrate.getdblvalue())/100d)/12d);
        restdarlehen.setvalue(kreditsumme.getvalue());
        // Runs until the debt is under 0.1, or stops after month 1001 at the latest, which also
        // ends a plan whose payment never covers the interest.
        do {
            
            laufzeit++;
            // In months 12, 24, … the special repayment comes off before interest, so that month's
            // interest is on the lower debt. If it exceeds the debt, the field is cut to what was
            // left and the debt is set to 0.
            if (laufzeit%12==0) {
                restdarlehen.sub(sondertilgung_jaehrlich.getvalue());
                if (restdarlehen.getdblvalue()<0) {
                    sondertilgung_jaehrlich.setvalue(restdarlehen.getdblvalue()+sondertilgung_jaehrlich.getdblvalue());
                    restdarlehen.setvalue("0");
                }
            }
            werte g=new werte();
            g.monat=laufzeit;
            // Monthly interest is debt × percent / 1200; in the first month of the example, 10000
            // × 5 / 1200 = 41.67, leaving 8.33 of repayment.
            g.zinsanteil.setvalue(restdarlehen.getvalue());
            g.zinsanteil.mul(zinssatz.getvalue());
            g.zinsanteil.div("1200");
            
            g.tilganteil.setvalue(mtlratebetrag.getvalue());
            g.tilganteil.sub(g.zinsanteil.getvalue());
            
            // Repayment may not exceed the debt; the payment then becomes interest plus the rest,
            // and the lowered amount is stored in the field.
            if (g.tilganteil.getdblvalue()>restdarlehen.getdblvalue()) {
                g.tilganteil.setvalue(restdarlehen.getdblvalue());
                mtlratebetrag.setvalue(g.zinsanteil.getdblvalue()+g.tilganteil.getdblvalue());
            }
            restdarlehen.sub(g.tilganteil.getvalue());
            g.restdarlehen.setvalue(restdarlehen.getvalue());
            g.mtlratebetrag.setvalue(mtlratebetrag.getvalue());
            
            if (laufzeit%12==0) {
                g.sondertilgung.setvalue(sondertilgung_jaehrlich.getvalue());
                this.gesamtwerte.sondertilgung.add(g.sondertilgung.getvalue());
            }
            
            this.tilgungsplan.add(g);
            
            
            this.gesamtwerte.monat=laufzeit;
            this.gesamtwerte.mtlratebetrag.add(g.mtlratebetrag.getvalue());
            this.gesamtwerte.tilganteil.add(g.tilganteil.getvalue());
            this.gesamtwerte.zinsanteil.add(g.zinsanteil.getvalue());
            
        }
        while (!(restdarlehen.getdblvalue()<0.1) && laufzeit<=1000);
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
    public static void main (String[] args) {
        tilgungsplan tp=new tilgungsplan(10000d,5d,1d,0d);
        tp.rechnen();
        System.out.println(tp.getGesamtwerte().zinsanteil);
        System.out.println(tp.getGesamtwerte().tilganteil);
        System.out.println(tp.getGesamtwerte().mtlratebetrag);
        
    }

 
}
