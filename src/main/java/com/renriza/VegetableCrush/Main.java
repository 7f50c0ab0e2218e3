/*
 * Wraps a remote chat site in a WebView, with an AdMob banner and an interstitial ad paced by page
 * navigations. onCreate wires it all up: it loads the banner, sets the interstitial listener,
 * configures the WebView and installs a WebViewClient whose callbacks drive a loading overlay.
 * onPageStarted hides the page and counts navigations. onPageFinished injects scripts that hide
 * parts of the site, then reveals the page after half a second through showWebview. Back either
 * walks the WebView history or offers a rating dialog.
 */
package com.renriza.VegetableCrush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pritelor.chatlive.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class Main extends Activity {
	WebView webView;
	AdView adview;
	LinearLayout linearLayout;
	AdRequest adRequest;
	/**
	 * Counts page starts over the activity's lifetime and is read only to pace interstitial
	 * requests.
	 */
	int count = 0;
	LinearLayout loadingView; 
	InterstitialAd interstitial;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
		adview=findViewById(R.id.adView);
		// The same request object serves the banner and every later interstitial load made in
		// onPageStarted.
		adRequest= new AdRequest.Builder().build();
        adview.loadAd(adRequest); //Load an ad into the AdMob banner view.
        
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.adMob_interstitial));
        
        // show the interstitial as soon as it has loaded
        interstitial.setAdListener(new AdListener(){
        	public void onAdLoaded(){
        		displayInterstitial();
        	}
        });
        loadingView = findViewById(R.id.imageLoading);
        
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl("http://www.roomtalk-mobile.example/mobile/menu");
        webView.setWebChromeClient(new WebChromeClient() {});
        webView.setWebViewClient(new WebViewClient(){
        	// replace the analytics script with a local asset
        	@Override
        	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        		 // Logs every resource URL the WebView requests, not just intercepted ones.
        		 Log.w("mylog",url);
        		 // Only an exact match is swapped, and the bundled jquery.js asset is then served
        		 // with a JavaScript MIME type.
        		 if (url.equals("http://www.google-analytics.com/ga.js")) {
        				 WebResourceResponse response = null;
        				 try {
        					 response =
        					 new WebResourceResponse("text/javascript", "UTF-8", getAssets().open("jquery.js"));
        				 } catch (IOException e) {
        				 }
        				 // If the asset cannot be opened, the exception is swallowed and null is
        				 // returned, which makes WebView fetch the original URL itself.
        				 return response;
        		 }
        		 return super.shouldInterceptRequest(view, url);
        		 }
       
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        		 // Replaces the failed page with a minimal error page whose RETRY link points back
        		 // to the HTML-escaped failing URL; String.valueOf turns a null URL into the text
        		 // null instead of throwing.
        		 String htmlData = "<html><body><div align=\"center\" ><br/><br/><br/>"
        				 +"ERROR CONNECTION<br/>"
 				 		+"<a href=\""+TextUtils.htmlEncode(String.valueOf(failingUrl))+"\">RETRY</a></div></body>";
        		 webView.loadData(htmlData, "text/html", "UTF-8");
        	}
        	
        	public void onPageStarted(WebView view,String url,Bitmap favicon){
        		// The counter is incremented before the test, so starts 6, 12, 18 and so on
        		// request an interstitial, and the listener shows it once it loads. The page stays
        		// covered until the delayed showWebview runs.
        		count++;
        		view.setVisibility(View.GONE);
        		loadingView.setVisibility(View.VISIBLE);
        		if((count%6 == 0)&&(count != 0))
        			interstitial.loadAd(adRequest);
        	}
        	
        	public void onPageFinished(WebView web,String url){
        		//hide header and footer 
        		if(web.getUrl().startsWith("http://m.roomtalk.example/") ||
        				web.getUrl().startsWith("http://www.roomtalk-mobile.example/")
        				){
        				// On either site prefix, the script hides the header and footer and
        				// removes the first element with class adborder.
        				String jsad = new StringBuilder()
        				.append("javascript:(function(){")
        				.append("document.getElementById('header').style.visibility  = 'hidden';")
        				.append("document.getElementById('footer').style.visibility  = 'hidden';")
        				.append("var x = document.getElementsByClassName('adborder');x[0].parentNode.removeChild(x[0]);")
        				.append("})()").toString();
        				web.loadUrl(jsad);
        			}
        		Log.w("tag1",web.getUrl());
        	// On the two login pages only, the second-to-last whiteplain element is hidden.
        	if(web.getUrl().equals("http://m.roomtalk.example/") || web.getUrl().equals("http://www.roomtalk-mobile.example/mobile/log_in")){
        			String jsBackLogin = new StringBuilder()
        			.append("javascript:(function(){")
        			.append("var y = document.getElementsByClassName('whiteplain');(y[y.length-2]).style.visibility  = 'hidden';")
        			.append("})()").toString();
        			web.loadUrl(jsBackLogin);
        		}
        		
        		if(web.getUrl().equals("http://www.roomtalk-mobile.example/mobile/menu")){
        			// On the menu page, jQuery-style selectors hide the block holding the
        			// mobile-apps link and the block whose text contains the reminder phrase.
        			web.loadUrl("javascript:$(\"div.whiteplain>div.user>a[href='/mobile/support/mobile_apps?member=Y']\").parent().css('display','none');$(\"div.user>div.blackplain:contains('forget to check')\").parent().css('display','none');");
        		}
        		// A new Handler on the UI thread reveals the WebView 500 ms after each finish, so
        		// the page stays covered while the injected scripts run.
        		Handler handler = new Handler();
            	handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					showWebview();
				}
            		
            	}, 500);
        		
        	}
       });
        
       // for rating app
       AppRater.app_launched(this,getString(R.string.app_name),getPackageName());
    }
	/**
	 * Reverses the hiding done in onPageStarted: the page becomes visible and the overlay
	 * disappears.
	 */
	public void showWebview(){
		webView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
	}
    
    @Override
    public void onBackPressed() {
    	// Back steps through WebView history first, and the rating dialog appears only when there
    	// is nothing to go back to.
    	if(webView.canGoBack()){
    		webView.goBack();
    	}
    	else
    	{
    		String title = "Take a moment";
        	String mess = "If you enjoy using "+getString(R.string.app_name)+", would you mind taking a moment to rate it? it won't take more than a minute. \nThanks for your support!";
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        	builder.setTitle(title);
        	builder.setMessage(mess);
        	// YES finishes the activity, Rate opens the store page for this package without
        	// finishing, and NO only dismisses the dialog.
        	builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				finish();
    			}
        			
        		});
        		builder.setNeutralButton("Rate", new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
    				}
    			});
    			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			});
    			builder.create().show();
    	}
    }
    public void displayInterstitial() {
        // Guards against calling show before an ad is ready.
        if (interstitial.isLoaded()) {
          interstitial.show();
        }
    }
}
