/*
 * Stand-in for the ad SDK's AdRequest: a request with nothing in it, for the InterstitialAd stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
