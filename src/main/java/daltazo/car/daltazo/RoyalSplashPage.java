/*
 * Shows a full-screen splash while an interstitial ad loads, then opens MainActivity. Whichever
 * comes first wins: the ad loads and is shown, leading home once it closes; the load fails and
 * home opens 3 seconds later; or 5 seconds pass and home opens. Ad_Show is the shared guard, so a
 * timer that fires after the ad was shown, home was opened or the screen was destroyed does
 * nothing.
 */
package daltazo.car.daltazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RoyalSplashPage extends Activity {

	private InterstitialAd interstitialAd;
	boolean Ad_Show=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wedding_splash);

		// Opens home if after 5 seconds the ad has neither been shown nor led home.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Ad_Show) {
					HomeScreen();
				}
			}
		}, 5000);
		LoadAd();
	}
	private void LoadAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		// Cleared when the ad shows, HomeScreen runs or the splash is destroyed, which disarms the
		// delayed fallbacks.
		Ad_Show=true;
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad only while the splash is still waiting. An ad that loads after a
				// timer has already opened home is never shown.
				if(interstitialAd.isLoaded()) {
					if (Ad_Show) {
						Ad_Show = false;
						interstitialAd.show();
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// A failed load waits 3 more seconds before going home, unless another path has
				// cleared the flag first.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(Ad_Show) {
							HomeScreen();
						}
					}
				}, 3000);
			}

			@Override
			public void onAdClosed() {
				// Runs whatever the flag says, because showing the ad already cleared it.
				HomeScreen();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// A splash left by back or recreated on rotation must not open the home screen later.
		Ad_Show=false;
		super.onDestroy();
	}
	private void HomeScreen() {
		// Clearing the flag here stops any pending timer from starting MainActivity a second time.
		Ad_Show=false;
		Intent i = new Intent(RoyalSplashPage.this, MainActivity.class);
		startActivity(i);
		finish();
	}
}
