/*
 * Checks the template grid: each cell shows its image, and a tap parses the tapped listHttp entry
 * and opens PicActivity with NUM 1. It also checks that the buttons start favorites and the store,
 * that another config type and key change the grid, and how the back key's dialog behaves.
 */
package com.yang.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Phone;

public class GridTest extends AppCase {

	@Test
	public void theGridShowsEachTemplateAndATapOpensIt() throws Exception {
		MainActivity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Cell images load asynchronously, so the test waits until all three cells have a
		// drawable.
		Phone.waitFor(() -> grid.getChildCount() == 3 && cell(grid, 2).getDrawable() != null
				&& cell(grid, 0).getDrawable() != null && cell(grid, 1).getDrawable() != null);
		// 105 is the width of the sample gold template image.
		assertEquals(105, ((BitmapDrawable) cell(grid, 1).getDrawable()).getBitmap().getWidth());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(1, MainActivity.num);
		assertEquals("gold", MainActivity.pic_title);
		assertEquals("2", MainActivity.pic_tag);
		// In the sample data gold's upload address is the blue one, so this checks the parsed
		// field, not a pattern built from the title.
		assertEquals("http://apps.example/blue/upload.php", MainActivity.pic_http);
		Intent pic = shadowOf(app).getNextStartedActivity();
		assertEquals(PicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals(1, pic.getIntExtra("NUM", 0));
	}

	@Test
	public void theButtonsOpenFavoritesAndTheStoreAndTheServiceIsTheUploader() throws Exception {
		MainActivity main = launch();
		// The first service started at launch must resolve to UploadFileService.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UploadFileService.class.getName(),
				app.getPackageManager().resolveService(service, 0).serviceInfo.name);
		main.findViewById(R.id.favo).performClick();
		assertEquals(FavoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.hao).performClick();
		assertEquals("market://details?id=com.yang.photo", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void anotherTypeReadsTheLastFieldAndAnotherKeyShowsThePlaceholder() throws Exception {
		// The line splits on #. The fourth field names a list that does not exist, yet the grid
		// still fills, so with type 2 the list comes from the last field. Key 0 replaces every
		// image with the meiren placeholder.
		config("2#0#market://x#http://apps.example/none.php#http://apps.example/blue/iapp.php");
		MainActivity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		Phone.waitFor(() -> grid.getChildCount() == 3);
		assertEquals(R.drawable.meiren, shadowOf(cell(grid, 0).getBackground()).getCreatedFromResId());
		assertNull(cell(grid, 0).getDrawable());
	}

	@Test
	public void backAsksWithKeyOneAndClosesOtherwise() throws Exception {
		MainActivity main = launch();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Developer's Apps", shadowOf(ask).getTitle().toString());
		// With key 1, back opens a dialog whose negative button opens the publisher's store search
		// and keeps the screen open.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(!main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// Reset so the earlier dialog cannot pass for one shown by the new screen.
		ShadowAlertDialog.reset();
		// Key 0 is set before the new screen is built; back then finishes at once, with no dialog.
		MainActivity.key = "0";
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(other.isFinishing());
	}

	/**
	 * Each cell holds its image view under the id async_image.
	 */
	private static ImageView cell(GridView grid, int position) {
		return (ImageView) grid.getChildAt(position).findViewById(R.id.async_image);
	}
}
