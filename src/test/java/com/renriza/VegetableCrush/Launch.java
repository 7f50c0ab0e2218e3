/*
 * Starts the Main activity under Robolectric and prints the URL its web view last loaded and
 * whether the web view and the loading image are shown. It asserts nothing, so it only reports.
 */
package com.renriza.VegetableCrush;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.pritelor.chatlive.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// the start: mvn -B test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		Main main = Robolectric.setupActivity(Main.class);
		WebView web = main.findViewById(R.id.webView1);
		System.out.println("WebView sent to " + shadowOf(web).getLastLoadedUrl() + ", shows: " + web.isShown()
				+ "; loading view shows: " + main.findViewById(R.id.imageLoading).isShown());
	}
}
