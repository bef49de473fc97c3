package de.obvarex.lib.geld;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * A number with a German display pattern: muster is a localized DecimalFormat pattern ("." groups,
 * "," separates the decimals) with stellen decimal places. The value is kept as it is set; only
 * getvalue() rounds it to the pattern.
 */
public abstract class abstractnumber {
	private double wert = 0;
	private DecimalFormat format;

	public abstractnumber(String wert, String muster, int stellen) {
		this(0, muster, stellen);
		setvalue(wert);
	}

	public abstractnumber(double wert, String muster, int stellen) {
		format = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.GERMANY));
		format.applyLocalizedPattern(muster);
		format.setMinimumFractionDigits(stellen);
		format.setMaximumFractionDigits(stellen);
		this.wert = wert;
	}

	/**
	 * Reads German text such as "10.000,50"; empty or unreadable text reads as 0.
	 */
	private double lesen(String text) {
		if (text == null)
			return 0;
		Number n = format.parse(text.trim(), new ParsePosition(0));
		return n == null ? 0 : n.doubleValue();
	}

	public void setvalue(String wert) {
		this.wert = lesen(wert);
	}

	public void setvalue(double wert) {
		this.wert = wert;
	}

	public String getvalue() {
		if (Double.isNaN(wert) || Double.isInfinite(wert))
			return format.format(wert);
		// Rounds the decimal form, so 2,675 gives 2,68 and a remainder a hair below zero gives 0,00.
		return format.format(BigDecimal.valueOf(wert).setScale(format.getMaximumFractionDigits(), RoundingMode.HALF_UP));
	}

	public double getdblvalue() {
		return wert;
	}

	public int getintvalue() {
		return (int) wert;
	}

	public void add(String wert) {
		this.wert += lesen(wert);
	}

	public void sub(String wert) {
		this.wert -= lesen(wert);
	}

	public void mul(String wert) {
		this.wert *= lesen(wert);
	}

	public void div(String wert) {
		this.wert /= lesen(wert);
	}

	@Override
	public String toString() {
		return getvalue();
	}
}
