/*
 * Builds an abstractnumber from a string, passing the pattern "#0,000" and 3.
 */
package de.jaldetix.finanzrechner.rechner;

import de.jaldetix.finanzrechner.util.abstractnumber;

public class zins extends abstractnumber {
    
	
	public zins(String wert) {
		super(wert,"#0,000",3);
	}
	
	
}
