/*
 * Checks the number classes: German text read and written through the pattern, arithmetic with
 * German text operands, and 0 for unreadable text. setvalue keeps full precision, getvalue rounds
 * half up on the decimal form, and the app's subclasses behave alike.
 */
package de.obvarex.lib.geld;

import static org.junit.Assert.assertEquals;

import de.jaldetix.finanzrechner.rechner.zins;

import org.junit.Test;

/**
 * German text in and out, arithmetic on text, and the app's copies of the number classes.
 */
public class ZahlenTest {

	@Test
	public void deutscherTextWirdGelesenUndNachMusterGeschrieben() {
		geld g = new geld("1.234,5");
		assertEquals(1234.5, g.getdblvalue(), 0);
		assertEquals("1.234,50", g.getvalue());
		assertEquals("10.000,00", new geld(10000).toString());
		assertEquals("1.200", new zahl("1200").getvalue());
		assertEquals(12, new zahl("12").getintvalue());
		// The pattern's zero decimals affect only output; "4,50" is still read as 4.5.
		assertEquals(4.5, new zahl("4,50").getdblvalue(), 0);
		assertEquals("-3,50", new geld("-3,5").getvalue());
		assertEquals("0,12345679", new bignumber("0,123456789").getvalue());
		assertEquals("1.234.567,00000000", new bignumber(1234567).getvalue());
		assertEquals("3,500", new zins("3,5").getvalue());
	}

	@Test
	public void leererOderUnlesbarerTextIstNull() {
		for (String s : new String[] { "", "   ", "abc", null })
			assertEquals(s, 0, new geld(s).getdblvalue(), 0);
		geld g = new geld("5");
		g.setvalue("");
		assertEquals("0,00", g.getvalue());
		assertEquals(0, new de.jaldetix.finanzrechner.util.zahl("").getintlvalue());
	}

	@Test
	public void rechnetMitDeutschemText() {
		geld g = new geld("10.000,50");
		g.add("1.000");
		g.sub("0,50");
		g.mul("2");
		g.div("4");
		// (10.000,50 + 1.000 − 0,50) · 2 / 4 = 5.500.
		assertEquals(5500, g.getdblvalue(), 1e-9);
		bignumber b = new bignumber("1");
		b.div("3");
		assertEquals("0,33333333", b.getvalue());
	}

	@Test
	public void setzenRundetNichtAufDieStellenDesMusters() {
		geld g = new geld("3,5");
		g.setvalue(g.getdblvalue() / 100);
		assertEquals(0.035, g.getdblvalue(), 1e-15);
		assertEquals("0,04", g.getvalue());
		de.jaldetix.finanzrechner.util.geld a = new de.jaldetix.finanzrechner.util.geld(99.999);
		assertEquals("100,00", a.getvalue());
		// 99.999 shows as 100,00, but the int value is a cast that drops the fraction, giving 99.
		assertEquals(99, a.getintlvalue());
	}

	@Test
	public void halbeCentRundenAufUndNullOhneVorzeichen() {
		assertEquals("2,68", new geld("2,675").getvalue());
		assertEquals("12.345,68", new geld("12.345,675").getvalue());
		// BigDecimal.valueOf takes the double's shortest decimal form, 1.005, so it rounds up to
		// 1,01 even though the binary value lies just below.
		assertEquals("1,01", new geld(1.005).getvalue());
		assertEquals("0,00", new geld(-1e-9).getvalue());
		assertEquals("NaN", new geld(Double.NaN).getvalue());
	}
}
