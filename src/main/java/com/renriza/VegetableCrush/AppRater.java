/*
 * Counts app launches in private preferences and, once both the launch count and the time since
 * the first launch reach their thresholds, shows a dialog asking the user to rate the app in the
 * market. Rate and No, thanks both set a flag that ends all later counting and prompting. Remind
 * me later leaves the flag unset, so the dialog returns on the next launch.
 */
package com.renriza.VegetableCrush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context context, String appTitle, final String packageName) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) return;
		final SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// The default is the current time, so the first launch stores its own time and later
		// launches keep it.
		long date_firstLaunch = prefs.getLong("date_firstlaunch", System.currentTimeMillis());
		editor.putLong("launch_count", launch_count).putLong("date_firstlaunch", date_firstLaunch).apply();
		// Both thresholds must be met. For example, if the count was 6 and the first launch was 4
		// days ago, this launch makes 7, and 4 days is past the 259,200,000 ms for 3 days, so the
		// dialog shows.
		if (launch_count < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + appTitle);
		builder.setMessage("If you enjoy " + appTitle + ", please take a moment to rate it.");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The editor comes from the enclosing call and still holds its earlier puts, so
				// those values are written again along with the flag.
				editor.putBoolean("dontshowagain", true).apply();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			}
		});
		builder.setNeutralButton("Remind me later", null);
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).apply();
			}
		});
		builder.create().show();
	}
}
