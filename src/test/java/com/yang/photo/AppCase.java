/*
 * Base for the app's Robolectric tests. Before each test it starts the simulated phone, restores
 * the sample config line, and empties the static template and favorite lists, which would
 * otherwise outlive a test in the same JVM. It also deletes every kept file. Helpers rewrite the
 * config, walk from the welcome screen to the grid, press dialog buttons and write test photos.
 */
package com.yang.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;

/** Each test starts on a freshly installed app, with the sample server data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	static final String FILES = "/data/data/com.yang.photo/files/";
	Application app;

	@Before
	public void freshPhone() throws Exception {
		Phone.start();
		app = RuntimeEnvironment.getApplication();
		Files.copy(new File("stubs/templates/kv.txt").toPath(), new File(Phone.data, "kv.txt").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		for (List<String> list : List.of(MainActivity.list, MainActivity.listName, MainActivity.listHttp,
				MainActivity.favo_list, MainActivity.favo_listName, MainActivity.favo_listHttp)) {
			list.clear();
		}
		// listFiles gives null when the folder does not exist yet, so that case counts as empty.
		File[] kept = new File(FILES).listFiles();
		for (File file : kept == null ? new File[0] : kept) {
			file.delete();
		}
	}

	void config(String line) throws Exception {
		// Replaces the whole config file, so a test sees only the one line it writes.
		Files.writeString(new File(Phone.data, "kv.txt").toPath(), line);
	}

	/** From the launcher to the template grid. */
	MainActivity launch() throws Exception {
		Activity welcome = Robolectric.buildActivity(welcomeActivity.class).setup().get();
		Phone.waitFor(welcome::isFinishing);
		return Phone.<MainActivity>next().get();
	}

	/** A dialog's button sends its click through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the click's queued work before the test looks at the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void writePhoto(File file) throws Exception {
		// A 64 by 64 all-black image, written as PNG whatever the file's extension.
		BufferedImage photo = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(photo, "png", file);
	}
}
