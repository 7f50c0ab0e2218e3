/*
 * Robolectric tests that drive Main through its web view's client, the back button and its
 * dialogs. They check loaded URLs, intercepted responses, the error page, loading-view timing, how
 * often the interstitial appears, injected page scripts and the rate prompt. Ad behaviour is seen
 * only through log lines tagged "Ads".
 */
package com.renriza.VegetableCrush;

import static android.app.AlertDialog.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.*;
import com.pritelor.chatlive.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	static final String MENU = "http://www.roomtalk-mobile.example/mobile/menu";
	static final String MARKET = "market://details?id=com.pritelor.chatlive";
	/**
	 * JUnit makes a new instance for each test method, so every test gets a freshly set up
	 * activity, web view and client.
	 */
	Main main = Robolectric.setupActivity(Main.class);
	WebView web = main.findViewById(R.id.webView1);
	WebViewClient client = shadowOf(web).getWebViewClient();

	/**
	 * Counts log entries under the tag "Ads" whose message matches exactly.
	 */
	static long logged(String message) {
		return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals(message)).count();
	}

	/**
	 * Idling the main looper after the click runs any posted work, so the click's effects are done
	 * before the caller asserts.
	 */
	static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void startLoadsMenuAndBanner() {
		assertEquals(MENU, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(1, logged("banner ad requested"));
	}

	@Test
	public void analyticsScriptIsAnsweredWithJquery() throws Exception {
		WebResourceResponse js = client.shouldInterceptRequest(web, "http://www.google-analytics.com/ga.js");
		// Joining the MIME type and encoding with a space lets one assert check both.
		assertEquals("text/javascript UTF-8", js.getMimeType() + " " + js.getEncoding());
		assertTrue(new String(js.getData().readAllBytes(), "UTF-8").contains("jQuery JavaScript Library"));
		// A null response means the web view loads the menu URL itself.
		assertNull(client.shouldInterceptRequest(web, MENU));
	}

	@Test
	public void connectionErrorOffersRetry() {
		// The failing URL contains &, < and >, so the expected link proves the retry href is
		// HTML-escaped.
		client.onReceivedError(web, -2, "no route", "http://a.example/?a&b=<2>");
		assertTrue(shadowOf(web).getLastLoadData().data.contains(
				"ERROR CONNECTION<br/><a href=\"http://a.example/?a&amp;b=&lt;2&gt;\">RETRY</a>"));
	}

	@Test
	public void loadingViewShowsWhilePageLoads() {
		View loading = main.findViewById(R.id.imageLoading);
		client.onPageStarted(web, MENU, null);
		assertTrue(!web.isShown() && loading.isShown());
		client.onPageFinished(web, MENU);
		// The web view is still hidden at 499 ms after the page finishes and is shown at 500 ms,
		// so the reveal is delayed by exactly 500 ms.
		ShadowLooper.idleMainLooper(499, MILLISECONDS);
		assertFalse(web.isShown());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertTrue(web.isShown() && !loading.isShown());
	}

	@Test
	public void interstitialShowsOnEverySixthPage() {
		String shown = "interstitial shown: " + main.getString(R.string.adMob_interstitial);
		// Five page starts log no show and the sixth logs one.
		for (int i = 0; i < 5; i++) client.onPageStarted(web, MENU, null);
		assertEquals(0, logged(shown));
		client.onPageStarted(web, MENU, null);
		assertEquals(1, logged(shown));
	}

	// on a WebView that keeps its page's URL, as the real one does
	String scriptsFor(String url) {
		StringBuilder scripts = new StringBuilder();
		// The overriding web view records each injected script as a label. A script containing
		// 'header' becomes "hide", y[y.length-2] becomes "backLogin", mobile_apps becomes "menu",
		// and anything else is kept as is. The checks run in that order, so a script with several
		// markers gets the first label.
		client.onPageFinished(new WebView(main) {
			@Override public String getUrl() { return url; }
			@Override public void loadUrl(String js) {
				scripts.append(js.contains("'header'") ? "hide " : js.contains("y[y.length-2]") ? "backLogin " : js.contains("mobile_apps") ? "menu " : js);
			}
		}, url);
		return scripts.toString();
	}

	@Test
	public void pagesGetTheirCleanUpScripts() {
		assertEquals("hide backLogin ", scriptsFor("http://m.roomtalk.example/"));
		assertEquals("hide backLogin ", scriptsFor("http://www.roomtalk-mobile.example/mobile/log_in"));
		assertEquals("hide menu ", scriptsFor(MENU));
		// A page on another host gets no scripts at all.
		assertEquals("", scriptsFor("http://elsewhere.example/"));
	}

	@Test
	public void backGoesBackThenAsks() {
		// With two history entries, the first back press goes back instead of asking.
		shadowOf(web).pushEntryToHistory(MENU);
		shadowOf(web).pushEntryToHistory(MENU + "/rooms");
		main.onBackPressed();
		assertEquals(MENU, web.getUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With no history left, back shows the "Take a moment" dialog. Negative keeps the
		// activity, neutral opens the market page and positive finishes the activity.
		main.onBackPressed();
		assertEquals("Take a moment", shadowOf(click(BUTTON_NEGATIVE)).getTitle());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(BUTTON_NEUTRAL);
		assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
		main.onBackPressed();
		click(BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	static void launchAfterManyDays() {
		// A stored count of 6 becomes 7 on the next launch, and 4 days is past the 3-day wait.
		// commit writes these values before the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 6)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		Robolectric.setupActivity(Main.class);
	}

	@Test
	public void rateAppPromptsPastThresholds() {
		// A first launch has a count of 1, so no prompt appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launchAfterManyDays();
		assertEquals("Rate Chat Live", shadowOf(click(BUTTON_POSITIVE)).getTitle());
		assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void noThanksStopsRatePrompts() {
		launchAfterManyDays();
		AlertDialog dialog = click(BUTTON_NEGATIVE);
		launchAfterManyDays();
		// After No, thanks, the relaunch creates no new dialog, so the latest one is still the old
		// dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
