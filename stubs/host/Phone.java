/*
 * The phone's part, shared by the tests and stubs/start (under this project Robolectric is the
 * phone): the app's server replacement, once per JVM, on a copy of stubs/templates; the SD card
 * mounted; the device folders that the app writes below; and the activity manager's step of
 * building the screen that the app started.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.TemplateServer;

public final class Phone {

	/** The server's data folder. */
	public static File data;

	public static void start() throws IOException {
		if (data == null) {
			File copy = Files.createTempDirectory("templates").toFile();
			for (File file : new File("stubs/templates").listFiles()) {
				Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
			}
			TemplateServer.start(copy, 80);
			data = copy;
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/data/data/com.yang.photo").mkdirs();
		new File("/sdcard").mkdirs();
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 20 s");
			}
			Thread.sleep(20);
		}
	}

	/** Builds and shows the activity that the app started last, or null when none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Creates the service that the app started last, found through the manifest; its name, or null. */
	public static String startService() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
		return info.serviceInfo.name;
	}
}
