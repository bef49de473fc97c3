/*
 * Shows the three calculators as pages of one ViewPager: the adapter builds the loan page at index
 * 0, the repayment page at 1 and the savings page at 2, and takes the page count and titles from
 * TITEL. The activity is also the interaction listener of all three fragments and ignores their
 * callbacks.
 */
package de.jaldetix.finanzrechner.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import de.jaldetix.finanzrechner.R;

/**
 * Start of the app: the loan, repayment and savings screens as three pages to swipe between.
 */
public class MainActivity extends FragmentActivity implements KreditView.OnFragmentInteractionListener,
		TilgungView.OnFragmentInteractionListener, ZinsView.OnFragmentInteractionListener {

	static final String[] TITEL = { "Kredit", "Tilgung", "Zinsen" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int i) {
				if (i == 0)
					return KreditView.newInstance(null, null);
				// Any index but 0 and 1 gives the savings page; getCount keeps i within 0 to 2.
				return i == 1 ? TilgungView.newInstance() : ZinsView.newInstance(null, null);
			}

			@Override
			public int getCount() {
				return TITEL.length;
			}

			@Override
			public CharSequence getPageTitle(int i) {
				return TITEL[i];
			}
		});
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
