package de.jaldetix.finanzrechner.util;

/**
 * A whole number, thousands grouped.
 */
public class zahl extends abstractnumber {

	public zahl(String wert) {
		super(wert, "#.###.###.##0", 0);
	}
}
