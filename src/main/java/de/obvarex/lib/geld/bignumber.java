/*
 * Builds a number from a string or double using an eight-decimal display pattern.
 */
package de.obvarex.lib.geld;

public class bignumber extends abstractnumber {


		public bignumber(String wert) {
			super(wert, "#.###.###.##0,00000000", 8);
		}

		public bignumber(double wert) {
			super(wert,"#.###.###.##0,00000000", 8);
		}

		
		
}
