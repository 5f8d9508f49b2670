/*
 * Shows a full-screen splash, creates a Temp folder on external storage, and registers for GCM
 * push when a package check passes. On every resume a background thread fetches a '#'-separated
 * config, which sets MainActivity.type, key and URL_MARKET and chooses the list URL. It then loads
 * a JSON item list into MainActivity's three lists. A message to the main-thread handler then
 * opens MainActivity (0) or shows a toast and closes (-1).
 */
package com.yang.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class welcomeActivity extends Activity {
	/**
	 * This handler runs on the main thread, so it can show a toast and start activities; both
	 * cases finish this activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(),
						"There is no available network, please check !", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case 0:
				Intent intent =new Intent(welcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		File f = new File(Environment.getExternalStorageDirectory() + "/Temp/");
		if (!f.exists()) {
			f.mkdir();
		}
		addGCM();
	}

	@Override
	protected void onDestroy() {
		// Cancels a server registration still running so it does not outlive the activity; errors
		// from GCMRegistrar.onDestroy are ignored.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	public void addGCM() {
		CheckPackage checkPackage = new CheckPackage();
		if (checkPackage.isInstall("com.google.android.gsf", welcomeActivity.this)) {
			final welcomeActivity activity = this;
			final String regId = GCMRegistrar.getRegistrationId(this);
			// An empty ID means no registration yet, so GCM is asked to register. Otherwise the
			// known ID is sent to the app server in the background, and the device is unregistered
			// from GCM if that fails.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(
								activity, regId);
						if (!registered) {
							GCMRegistrar.unregister(activity);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field stops onDestroy from cancelling a task that has
						// already finished.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume; each load replaces what the MainActivity lists hold.
		new setdata().start();
	}

	private class setdata extends Thread {

		@Override
		public void run() {
			String url = "";
			try {
				MyHttp fun = new MyHttp(
						"http://ads.example/new/kv.php?type=faner&k=fun257-2");
				String config = fun.httpPost();
				// The layout is type#key#market#url#url, and type "1" picks field 3 while anything
				// else picks field 4. A null response or too few fields throws, and the fallback
				// then sets only key and url, so type and URL_MARKET keep their earlier values.
				String[] fields = config.split("#");
				MainActivity.type = fields[0];
				if (MainActivity.type.equals("1")) {
					url = fields[3];
				} else {
					url = fields[4];
				}
				MainActivity.key = fields[1];
				MainActivity.URL_MARKET = fields[2];
			} catch (Exception e) {
				MainActivity.key = "1";
				url = "http://apps.example/blue/iapp.php?cid=254001&is_pay=1";
			}
			MyHttp myGet = new MyHttp(url);
			String des = myGet.httpPost();
			if (des != null) {
				try {
					JSONObject jsonObject = new JSONObject(des);
					JSONArray array1 = jsonObject.getJSONArray("cont");
					int num = array1.length();
					// Every entry needs img, url and name. A missing key reports -1, but the items
					// added before it stay in the lists.
					// One load at a time empties and fills them, so that loads from several resumes
					// leave one copy.
					synchronized (MainActivity.list) {
						MainActivity.list.clear();
						MainActivity.listName.clear();
						MainActivity.listHttp.clear();
						for (int j = 0; j < num; j++) {
							// All three getString calls run before any add, so a bad entry adds
							// nothing and the lists stay index-aligned.
							JSONObject jsonEvents = array1.getJSONObject(j);
							String img = jsonEvents.getString("img");
							String http = jsonEvents.getString("url");
							String name = jsonEvents.getString("name");
							MainActivity.list.add(img);
							MainActivity.listName.add(name);
							MainActivity.listHttp.add(http);
						}
					}
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}

	}
}
