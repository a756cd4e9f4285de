/*
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves. There is no ad server,
 * so an ad never loads: isLoaded() stays false and show() is never reached by the app.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
