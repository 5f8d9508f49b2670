/*
 * Shows a user's questions, answers and saved items in three WebViews stacked as tabs; each loads
 * the same page with ChatActivity.userID and a different type parameter. Only one view is visible
 * at a time: a tab button makes its view visible, hides the other two and moves the anniu4
 * highlight to itself. All three views get the same setup: JavaScript on, no saved passwords or
 * form data, a native dialog in place of the page's alert, navigation that stays on the question
 * host, and an apkshare bridge for the pages.
 */
package com.yang.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class MyQuestionActivity extends Activity{
	
	private Button bt_back, bt_question, bt_answer, bt_favorite;
	private boolean is;
	
	private WebView mWebView1, mWebView2, mWebView3;
	
	
@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);

	// The progress feature must be requested before setContentView; onProgressChanged feeds it.
	requestWindowFeature(Window.FEATURE_PROGRESS);
	setContentView(R.layout.my_question);
	
	mWebView1 = (WebView) findViewById(R.id.webview1);
	
    WebSettings webSettings1 = mWebView1.getSettings();		
    webSettings1.setSavePassword(false);		
    webSettings1.setSaveFormData(false);		
    // JavaScript is needed for the page alerts and the apkshare bridge below.
    webSettings1.setJavaScriptEnabled(true);		
    webSettings1.setSupportZoom(false);
    	
	
	mWebView1.setWebChromeClient(new MyWebChromeClient());
	mWebView1.setWebViewClient(new MyWebClient());
	// Pages call the bridge's annotated methods through the global name apkshare.
	mWebView1.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
	
	// With no type parameter this view backs the questions tab; the two views below add
	// type=answer and type=shoucang.
	mWebView1.loadUrl("http://qa.example/wo/index.php?id=" + ChatActivity.userID);
	
	mWebView2 = (WebView) findViewById(R.id.webview2);
	
    WebSettings webSettings2 = mWebView2.getSettings();		
    webSettings2.setSavePassword(false);		
    webSettings2.setSaveFormData(false);		
    webSettings2.setJavaScriptEnabled(true);		
    webSettings2.setSupportZoom(false);
	
	mWebView2.setWebChromeClient(new MyWebChromeClient());
	mWebView2.setWebViewClient(new MyWebClient());
	mWebView2.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
	
	mWebView2.loadUrl("http://qa.example/wo/index.php?id=" + ChatActivity.userID + "&type=answer");
	
	mWebView3 = (WebView) findViewById(R.id.webview3);
	
    WebSettings webSettings3 = mWebView3.getSettings();		
    webSettings3.setSavePassword(false);		
    webSettings3.setSaveFormData(false);		
    webSettings3.setJavaScriptEnabled(true);		
    webSettings3.setSupportZoom(false);
	
	mWebView3.setWebChromeClient(new MyWebChromeClient());
	mWebView3.setWebViewClient(new MyWebClient());
	mWebView3.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
	
	mWebView3.loadUrl("http://qa.example/wo/index.php?id=" + ChatActivity.userID + "&type=shoucang");
   	            		
	bt_back=(Button)findViewById(R.id.dback);
	

	
	bt_back.setOnClickListener(new View.OnClickListener() //返回
			{

	     public void onClick(View v) {

				finish();

		}
	});
	
	bt_question=(Button)findViewById(R.id.bt_question);
	
	// bt_answer and bt_favorite are looked up further down, but they are only read inside this
	// listener, which cannot run before onCreate returns, so both are set by then.
	bt_question.setOnClickListener(new View.OnClickListener()
    {
		
    	public void onClick(View v) {
    		bt_question.setBackgroundResource(R.drawable.anniu4);
    		bt_answer.setBackgroundResource(R.drawable.bg1);
    		bt_favorite.setBackgroundResource(R.drawable.bg1);
    		mWebView1.setVisibility(View.VISIBLE);
    		mWebView2.setVisibility(View.INVISIBLE);
    		mWebView3.setVisibility(View.INVISIBLE);
    		
    	}
    });
	
	// Starting state: the questions tab is highlighted and its view is the only one visible.
	bt_question.setBackgroundResource(R.drawable.anniu4);
	mWebView2.setVisibility(View.INVISIBLE);
	mWebView3.setVisibility(View.INVISIBLE);
			
  	bt_answer=(Button)findViewById(R.id.bt_answer);
			
  	bt_answer.setOnClickListener(new View.OnClickListener()
    {
		
    	public void onClick(View v) {
    		mWebView3.setVisibility(View.INVISIBLE);
    		mWebView1.setVisibility(View.INVISIBLE);
    		mWebView2.setVisibility(View.VISIBLE);
    		bt_question.setBackgroundResource(R.drawable.bg1);
    		bt_answer.setBackgroundResource(R.drawable.anniu4);
    		bt_favorite.setBackgroundResource(R.drawable.bg1);
    		
    	}
    });
			
  	bt_favorite=(Button)findViewById(R.id.bt_favorite);

  	bt_favorite.setOnClickListener(new View.OnClickListener()
    {
		
    	public void onClick(View v) {
    		mWebView3.setVisibility(View.VISIBLE);
    		mWebView1.setVisibility(View.INVISIBLE);
    		mWebView2.setVisibility(View.INVISIBLE);
    		bt_question.setBackgroundResource(R.drawable.bg1);
    		bt_answer.setBackgroundResource(R.drawable.bg1);
    		bt_favorite.setBackgroundResource(R.drawable.anniu4);
    		
    	}
    });
	
}


/**
 * Inner class, so it can build dialogs on the activity and set its window progress.
 */
final class MyWebChromeClient extends WebChromeClient {
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,					
			final JsResult result) {					
		// The alert becomes a native dialog that cannot be cancelled, so the only way out is ok,
		// which confirms the JsResult and lets the page's script continue; returning true stops
		// the WebView's own alert.
		AlertDialog.Builder b = new AlertDialog.Builder(MyQuestionActivity.this).setTitle("Tips")					
				.setMessage(message)					
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {					
					
					@Override					
					public void onClick(DialogInterface dialog, int which) {					
						result.confirm();					
					}				})
				;				
		b.setCancelable(false);				
		b.create();				
		b.show();				
		return true;				
	}				
	
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		
		return true;
		}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// WebView reports progress from 0 to 100, while the window progress bar expects 0 to
		// 10000: 50 becomes 5000, and 100 becomes 10000, which ends the bar.
		MyQuestionActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		super.onProgressChanged(view, newProgress);
	}
}

/**
 * Keeps navigation to the question host inside the same view and sends every other link out
 * through ACTION_VIEW.
 */
final class MyWebClient extends WebViewClient{

	@Override

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the question site's own pages open here, beside the apkshare bridge; others open in
		// the browser.
		if ("qa.example".equals(Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			// A URL with no host, where getHost returns null, also ends up here.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// Returning true tells the WebView the URL was handled here, in both branches.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
}

final class DemoJavaScriptInterface {	

	

@JavascriptInterface
public void clickOnAndroid(String file_path) {	
	
}

@JavascriptInterface
public void adver_market(String url) {
	
	// Starts a view intent for the URI string the page passes, so the system picks the app that
	// handles it, such as a store for market links.
	Intent installIntent = new Intent(Intent.ACTION_VIEW);
	
	installIntent.setData(Uri.parse(url));
	
	startActivity(installIntent);
    
}		
			

}		


}
