// Stand-in for the ads SDK's InterstitialAd: the SDK is not served here.
// loadAd has an ad at once, with no network; show() logs it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void show() {
		Log.i("Ads", "interstitial shown: " + adUnitId);
		loaded = false;
	}
}
