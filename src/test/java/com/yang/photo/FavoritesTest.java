/*
 * Checks the kept-templates path end to end: keeping a template from the grid, then listing,
 * opening and deleting it in FavoActivity. It also uploads a photo from a kept template and reads
 * the three favorite lists back after the grid screen is made anew.
 */
package com.yang.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Phone;

public class FavoritesTest extends AppCase {

	/**
	 * Kept images are expected under FILES, named by the MD5 of the template's image address as 32
	 * lowercase hex digits; %032x pads with zeros so a small hash still gives 32 characters.
	 */
	private static File keptFile(String url) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes());
		return new File(FILES + String.format("%032x", new BigInteger(1, md5)) + ".png");
	}

	private PicActivity tapGrid(GridView grid) throws Exception {
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return Phone.<PicActivity>next().get();
	}

	@Test
	public void aTemplateIsKeptListedOpenedAndDeleted() throws Exception {
		MainActivity main = launch();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// The sample server lists three templates; waiting for all three cells keeps the tap from
		// landing before the grid fills.
		Phone.waitFor(() -> grid.getChildCount() == 3);
		PicActivity pic = tapGrid(grid);
		Button add = (Button) pic.findViewById(R.id.add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Keeping runs in the background, so the test waits for the add button to hide instead of
		// checking at once.
		Phone.waitFor(() -> add.getVisibility() == View.INVISIBLE);
		File kept = keptFile("http://apps.example/tpl/blue.png");
		assertTrue(kept.isFile());
		assertEquals(Arrays.asList(kept.getPath()), MainActivity.favo_list);
		assertEquals(Arrays.asList("blue"), MainActivity.favo_listName);
		// The kept entry is the first template's own listHttp entry, unchanged, and a template
		// that is already kept opens with the add button hidden.
		assertEquals(MainActivity.listHttp.subList(0, 1), MainActivity.favo_listHttp);
		assertEquals(View.INVISIBLE, tapGrid(grid).findViewById(R.id.add).getVisibility());

		main.findViewById(R.id.favo).performClick();
		ActivityController<FavoActivity> favo = Phone.next();
		GridView kept_grid = (GridView) favo.get().findViewById(R.id.grid);
		assertEquals(1, kept_grid.getAdapter().getCount());
		// A null view is enough, because FavoActivity's click handler only uses the position.
		kept_grid.performItemClick(null, 0, 0);
		assertEquals("blue", FavoActivity.pic_title);
		assertEquals("1", FavoActivity.pic_tag);
		// blue's entry carries tag 1 and this upload address, split out the way FavoActivity does
		// it.
		assertEquals("http://apps.example/blue/upload.php", FavoActivity.pic_http);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(4, open.getIntExtra("NUM", 0));
		PicActivity favorite = Robolectric.buildActivity(PicActivity.class, open).setup().get();
		assertEquals("Favorite>blue", ((TextView) favorite.findViewById(R.id.name3)).getText().toString());

		// Opened from favorites, the same add button deletes the template after a confirmation.
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.add).getVisibility());
		favorite.findViewById(R.id.add).performClick();
		assertEquals(" Delete this template ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(kept.exists());
		assertTrue(MainActivity.favo_list.isEmpty() && MainActivity.favo_listName.isEmpty()
				&& MainActivity.favo_listHttp.isEmpty());
		// Pausing and resuming runs onResume, whose notifyDataSetChanged makes the emptied list
		// show as an empty grid.
		favo.pause().resume();
		Phone.waitFor(() -> kept_grid.getChildCount() == 0);
	}

	@Test
	public void aFavoritesPhotoGoesUpAsWhoFour() throws Exception {
		launch();
		// The uploader must be running, or the photo's broadcast would reach no receiver.
		Phone.startService();
		// x.png need not exist; only the third entry, rose's address line, matters for the upload.
		MainActivity.favo_list.add(FILES + "x.png");
		MainActivity.favo_listName.add("rose");
		MainActivity.favo_listHttp.add(MainActivity.listHttp.get(2));
		ActivityController<FavoActivity> favo = Robolectric.buildActivity(FavoActivity.class).setup();
		// With temp.jpg present, the chooser offers a third item, the last used picture, which
		// clickOnItem(2) then picks.
		writePhoto(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		((GridView) favo.get().findViewById(R.id.grid)).performItemClick(null, 0, 0);
		PicActivity pic = Phone.<PicActivity>next().get();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Phone.waitFor(() -> pic.findViewById(R.id.upload_OK).getVisibility() == View.VISIBLE);
		Button ok = (Button) pic.findViewById(R.id.upload_OK);
		ok.performClick();
		Phone.waitFor(() -> "Share".contentEquals(ok.getText()));
		assertEquals(150, UploadFileService.image.getWidth()); // the rose template's size
	}

	@Test
	public void theListsAreReadBackWhenTheGridIsMadeAgain() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The # and & in the name check that saving and reading the lists keep these characters.
		List<String> name = Arrays.asList("a name # with & signs");
		MainActivity.favo_list.add(FILES + "a.png");
		MainActivity.favo_listName.addAll(name);
		MainActivity.favo_listHttp.add("http://apps.example/blue/pic.php?id=1&title=a");
		// Pausing the grid screen saves the lists; the fresh screen's create reads them back into
		// the emptied statics.
		main.pause();
		MainActivity.favo_list.clear();
		MainActivity.favo_listName.clear();
		MainActivity.favo_listHttp.clear();
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(Arrays.asList(FILES + "a.png"), MainActivity.favo_list);
		assertEquals(name, MainActivity.favo_listName);
		assertEquals(Arrays.asList("http://apps.example/blue/pic.php?id=1&title=a"), MainActivity.favo_listHttp);
	}
}
