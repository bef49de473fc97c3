package de.jaldetix.finanzrechner.ui;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.jaldetix.finanzrechner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void kredit() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		((EditText) a.findViewById(R.id.t_kreditsumme)).setText("10000");
		((EditText) a.findViewById(R.id.t_zinssatz)).setText("5");
		((EditText) a.findViewById(R.id.t_laufzeit)).setText("12");
		((EditText) a.findViewById(R.id.t_vorzAbloesungValue)).setText("6");
		((Button) a.findViewById(R.id.b_berechnen)).performClick();
		assertEquals("856,07 €", ((TextView) a.findViewById(R.id.l_mtlrateValue)).getText().toString());
	}
}
