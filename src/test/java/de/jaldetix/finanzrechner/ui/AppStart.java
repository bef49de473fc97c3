/*
 * Launches MainActivity under Robolectric and prints a text picture of each page. For each title
 * it switches the pager there without animation and lets the main looper run so the page's
 * fragment is created. It then fetches that fragment by the tag FragmentPagerAdapter gives it,
 * built from the pager id and the position, and zeigen walks the fragment's view tree.
 */
package de.jaldetix.finanzrechner.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import de.jaldetix.finanzrechner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric: launches MainActivity and prints what each of its
 * three pages shows. Run it with the README's command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainActivity app = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) app.findViewById(R.id.pager);
		for (int i = 0; i < MainActivity.TITEL.length; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("\n=== " + app.getTitle() + " – Seite " + (i + 1) + ": " + MainActivity.TITEL[i] + " ===");
			zeigen(app.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView());
		}
	}

	/**
	 * Depth first; a view that is not VISIBLE hides its whole subtree. EditText and CompoundButton
	 * are tested before TextView because both extend it, so fields print in brackets and buttons
	 * print as [x] or [ ] with their label.
	 */
	static void zeigen(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				zeigen(((ViewGroup) v).getChildAt(i));
		else if (v instanceof EditText)
			System.out.println("  [" + ((EditText) v).getText() + "          ]");
		else if (v instanceof CompoundButton)
			System.out.println("  [" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] " + ((CompoundButton) v).getText());
		else if (v instanceof TextView)
			System.out.println("  " + ((TextView) v).getText());
	}
}
