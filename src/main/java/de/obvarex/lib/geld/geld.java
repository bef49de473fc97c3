package de.obvarex.lib.geld;

/**
 * Money: two decimal places, thousands grouped.
 */
public class geld extends abstractnumber {

	public geld(String wert) {
		super(wert, "#.###.###.##0,00", 2);
	}

	public geld(double wert) {
		super(wert, "#.###.###.##0,00", 2);
	}
}
