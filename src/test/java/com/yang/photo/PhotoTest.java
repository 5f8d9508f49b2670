/*
 * Drives the photo path through PicActivity: choosing a template, then picking a photo from the
 * albums or the last used picture. The photo is uploaded through the running UploadFileService,
 * and the composed image is shared and saved. Other tests cover the refusal of a file that is not
 * a picture and the chooser's item count.
 */
package com.yang.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

public class PhotoTest extends AppCase {

	/** From the grid's first template to the chooser. */
	private PicActivity openTemplate() throws Exception {
		// The uploader starts before the tap so the photo broadcast has a receiver; the first cell
		// is the blue template.
		MainActivity main = launch();
		Phone.startService();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		Phone.waitFor(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return Phone.<PicActivity>next().get();
	}

	/** Albums: the gallery writes the photo to the file that the intent names. */
	private void pickFromAlbums(PicActivity pic, byte[] photo) throws Exception {
		// Item 1 is the albums entry, and the photo is read from the file the pick intent named in
		// EXTRA_OUTPUT, so the test writes the bytes there and returns an empty result intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(out.toPath(), photo);
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Idling runs the result handling that shows the OK button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPhotoFromTheAlbumIsComposedThenSharedAndSaved() throws Exception {
		PicActivity pic = openTemplate();
		File photo = File.createTempFile("photo", ".png");
		writePhoto(photo);
		pickFromAlbums(pic, Files.readAllBytes(photo.toPath()));
		Button ok = (Button) pic.findViewById(R.id.upload_OK);
		Button cancel = (Button) pic.findViewById(R.id.upload_Cancel);
		assertEquals(View.VISIBLE, ok.getVisibility());

		ok.performClick();
		// Composing is asynchronous; OK turning into Share, and Cancel into Save, marks the end.
		Phone.waitFor(() -> "Share".contentEquals(ok.getText()));
		assertEquals("Save", cancel.getText().toString());
		ImageView shown = (ImageView) pic.findViewById(R.id.upload_image);
		// The screen shows the service's own bitmap object, not a copy.
		assertSame(UploadFileService.image, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		assertEquals(150, UploadFileService.image.getHeight()); // the blue template's size
		// imageview1 is hidden once composing ends and shows while an upload is pending, as the
		// refusal test checks.
		assertEquals(View.INVISIBLE, pic.findViewById(R.id.imageview1).getVisibility());

		// A second OK press shares: a chooser wrapping the share address, three newlines and the
		// app's store link.
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(PicActivity.pic_save_http.startsWith("http://apps.example/share/"));
		assertEquals(PicActivity.pic_save_http + "\n\n\nmarket://details?id=com.yang.photo",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// One second of slack, because a saved file is named by its save time in milliseconds and
		// must not predate the test.
		long before = System.currentTimeMillis() - 1000;
		cancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Save Success: /sdcard/Pictrue/", ShadowToast.getTextOfLatestToast());
		File[] saved = new File("/sdcard/Pictrue/").listFiles((dir, name) -> name.endsWith(".jpg")
				&& Long.parseLong(name.replace(".jpg", "")) >= before);
		// Exactly one new .jpg in /sdcard/Pictrue/, spelled as the app writes it.
		assertEquals(1, saved.length);
	}

	@Test
	public void aFileThatIsNoPictureIsRefusedAndBackWaitsForTheAnswer() throws Exception {
		PicActivity pic = openTemplate();
		pickFromAlbums(pic, "no picture".getBytes());
		Button ok = (Button) pic.findViewById(R.id.upload_OK);
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pic.findViewById(R.id.imageview1).getVisibility());
		// While an upload is pending, back is swallowed and the screen stays open.
		assertFalse(pic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(pic.isFinishing());

		// The refusal arrives later as a toast, after which OK is visible again with its first
		// label.
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The photo can not recognized, please select another one!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals("OK", ok.getText().toString());
	}

	@Test
	public void theChooserOffersTheLastUsedPictureOnlyWhenItExists() throws Exception {
		PicActivity pic = openTemplate();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Without temp.jpg the chooser has only two items, and its negative button closes the
		// screen.
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		press(chooser, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(pic.isFinishing());

		writePhoto(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		// NUM 1 is what the grid sends, so num is set as a grid tap on the first template would
		// set it.
		MainActivity.num = 0;
		Intent intent = new Intent(app, PicActivity.class).putExtra("NUM", 1);
		PicActivity again = org.robolectric.Robolectric.buildActivity(PicActivity.class, intent).setup().get();
		AlertDialog withLast = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, withLast.getListView().getAdapter().getCount());
		// Item 2, the last used picture, sets PicActivity.path to temp.jpg and shows OK without
		// going through the albums.
		shadowOf(withLast).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.upload_OK).getVisibility());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath(), PicActivity.path);
	}
}
