/*
 * What stubs/start runs: the app from its launcher, the way Android would run it, printing each
 * screen reached and what it shows. It is not part of the test run.
 */
package host;

import android.app.Activity;
import android.widget.GridView;

import com.yang.photo.MainActivity;
import com.yang.photo.welcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Phone.start();
		Activity welcome = Robolectric.buildActivity(welcomeActivity.class).setup().get();
		System.out.println("screen: welcomeActivity");
		Phone.waitFor(welcome::isFinishing);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		ActivityController<Activity> screen;
		while ((screen = Phone.next()) != null) {
			System.out.println("screen: " + screen.get().getClass().getSimpleName());
			if (screen.get() instanceof MainActivity) {
				GridView grid = (GridView) screen.get().findViewById(com.yang.photo.R.id.grid);
				System.out.println("templates: " + grid.getAdapter().getCount() + " " + MainActivity.listName);
			}
			String service;
			while ((service = Phone.startService()) != null) {
				System.out.println("service: " + service);
			}
		}
	}
}
