/*
 * Drives the real screens under Robolectric: each test opens a page of MainActivity's pager, types
 * into its fields, clicks and checks texts, dialogs, toasts, started intents and written PDF
 * files. klick and seite let the paused main looper run, so work posted by a click is finished
 * before the assertions. kredit, tilgung and zins fill one page with a fixed case, and pdf checks
 * the common path of every PDF export.
 */
package de.jaldetix.finanzrechner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.jaldetix.finanzrechner.R;
import de.jaldetix.finanzrechner.util.MSUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app as a user runs it: MainActivity, its three pages, typing and clicking.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	MainActivity app;

	@Before
	public void starten() {
		// AsyncTask background work runs inline on the calling thread; the results it posts to the
		// main thread wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void aufraeumen() {
		// Drops the executor override so it does not carry into the next test.
		ShadowPausedAsyncTask.reset();
	}

	/** Shows page i of the pager and returns its view. */
	View seite(int i) {
		((ViewPager) app.findViewById(R.id.pager)).setCurrentItem(i, false);
		idle();
		return app.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tippen(View s, int id, String text) {
		((EditText) s.findViewById(id)).setText(text);
	}

	static String text(View s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	static void klick(View s, int id) {
		s.findViewById(id).performClick();
		idle();
	}

	View kredit(String summe, String zins, String laufzeit, String abl) {
		View s = seite(0);
		tippen(s, R.id.t_kreditsumme, summe);
		tippen(s, R.id.t_zinssatz, zins);
		tippen(s, R.id.t_laufzeit, laufzeit);
		tippen(s, R.id.t_vorzAbloesungValue, abl);
		return s;
	}

	/** Clicks b_pdf and returns the file that the viewer intent names. */
	File pdf(View s, String name) throws Exception {
		klick(s, R.id.b_pdf);
		// The progress dialog must have been shown with a message starting "Erstelle" and must be
		// dismissed again by the time klick returns.
		assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Erstelle"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The viewer is asked for through an ACTION_VIEW intent of type application/pdf, and the
		// Uri's path must be the new file in the app's external files folder.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/pdf", i.getType());
		File f = new File(i.getData().getPath());
		assertEquals(app.getExternalFilesDir(null), f.getParentFile());
		assertTrue(f.getName(), f.getName().startsWith(name) && f.getName().endsWith(".pdf"));
		assertTrue(inhalt(f).startsWith("%PDF"));
		return f;
	}

	static String inhalt(File f) throws Exception {
		// ISO-8859-1 maps each byte to one char, so the PDF operators and escapes can be searched
		// exactly as written.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void kreditBerechnenNominalEffektivUndReset() {
		// 10.000 at 5 % for 12 months, paid off early after month 6.
		View s = kredit("10000", "5", "12", "6");
		klick(s, R.id.b_berechnen);
		// 856,07 matches the annuity 10.000 · r / (1 − (1 + r)^−12) with r = 5 % / 12. After six
		// rates 5.062,37 remain, and 6 · 856,07 − (10.000 − 5.062,37) ≈ 198,8 went to interest.
		assertEquals("856,07 €", text(s, R.id.l_mtlrateValue));
		assertEquals("198,82 €", text(s, R.id.l_zinsaufwandValue));
		assertEquals("5.062,37 €", text(s, R.id.l_restschuldValue));
		assertEquals("10.000,00", text(s, R.id.t_kreditsumme));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		klick(s, R.id.r_effektiv);
		assertFalse(((android.widget.RadioButton) s.findViewById(R.id.r_nominal)).isChecked());
		klick(s, R.id.b_berechnen);
		// The effective monthly rate 1,05^(1/12) − 1 lies a little below 5 % / 12, so the rate
		// drops to 855,57.
		assertEquals("855,57 €", text(s, R.id.l_mtlrateValue));

		klick(s, R.id.b_reset);
		assertEquals("0,00", text(s, R.id.t_kreditsumme));
		assertEquals("0", text(s, R.id.t_laufzeit));
		// Reset puts zeros into the inputs and the leerbetrag string into the results.
		assertEquals(app.getString(R.string.leerbetrag), text(s, R.id.l_restschuldValue));
	}

	@Test
	public void kreditFelderFormatierenBeimVerlassen() {
		View s = kredit("10000", "3,5", "120", "");
		s.findViewById(R.id.t_kreditsumme).requestFocus();
		s.findViewById(R.id.t_laufzeit).requestFocus();
		assertEquals("10.000,00", text(s, R.id.t_kreditsumme));
		klick(s, R.id.b_berechnen);
		// An empty early-repayment month takes the full term of 120 months, so nothing is left
		// owing.
		assertEquals("120", text(s, R.id.t_vorzAbloesungValue));
		assertEquals("0,00 €", text(s, R.id.l_restschuldValue));
	}

	@Test
	public void kreditPdf() throws Exception {
		String pdf = inhalt(pdf(kredit("10000", "5", "12", "6"), "Kredit"));
		// The euro sign is written as the PDF octal escape \200, and "(1) Tj" is the page number
		// of the single page.
		assertTrue(pdf.contains("10.000,00 \\200"));
		assertTrue(pdf.contains("856,07"));
		assertTrue(pdf.contains("5.062,37"));
		assertTrue(pdf.contains("(1) Tj"));
	}

	@Test
	public void pdfOhneBetrachterZeigtToast() {
		// With checkActivities on, Robolectric fails startActivity when no activity handles the
		// intent, so the page must fall back to the toast.
		shadowOf(app.getApplication()).checkActivities(true);
		klick(kredit("10000", "5", "12", "6"), R.id.b_pdf);
		assertEquals("Es ist keine Anwendung zum Öffnen der PDF Datei installiert.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pdfOhneSpeicherZeigtToast() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// All three pages check the storage state before writing: only the toast appears, no
		// viewer is started and no dialog stays open.
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			klick(seite(i), R.id.b_pdf);
			assertEquals("Kein externes Speichermedium verfügbar!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void pdfNichtGeschriebenWirdNichtGeoeffnet() throws Exception {
		// A file where the folder should be: the PDF cannot be written.
		File ordner = app.getExternalFilesDir(null);
		// writeToExtStorage then returns null, and the page must neither start the viewer nor
		// leave the dialog open.
		assertTrue(ordner.delete() && ordner.createNewFile());
		klick(kredit("10000", "5", "12", "6"), R.id.b_pdf);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	View tilgung() {
		View s = seite(1);
		tippen(s, R.id.t_darlehen, "10000");
		tippen(s, R.id.t_zinssatz, "5");
		tippen(s, R.id.t_tilgsatz, "1");
		tippen(s, R.id.t_sondertilg, "");
		return s;
	}

	@Test
	public void tilgungsplanListeUndZurueck() {
		klick(tilgung(), R.id.b_berechnen);
		Dialog laden = ShadowDialog.getLatestDialog();
		// The dialog stays up while the plan opens in TilgungsplanList, and the inputs travel as
		// formatted text extras.
		assertTrue(laden.isShowing());
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(TilgungsplanList.class.getName(), i.getComponent().getClassName());
		assertEquals("10.000,00", i.getStringExtra("darlehen"));
		assertEquals("5,00", i.getStringExtra("zinssatz"));
		assertEquals("1,00", i.getStringExtra("tilgsatz"));
		assertEquals("0,00", i.getStringExtra("sondertilg"));

		TilgungsplanList liste = Robolectric.buildActivity(TilgungsplanList.class, i).setup().get();
		assertFalse(laden.isShowing());
		int monate = Integer.parseInt(text(liste.getWindow().getDecorView(), R.id.l_anzmonateValue));
		// At 5 % interest and 1 % repayment the loan runs well over 30 years, with one list row
		// per month.
		assertTrue(monate > 12 * 30);
		assertEquals("0,00 €", text(liste.getWindow().getDecorView(), R.id.l_sondertilgValue));
		ListView lv = (ListView) liste.findViewById(R.id.tilgungsList);
		assertEquals(monate, lv.getAdapter().getCount());
		View zeile = lv.getAdapter().getView(0, null, lv);
		assertEquals("1", text(zeile, R.id.l_monatValue));
		// Month 1: the rate is (5 % + 1 %) · 10.000 / 12 = 50,00 and the interest is 10.000 · 5 %
		// / 12 = 41,67, so 8,33 repays and 9.991,67 remain.
		assertEquals("50,00 €", text(zeile, R.id.l_rateValue));
		assertEquals("41,67 €", text(zeile, R.id.l_zanteilValue));
		assertEquals("9.991,67 €", text(zeile, R.id.l_restdarlValue));

		liste.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), shadowOf(liste).getNextStartedActivity().getComponent().getClassName());
		assertTrue(liste.isFinishing());
	}

	@Test
	public void tilgungResetUndPdf() throws Exception {
		View s = tilgung();
		String pdf = inhalt(pdf(s, "Tilgungsplan"));
		assertTrue(pdf.contains("9.991,67"));
		// Each page object has "/Type /Page" followed by a line break, which "/Type /Pages" does
		// not match. The last page's number must appear as text.
		int seiten = pdf.split("/Type /Page\r\n").length - 1;
		assertTrue(seiten > 5);
		assertTrue(pdf.contains("(" + seiten + ") Tj"));
		klick(s, R.id.b_reset);
		assertEquals("0,00", text(s, R.id.t_darlehen));
	}

	/**
	 * 1.000 start capital, no monthly deposit, 3 % for 2 years, and 25 % tax with 10 tax-free; a
	 * checked c_abgeltsteuer means no tax.
	 */
	View zins(boolean ohneSteuer) {
		View s = seite(2);
		tippen(s, R.id.t_startkapital, "1000");
		tippen(s, R.id.t_mtlEinz, "0");
		tippen(s, R.id.t_jahreszinssatz, "3");
		tippen(s, R.id.t_anlagezeit, "2");
		tippen(s, R.id.t_abgeltsteuersatz, "25");
		tippen(s, R.id.t_freibetrag, "10");
		((CheckBox) s.findViewById(R.id.c_abgeltsteuer)).setChecked(ohneSteuer);
		return s;
	}

	@Test
	public void zinsenMitUndOhneSteuerUndReset() {
		View s = zins(true);
		klick(s, R.id.b_berechnen);
		// 1.000 · 1,03² = 1.060,90 with no tax taken.
		assertEquals("1.060,90 €", text(s, R.id.l_endkapitalValue));
		assertEquals("60,90 €", text(s, R.id.l_zinsertragValue));
		assertEquals("0,00 €", text(s, R.id.l_steuernValue));

		((CheckBox) s.findViewById(R.id.c_abgeltsteuer)).setChecked(false);
		klick(s, R.id.b_berechnen);
		// 25 % of 30,00 - 10 in year 1 and of 30,75 - 10 in year 2: 5,00 + 5,19
		assertEquals("10,19 €", text(s, R.id.l_steuernValue));
		// 1.000 + 30,00 − 5,00 = 1.025,00, then + 30,75 − 5,19 = 1.050,56.
		assertEquals("1.050,56 €", text(s, R.id.l_endkapitalValue));

		klick(s, R.id.b_reset);
		assertEquals("0,00", text(s, R.id.t_startkapital));
		assertFalse(((CheckBox) s.findViewById(R.id.c_abgeltsteuer)).isChecked());
		assertEquals(app.getString(R.string.leerbetrag), text(s, R.id.l_endkapitalValue));
	}

	@Test
	public void zinsenPdf() throws Exception {
		String pdf = inhalt(pdf(zins(false), "Zinsen"));
		assertTrue(pdf.contains("1.050,56"));
		assertTrue(pdf.contains("25,00 \\%"));
		assertTrue(pdf.contains("(1) Tj"));
	}

	@Test
	public void freieVersionHinweisUndObergrenzen() {
		int[] grenze = { MSUtil.MAX_KREDITSUM, MSUtil.MAX_TILGBETRAG, MSUtil.MAX_STARTKAP };
		int[] feld = { R.id.t_kreditsumme, R.id.t_darlehen, R.id.t_startkapital };
		for (int i = 0; i < 3; i++) {
			View s = seite(i);
			// The free build shows the hint on every page, and clicking it opens a view intent
			// ending in this app's store id.
			View hinweis = s.findViewById(R.id.demohinweis);
			assertEquals(View.VISIBLE, hinweis.getVisibility());
			hinweis.performClick();
			Intent store = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertTrue(store.getDataString(), store.getDataString().endsWith("id=de.jaldetix.finanzrechner"));

			// 10.000.000 exceeds every cap; after the click the field holds the cap in money form.
			tippen(s, feld[i], "10.000.000");
			klick(s, i == 1 ? R.id.b_pdf : R.id.b_berechnen);
			assertEquals(new de.jaldetix.finanzrechner.util.geld(grenze[i]).getvalue(), text(s, feld[i]));
		}
		// Berechnen calculates with the capped amount.
		View k = kredit("60000", "3", "120", "");
		klick(k, R.id.r_effektiv);
		klick(k, R.id.b_berechnen);
		// 60.000 is capped to 50.000, and at the effective 3 % over 120 months that gives 481,87.
		assertEquals("481,87 €", text(k, R.id.l_mtlrateValue));
		View z = zins(true);
		tippen(z, R.id.t_startkapital, "20000");
		tippen(z, R.id.t_jahreszinssatz, "1");
		tippen(z, R.id.t_anlagezeit, "1");
		klick(z, R.id.b_berechnen);
		// 20.000 is capped to 10.000, which at 1 % for one year ends at 10.100,00.
		assertEquals("10.100,00 €", text(z, R.id.l_endkapitalValue));
	}

	@Test
	public void leereFelderSindNull() {
		View s = seite(2);
		klick(s, R.id.b_berechnen);
		// Empty fields read as 0, so the savings result is 0,00 and the empty early-repayment
		// month falls back to the empty term, 0.
		assertEquals("0,00 €", text(s, R.id.l_endkapitalValue));
		klick(seite(0), R.id.b_berechnen);
		assertEquals("0", text(seite(0), R.id.t_vorzAbloesungValue));
	}
}
