package de.jaldetix.finanzrechner.util;

/**
 * The app's number: the library's, with the int value under the name the app reads it by.
 */
public abstract class abstractnumber extends de.obvarex.lib.geld.abstractnumber {

	public abstractnumber(String wert, String muster, int stellen) {
		super(wert, muster, stellen);
	}

	public abstractnumber(double wert, String muster, int stellen) {
		super(wert, muster, stellen);
	}

	public int getintlvalue() {
		return getintvalue();
	}
}
