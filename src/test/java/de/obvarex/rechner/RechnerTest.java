/*
 * Runs the library's kreditrechner, zinsrechner and tilgungsplan on fixed inputs. It compares them
 * with expected amounts and with the app's classes of the same names under
 * de.jaldetix.finanzrechner. Amounts are compared as formatted strings from getvalue, such as
 * "1.060,90". ausgabe captures what a run prints, so the demo mains can be checked line by line
 * and the app calculators' console output stays out of the log.
 */
package de.obvarex.rechner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.obvarex.lib.geld.geld;
import de.obvarex.lib.geld.zahl;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The library's calculators, their demo mains, and the app's copies of them.
 */
public class RechnerTest {

	/**
	 * Lets lambdas and method references that throw checked exceptions be passed, which Runnable
	 * does not allow.
	 */
	interface Lauf {
		void run() throws Exception;
	}

	static String[] ausgabe(Lauf lauf) throws Exception {
		PrintStream alt = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Output is captured as UTF-8, and System.out is restored in finally even when the run
		// throws. Splitting on \R accepts any line break and drops trailing empty lines.
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			lauf.run();
		} finally {
			System.setOut(alt);
		}
		return b.toString("UTF-8").split("\\R");
	}

	/** The app's loan calculator, run; its console output is dropped. */
	static de.jaldetix.finanzrechner.rechner.kreditrechner appKredit(String summe, String zins, String lz, String abl, boolean nominal) throws Exception {
		// The app's calculator takes its own geld and zahl types, built from the same
		// German-formatted strings.
		de.jaldetix.finanzrechner.rechner.kreditrechner a = new de.jaldetix.finanzrechner.rechner.kreditrechner(
				new de.jaldetix.finanzrechner.util.geld(summe), new de.jaldetix.finanzrechner.util.geld(zins),
				new de.jaldetix.finanzrechner.util.zahl(lz), new de.jaldetix.finanzrechner.util.zahl(abl), nominal);
		ausgabe(a::rechnen);
		return a;
	}

	@Test
	public void mainsGebenIhreBeispiele() throws Exception {
		assertArrayEquals(new String[] { "848,97", "10.136,80", "136,80", "5.043,00" }, ausgabe(() -> kreditrechner.main(null)));
		assertArrayEquals(new String[] { "1.060,90", "0,00", "60,90" }, ausgabe(() -> zinsrechner.main(null)));
		assertArrayEquals(new String[] { "11.545,61", "10.000,00", "21.545,61" }, ausgabe(() -> tilgungsplan.main(null)));
	}

	@Test
	public void appRechnerStimmenMitDerBibliothekUeberein() throws Exception {
		// Both rate modes must give identical rounded results in the library and in the app.
		for (boolean nominal : new boolean[] { true, false }) {
			kreditrechner k = new kreditrechner(new geld("25.000"), new geld("4,2"), new zahl("60"), new zahl("24"), nominal);
			k.rechnen();
			de.jaldetix.finanzrechner.rechner.kreditrechner a = appKredit("25.000", "4,2", "60", "24", nominal);
			assertEquals(k.getMtlrate().getvalue(), a.getMtlrate().getvalue());
			assertEquals(k.getRestschuld().getvalue(), a.getRestschuld().getvalue());
			assertEquals(k.getGesamtaufwand().getvalue(), a.getGesamtaufwand().getvalue());
			assertEquals(k.getZinsaufwand().getvalue(), a.getZinsaufwand().getvalue());
		}
		zinsrechner z = new zinsrechner(5000, 100, 2.5, 10, 25, 1000, true);
		z.rechnen();
		de.jaldetix.finanzrechner.rechner.zinsrechner za = new de.jaldetix.finanzrechner.rechner.zinsrechner(5000, 100, 2.5, 10, 25, 1000, true);
		za.rechnen();
		assertEquals(z.getSaldo().getvalue(), za.getSaldo().getvalue());
		assertEquals(z.getSteuersumme().getvalue(), za.getSteuersumme().getvalue());

		tilgungsplan t = new tilgungsplan(20000, 4, 3, 2000);
		t.rechnen();
		de.jaldetix.finanzrechner.rechner.tilgungsplan ta = new de.jaldetix.finanzrechner.rechner.tilgungsplan(20000, 4, 3, 2000);
		ausgabe(ta::rechnen);
		assertEquals(t.getTilgungsplan().size(), ta.getTilgungsplan().size());
		assertEquals(t.getGesamtwerte().zinsanteil.getvalue(), ta.getGesamtwerte().zinsanteil.getvalue());
		assertEquals(t.getGesamtwerte().sondertilgung.getvalue(), ta.getGesamtwerte().sondertilgung.getvalue());
	}

	@Test
	public void kreditAbloesungNullOderZuSpaetIstDieLaufzeit() {
		for (String abl : new String[] { "0", "99" }) {
			kreditrechner k = new kreditrechner(new geld("12.000"), new geld("6"), new zahl("24"), new zahl(abl), true);
			k.rechnen();
			// A payoff month of 0, or one past the 24-month term, falls back to the full term.
			// Nothing then remains, and the interest is whatever the 24 rates pay beyond the 12000
			// borrowed.
			assertEquals(24, k.getAbloesung_monate());
			assertEquals("0,00", k.getRestschuld().getvalue());
			assertEquals(24 * k.getMtlrate().getdblvalue() - 12000, k.getZinsaufwand().getdblvalue(), 1e-6);
			assertEquals(24 * k.getMtlrate().getdblvalue(), k.getGesamtaufwand().getdblvalue(), 1e-6);
			// The rate field still holds 6 after rechnen, so the percentage is not overwritten by
			// a converted value.
			assertEquals(6, k.zinssatz.getdblvalue(), 1e-12);
		}
	}

	@Test
	public void ohneZinsenGleicheTeileUndZweimalRechnen() throws Exception {
		for (boolean nominal : new boolean[] { true, false }) {
			kreditrechner k = new kreditrechner(new geld("12.000"), new geld("0"), new zahl("24"), new zahl("18"), nominal);
			k.rechnen();
			de.jaldetix.finanzrechner.rechner.kreditrechner a = appKredit("12.000", "0", "24", "18", nominal);
			for (String[] w : new String[][] { { k.getMtlrate().getvalue(), k.getRestschuld().getvalue(), k.getZinsaufwand().getvalue() },
					{ a.getMtlrate().getvalue(), a.getRestschuld().getvalue(), a.getZinsaufwand().getvalue() } })
				assertArrayEquals(new String[] { "500,00", "3.000,00", "0,00" }, w);
		}
		zinsrechner z = new zinsrechner(1000, 100, 0, 1, 25, 0, false);
		de.jaldetix.finanzrechner.rechner.zinsrechner za = new de.jaldetix.finanzrechner.rechner.zinsrechner(1000, 100, 0, 1, 25, 0, false);
		z.rechnen();
		za.rechnen();
		assertEquals("2.200,00", z.getSaldo().getvalue());
		assertEquals("2.200,00", za.getSaldo().getvalue());
		assertEquals("0,00", za.getZinsertrag().getvalue());

		// Each call works on the term in years and the rate in percent.
		zinsrechner zwei = new zinsrechner(1000, 0, 3, 2, 0, 0, true);
		zwei.rechnen();
		zwei.rechnen();
		// A second call gives the same result as one: 1000 × 1.03² = 1060.90.
		assertEquals("1.060,90", zwei.getSaldo().getvalue());
		kreditrechner k = new kreditrechner(new geld("10.000"), new geld("5"), new zahl("12"), new zahl("6"), true);
		k.rechnen();
		k.rechnen();
		// 856,07 is the annuity for 10000 at 5 % over 12 months, with r = 0.05 / 12: 10000 · r /
		// (1 − (1 + r)^−12).
		assertEquals("856,07", k.getMtlrate().getvalue());
	}

	@Test
	public void tilgungSondertilgungJaehrlichUndLetzteRateGekappt() {
		tilgungsplan t = new tilgungsplan(1200, 0, 50, 1000);
		t.rechnen();
		// 50 a month; in month 12 the special repayment takes only the 650 still owed
		assertEquals(12, t.getTilgungsplan().size());
		// By then 11 × 50 = 550 has been repaid, so 1200 − 550 = 650 is left for the special
		// repayment and the row's regular share is 0.
		assertEquals("650,00", t.getTilgungsplan().get(11).sondertilgung.getvalue());
		assertEquals("0,00", t.getTilgungsplan().get(11).tilganteil.getvalue());
		assertEquals("550,00", t.getGesamtwerte().tilganteil.getvalue());

		tilgungsplan rest = new tilgungsplan(1000, 0, 70, 0);
		rest.rechnen();
		// 58,33 a month, each row booked rounded, so the 18th pays the last 8,39
		assertEquals(18, rest.getTilgungsplan().size());
		// 17 × 58,33 = 991,61, which leaves 1000 − 991,61 = 8,39.
		assertEquals("8,39", rest.getTilgungsplan().get(17).mtlratebetrag.getvalue());

		tilgungsplan endlos = new tilgungsplan(1000, 5, 0, 0);
		endlos.rechnen();
		// With neither a monthly nor a special repayment, the run is expected to stop at a term of
		// 1001 months.
		assertEquals(1001, endlos.getLaufzeit());
	}

	@Test
	public void zinsSteuerJahrUeberDemFreibetrag() {
		zinsrechner z = new zinsrechner(10000, 0, 12, 1, 25, 1000, true);
		z.rechnen();
		// 1.200,01 interest (twelve rounded months), 25 % of 200,01
		assertEquals("1.200,01", z.getZinsertrag().getvalue());
		assertEquals("50,00", z.getSteuersumme().getvalue());
		// The balance is 10000 + 1200,01 − 50,00 = 11150,01, since 25 % of 200,01 is 50,0025 and
		// rounds to 50,00.
		assertEquals("11.150,01", z.getSaldo().getvalue());

		zinsrechner ohne = new zinsrechner(10000, 0, 12, 1, 25, 1000, false);
		ohne.rechnen();
		// With the last flag false, no tax is taken even above the allowance.
		assertEquals("0,00", ohne.getSteuersumme().getvalue());
	}
}
