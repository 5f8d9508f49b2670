/*
 * Listens for new-photo broadcasts only between onCreate and onDestroy, and handles each one on
 * its own thread. Each thread posts the photo file to the template's upload address and reads the
 * JSON answer. It then downloads the composed image the answer names and keeps it, with its share
 * and more addresses, in static fields. A finish broadcast follows every request, even a failed
 * one.
 */
package com.yang.photo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

/**
 * Started by MainActivity. While it runs it takes PicActivity's photos (NEW_FILE), has the
 * server put each into its template, and answers UPLOAD_FINISH with RESULT "YES" or "NO" and
 * NUMBER, the WHO of the request (1: newest, 4: favorites).
 */
public class UploadFileService extends Service {

	private static final String ACTION = "com.yang.photo.action.NEW_FILE";
	private static final String ACTION_FINISH = "com.yang.photo.action.UPLOAD_FINISH";
	/**
	 * Written from worker threads and only on full success, so a failed upload leaves the previous
	 * image and addresses; when uploads overlap, the last to succeed wins.
	 */
	public static Bitmap image; // 服务器合成后的图片
	public static String pic_save_http; // 分享网络地址
	public static String pic_more_http; // 全部图片网络地址

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(NewFile, new IntentFilter(ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(NewFile);
		super.onDestroy();
	}

	private final BroadcastReceiver NewFile = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One thread per broadcast, so several photos can be uploading at once.
			new upload(intent).start();
		}
	};

	private class upload extends Thread {

		private Intent intent;

		upload(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			String result = "NO";
			try {
				MyHttp http = new MyHttp(intent.getStringExtra("URL") + "?title="
						+ intent.getStringExtra("TITLE") + "&tag=" + intent.getStringExtra("TAG"));
				String answer = http.httpPost(new File(intent.getStringExtra("ADDFILEPATH")));
				// A null answer or a body that is not JSON throws here and ends as NO.
				JSONObject json = new JSONObject(answer);
				if (json.getString("result").equals("YES")) {
					byte[] data = new MyHttpGet(json.getString("img")).httpGet();
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Bytes that are not an image decode to null, which leaves the result NO.
					if (bitmap != null) {
						image = bitmap;
						pic_save_http = json.getString("share");
						pic_more_http = json.getString("more");
						result = "YES";
					}
				}
			} catch (Exception e) {
				Log.e("UploadFileService", "upload failed", e);
			}
			Intent finish = new Intent(ACTION_FINISH);
			finish.putExtra("RESULT", result);
			// WHO must be a decimal string; this parse sits outside the try, so a bad WHO ends the
			// thread without any broadcast.
			finish.putExtra("NUMBER", Integer.parseInt(intent.getStringExtra("WHO")));
			sendBroadcast(finish);
		}
	}
}
