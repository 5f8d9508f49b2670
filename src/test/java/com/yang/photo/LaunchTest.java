/*
 * Checks the welcome screen's start-up. It loads the template list from the sample server into the
 * static lists and reads the key and store address from the config. It also covers no config, a
 * missing or broken list, a second resume, and sending a stored push id.
 */
package com.yang.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import server.TemplateServer;

public class LaunchTest extends AppCase {

	@Test
	public void launchOpensTheGridWithTheServersTemplates() throws Exception {
		assertTrue(launch() != null);
		assertEquals(Arrays.asList("blue", "gold", "rose"), MainActivity.listName);
		assertEquals("http://apps.example/tpl/gold.png", MainActivity.list.get(1));
		// Each listHttp entry is the template page address with id, title, tag and upload_url in
		// that order, the layout FavoActivity splits on &.
		assertEquals("http://apps.example/blue/pic.php?id=3&title=rose&tag=3"
				+ "&upload_url=http://apps.example/blue/upload.php", MainActivity.listHttp.get(2));
		assertEquals("1", MainActivity.key);
		assertEquals("market://search?q=pub:ExamplePublisher", MainActivity.URL_MARKET);
	}

	@Test
	public void aSecondResumeBeforeTheListArrivesLeavesOneCopyOfIt() throws Exception {
		// The resume before the list arrives starts a second load; both starts are awaited, yet
		// each name appears once, so the second load must not add to the first.
		Robolectric.buildActivity(welcomeActivity.class).setup().pause().resume();
		for (int load = 0; load < 2; load++) {
			Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
		}
		assertEquals(Arrays.asList("blue", "gold", "rose"), MainActivity.listName);
	}

	@Test
	public void withoutTheConfigLineTheCodesListIsUsedWithKeyOne() throws Exception {
		// Without kv.txt, the codes list is used and key becomes 1 even though it was 0.
		new File(Phone.data, "kv.txt").delete();
		MainActivity.key = "0";
		launch();
		assertEquals("1", MainActivity.key);
		assertEquals(3, MainActivity.list.size());
	}

	@Test
	public void aMissingOrBrokenListShowsTheToastAndCloses() throws Exception {
		for (String list : new String[] { "http://apps.example/none.php", "http://ads.example/new/kv.php" }) {
			config("1#1#market://x#" + list + "#http://apps.example/blue/iapp.php");
			Activity welcome = Robolectric.buildActivity(welcomeActivity.class).setup().get();
			Phone.waitFor(welcome::isFinishing);
			assertEquals("There is no available network, please check !", ShadowToast.getTextOfLatestToast());
			// Either failure only toasts and finishes; no screen is started.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void theKeptPushIdReachesTheServer() throws Exception {
		// Installing the com.google.android.gsf package and storing a regId makes launch send it;
		// the server records the decoded id, space included.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "id 42").commit();
		launch();
		Phone.waitFor(() -> TemplateServer.registered.contains("id 42"));
	}
}
