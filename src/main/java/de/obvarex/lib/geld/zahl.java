package de.obvarex.lib.geld;

/**
 * A whole number, thousands grouped.
 */
public class zahl extends abstractnumber {

	public zahl(String wert) {
		super(wert, "#.###.###.##0", 0);
	}
}
