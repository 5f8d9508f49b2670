/*
 * Checks MyQuestionActivity: three web pages built from ChatActivity.userID, three tabs that show
 * one page each, and the back button. It also covers a page's JavaScript alert turned into a Tips
 * dialog, the apkshare interface's market call, and which links stay in the page.
 */
package com.yang.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyQuestionTest extends AppCase {

	private MyQuestionActivity screen;
	private WebView[] pages;
	private View[] tabs;

	@Before
	public void open() {
		// Set before the screen is built, because the page addresses already hold the id when
		// setup ends.
		ChatActivity.userID = "u7";
		screen = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		pages = new WebView[] { (WebView) screen.findViewById(R.id.webview1),
				(WebView) screen.findViewById(R.id.webview2), (WebView) screen.findViewById(R.id.webview3) };
		tabs = new View[] { screen.findViewById(R.id.bt_question), screen.findViewById(R.id.bt_answer),
				screen.findViewById(R.id.bt_favorite) };
	}

	/** Only the given page shows, and only its tab has the selected look. */
	private void assertShown(int page) {
		// Hidden pages are INVISIBLE, not GONE, and each tab's background is checked by the
		// drawable resource it came from.
		for (int i = 0; i < 3; i++) {
			assertEquals(i == page ? View.VISIBLE : View.INVISIBLE, pages[i].getVisibility());
			assertEquals(i == page ? R.drawable.anniu4 : R.drawable.bg1,
					shadowOf(tabs[i].getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void theUsersThreePagesLoadAndTheTabsSwitchThem() {
		assertEquals("http://qa.example/wo/index.php?id=u7", shadowOf(pages[0]).getLastLoadedUrl());
		assertEquals("http://qa.example/wo/index.php?id=u7&type=answer", shadowOf(pages[1]).getLastLoadedUrl());
		assertEquals("http://qa.example/wo/index.php?id=u7&type=shoucang", shadowOf(pages[2]).getLastLoadedUrl());
		assertShown(0);
		tabs[1].performClick();
		assertShown(1);
		tabs[2].performClick();
		assertShown(2);
		tabs[0].performClick();
		assertShown(0);
		screen.findViewById(R.id.dback).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPagesAlertAsksAndItsMarketCallOpensTheUrl() {
		boolean[] confirmed = { false };
		// The receiver's callback runs when the dialog confirms the JsResult, which the flag
		// records.
		JsResult result = new JsResult(done -> confirmed[0] = true);
		shadowOf(pages[1]).getWebChromeClient().onJsAlert(pages[1], "http://qa.example/wo/", "Sent", result);
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tips", shadowOf(tips).getTitle().toString());
		assertEquals("Sent", shadowOf(tips).getMessage().toString());
		press(tips, DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);

		((MyQuestionActivity.DemoJavaScriptInterface) shadowOf(pages[0]).getJavascriptInterface("apkshare"))
				.adver_market("market://details?id=com.example.other");
		// adver_market, reached through the page's apkshare interface, opens the given address as
		// an ACTION_VIEW intent.
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.other", market.getDataString());
	}

	@Test
	public void theSitesLinksOpenInThePageAndOthersInTheBrowser() {
		WebViewClient client = shadowOf(pages[0]).getWebViewClient();
		// Both calls return true: a qa.example/wo link loads in the same WebView, while another
		// link goes to an ACTION_VIEW intent and leaves the page's last URL unchanged.
		assertTrue(client.shouldOverrideUrlLoading(pages[0], "http://qa.example/wo/view.php?q=3"));
		assertEquals("http://qa.example/wo/view.php?q=3", shadowOf(pages[0]).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(pages[0], "http://other.example/page"));
		assertEquals("http://qa.example/wo/view.php?q=3", shadowOf(pages[0]).getLastLoadedUrl());
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/page", browser.getDataString());
	}
}
