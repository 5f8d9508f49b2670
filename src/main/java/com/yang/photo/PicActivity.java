/*
 * Lets the user pick a photo from the camera, the gallery or the last used picture, shows it, and
 * asks an upload service by broadcast to process it. When the result broadcast arrives, the two
 * buttons switch from OK/Cancel to Share/Save. The NUM extra (1 or 4) picks whether the title,
 * favorite state and upload extras come from the current selection in MainActivity or in
 * FavoActivity. Picker results, the receiver and the favorite thread all change the UI by posting
 * codes to the handler, which sets button visibility, runs the wait animation, and calls share or
 * save. The picked path, the current bitmap and the returned share URLs are kept in public static
 * fields.
 */
package com.yang.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

@SuppressLint("HandlerLeak")
public class PicActivity extends Activity {

	/**
	 * Action of the upload request sent by addFileToUploadService; ACTION_FINISH is the only
	 * action the UploadList receiver is registered for.
	 */
	private static final String ACTION = "com.yang.photo.action.NEW_FILE";
	private static final String ACTION_FINISH = "com.yang.photo.action.UPLOAD_FINISH";
	private static final String ACTION_ALL_WHO = "3";
	/**
	 * Sent as the WHO extra when num is 4, while ACTION_NEW_WHO is sent when num is 1.
	 */
	private static final String ACTION_FAVO_WHO = "4";// 来自收藏夹
	private static final String APP_MARKET = "market://details?id=com.yang.photo";
	/**
	 * Holds favorite thumbnails named by the MD5 hex of the template URL plus ".png"; onCreate
	 * checks for that file to decide whether the add button shows.
	 */
	private static final String PATH = "/data/data/com.yang.photo/files/";
	/**
	 * Static, so the alternation in startAds carries over between instances of this activity in
	 * the same process.
	 */
	private static boolean ADS_FLAG = true; // 在插页广告和 StartAppAd 之间交替
	private StartAppAd startAppAd = new StartAppAd(this);
	public static final String IMAGE_CAPTURE_NAME = "cameraTmp";
	private static final String ACTION_NEW_WHO = "1";// 来自最新
	private static final String ACTION_POPULAR_WHO = "2";
	Button add, btnOKorSave, btnCancelorShare;
	/**
	 * Path of the picture the user last chose, set by the picker paths and sent as the ADDFILEPATH
	 * extra.
	 */
	public static String path;
	/**
	 * Shared output target temp.jpg for the camera, gallery and crop intents; onActivityResult
	 * reads the picture back from it.
	 */
	private static File sdcardTempFile;
	final String pic_path = "/sdcard/Pictrue/";
	public static String pic_more_http; // 记录全部图标网络地址（more按钮）
	public static String pic_save_http; // 记录分享网络地址（Save按钮）
	TextView title;
	ImageView upload_image;
	int num; // 记录本页传过来的值（4：来自收藏夹；1：来自最新）
	boolean flag = false;// 记录按钮状态（true：Share/Save状态；false ：OK/Cancel状态)
	private InterstitialAd interstitial;
	/**
	 * Id passed to showDialog in onCreate and matched in onCreateDialog.
	 */
	private final int ICON_LIST_DIALOG = 1;
	// 各个选项的图标
	private int[] imgIds = { R.drawable.menu_camera, R.drawable.menu_gallery };
	// 各个选项的文字
	private String[] str = { "Camera", "Albums", "Last used picture" };
	private ImageView imageView;
	private AnimationDrawable animationDrawable;
	/**
	 * Set from the decoded picked file before message 4, then replaced by the service's processed
	 * bitmap when an upload succeeds.
	 */
	public static Bitmap image; // 当前显示的图片
	public static final String SAVE_PATH_IN_SDCARD = "/Pictrue/";
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * 280x280 thumbnail of temp.jpg built in onCreate; last_flag is true only when building it
	 * succeeded.
	 */
	Drawable lastPicDra;
	boolean last_flag = false;

	private void share() {
		shareLink(); // 调用分享功能
	}

	/**
	 * Both branches snapshot upload_image's drawing cache and write it as a JPEG named by the
	 * current millis, e.g. time 12345 gives /sdcard/Pictrue/12345.jpg. For any num other than 1 or
	 * 4 nothing is saved.
	 */
	private void save() {
		long time = System.currentTimeMillis();
		String name = Long.toString(time);
		if (num == 1) { // 最新点击进来
			try {
				upload_image.setDrawingCacheEnabled(true);
				// The bitmap is created from the cache while caching is still enabled, before the
				// next line switches it off.
				Bitmap image = Bitmap.createBitmap(upload_image
						.getDrawingCache());
				upload_image.setDrawingCacheEnabled(false);
				saveImageFile(image, name);
				Toast.makeText(getApplicationContext(),
						"Save Success: /sdcard/Pictrue/", Toast.LENGTH_SHORT)
						.show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Save Fail",
						Toast.LENGTH_SHORT).show();
			}
		} else if (num == 4) { // 来自收藏夹
			try {
				upload_image.setDrawingCacheEnabled(true);
				Bitmap image = Bitmap.createBitmap(upload_image
						.getDrawingCache());
				upload_image.setDrawingCacheEnabled(false);
				saveImageFile(image, name);
				Toast.makeText(getApplicationContext(),
						"Save Success: /sdcard/Pictrue/", Toast.LENGTH_SHORT)
						.show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Save Fail",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shares the URL returned by the upload service plus the app's market link as plain text
	 * through a chooser; only for num 1 or 4.
	 */
	private void shareLink() {
		if (num == 1) { // 最新点击进来
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						pic_save_http + "\n\n\n" + APP_MARKET);
				startActivity(Intent.createChooser(intent, "Share"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (num == 4) { // 来自收藏夹
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						pic_save_http + "\n\n\n" + APP_MARKET);
				startActivity(Intent.createChooser(intent, "Share"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * mkdir creates only the last path level. Any IOException reaches save, which shows the
	 * failure toast.
	 */
	private void saveImageFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(pic_path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(pic_path + fileName + ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				myCaptureFile));
		// JPEG at quality 80; the stream is flushed and closed only after compress returns.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Lossless PNG into PATH; callers pass the MD5 hex of the template URL so the name matches the
	 * existence check in onCreate.
	 */
	private void saveUrlImageFile(Bitmap bm, String fileName) throws Exception {
		File myCaptureFile = new File(PATH + fileName + ".png");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Errors from the delete are swallowed, so a failed delete still lets the caller go on to
	 * remove the list entries.
	 */
	private void deleteFilePath(String path) {
		try {
			File file = new File(path);
			if (file.exists() || file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Routes UI changes through the handler, which runs them on the main thread; addFavo needs
	 * this because it calls from a background thread.
	 */
	private void sendAnMessage(int view) {
		Message message = new Message();
		message.what = view;
		handler.sendMessage(message);
	}

	/**
	 * Codes: 0 hides the buttons and starts the wait animation; 1 and -1 reverse that; 2 shares; 3
	 * saves; -2 hides the add button; 4 shows the newly picked image in OK/Cancel mode.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btnOKorSave.setVisibility(View.INVISIBLE);
				btnCancelorShare.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
				animationDrawable.start();
				break;
			case 1:
				btnOKorSave.setVisibility(View.VISIBLE);
				btnCancelorShare.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
				break;
			case -1:
				btnOKorSave.setVisibility(View.VISIBLE);
				btnCancelorShare.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
				break;
			case 2: // 分享
				share();
				break;
			case 3: // 保存
				save();
				break;
			case -2: // 点击+ 收藏之后隐藏相应按钮
				add.setVisibility(View.INVISIBLE);
				break;
			case 4:
				// A new picture resets the buttons to OK/Cancel meaning, even after an earlier
				// upload switched them to Share/Save.
				flag = false;
				btnOKorSave.setVisibility(View.VISIBLE);
				btnCancelorShare.setVisibility(View.VISIBLE);
				upload_image.setImageBitmap(image);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic);
		upload_image = (ImageView) findViewById(R.id.upload_image);
		flag = false;
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From the new list (1) the add button offers to download the template into
				// favorites; from favorites (4) it offers to delete it.
				if (num == 1) {
					new AlertDialog.Builder(PicActivity.this)
							.setMessage("Add this template to favorite ?")
							.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									})
							.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											new addFavo().start();
										}
									}).show();
				} else if (num == 4) {
					new AlertDialog.Builder(PicActivity.this)
							.setMessage(" Delete this template ?")
							.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
										}
									})
							.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Removes the same index FavoActivity.num from the
											// cached file and all three parallel favorite lists,
											// so names, paths and URLs stay aligned by index.
											deleteFilePath(MainActivity.favo_list
													.get(FavoActivity.num)); // 删除本地文件（缓存文件）
											MainActivity.favo_list
													.remove(FavoActivity.num);
											MainActivity.favo_listName
													.remove(FavoActivity.num);
											MainActivity.favo_listHttp
													.remove(FavoActivity.num);
										}
									}).show();
				}
			}
		});
		// Without a NUM extra num stays 0, so no title is set and the add button keeps its layout
		// visibility.
		try {
			Bundle bundle = PicActivity.this.getIntent().getExtras();
			if (bundle != null) {
				num = bundle.getInt("NUM");
				if (num == 1) {
					// The template counts as a favorite when its MD5-named PNG exists in PATH;
					// then the add button is hidden.
					File file = new File(PATH
							+ getStringMD5(MainActivity.list
									.get(MainActivity.num)) + ".png");
					if (file.exists()) {
						add.setVisibility(View.INVISIBLE);
					} else {
						add.setVisibility(View.VISIBLE);
					}
					title = (TextView) findViewById(R.id.name3);
					title.setText(MainActivity.listName.get(MainActivity.num));
				} else if (num == 4) {
					add.setVisibility(View.VISIBLE);
					title = (TextView) findViewById(R.id.name3);
					title.setText("Favorite>"
							+ MainActivity.favo_listName.get(FavoActivity.num));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnOKorSave = (Button) findViewById(R.id.upload_OK);
		btnOKorSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// flag is true only after a successful upload, so OK acts as Share then; otherwise
				// it starts the wait animation and sends the upload request.
				if (flag == true) {
					sendAnMessage(2); // 调用分享函数
				} else {
					sendAnMessage(0); // 调用动画显示
					addFileToUploadService();
				}
			}
		});

		btnCancelorShare = (Button) findViewById(R.id.upload_Cancel);
		btnCancelorShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (flag == true) {
					sendAnMessage(3); // 调用保存函数
				} else {
					finish(); // 关闭
				}
			}
		});

		// The buttons stay hidden until a picture is chosen and message 4 shows them.
		btnOKorSave.setVisibility(View.INVISIBLE);
		btnCancelorShare.setVisibility(View.INVISIBLE);

		IntentFilter iFilter = new IntentFilter(ACTION_FINISH);
		// Registered here and unregistered in onDestroy, so results arrive only while this
		// activity exists.
		registerReceiver(UploadList, iFilter);

		imageView = (ImageView) findViewById(R.id.imageview1);
		imageView.setVisibility(View.INVISIBLE);
		// 逐帧加载 progress_1 到 progress_8 作为等待动画
		animationDrawable = new AnimationDrawable();
		// Frames progress_1 to progress_8 at 100 ms each make an 800 ms loop.
		for (int i = 1; i <= 8; i++) {
			int id = getResources().getIdentifier("progress_" + i, "drawable",
					getPackageName());
			animationDrawable.addFrame(getResources().getDrawable(id), 100);
		}
		animationDrawable.setOneShot(false); // 循环
		imageView.setImageDrawable(animationDrawable);

		// 更改“上次使用图片”图片大小
		try {
			// If temp.jpg is missing or undecodable, the exception path sets last_flag false and
			// the picker lists only Camera and Albums.
			Bitmap listPicBit = BitmapFactory.decodeStream(new FileInputStream(
					Environment.getExternalStorageDirectory().getPath()
							+ "/temp.jpg"));
			lastPicDra = new BitmapDrawable(createBitmapBySize(listPicBit, 280,
					280));
			last_flag = true;
		} catch (Exception e1) {
			last_flag = false;
		}

		// On its first call, showDialog builds the picker through onCreateDialog.
		showDialog(ICON_LIST_DIALOG);

		ads();
	}

	/**
	 * Loads a fresh interstitial; the listener ignores both load success and failure.
	 */
	private void ads() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		};
		interstitial.setAdListener(adListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Shows the ad only if it has finished loading; otherwise nothing is shown.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Scales to exactly the given size with filtering, without keeping the aspect ratio.
	 */
	public Bitmap createBitmapBySize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * Alternates per back press: with ADS_FLAG true it shows the interstitial and loads the next
	 * one; otherwise it lets StartAppAd handle the back press. The flag then flips, so the pattern
	 * is interstitial, StartApp, interstitial and so on.
	 */
	private void startAds() {
		if (ADS_FLAG) {
			ADS_FLAG = false;
			displayInterstitial();
			ads();
		} else {
			startAppAd.onBackPressed();
			ADS_FLAG = true;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(UploadList);
		super.onDestroy();
	}

	/**
	 * Writes PNG-encoded bytes into a file named temp.jpg; BitmapFactory reads the format from the
	 * content, not the name.
	 */
	private void savepic(Bitmap bm) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/temp.jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title, URL and tag come from MainActivity for num 1 or FavoActivity for num 4, along
	 * with the picked path. The answer comes back as an ACTION_FINISH broadcast to UploadList.
	 */
	private void addFileToUploadService() {
		if (num == 1) { // 最新点击进来
			Intent intentAddFile = new Intent(ACTION);
			intentAddFile.putExtra("TITLE", MainActivity.pic_title);
			intentAddFile.putExtra("URL", MainActivity.pic_http);
			intentAddFile.putExtra("ADDFILEPATH", path);
			intentAddFile.putExtra("TAG", MainActivity.pic_tag);
			intentAddFile.putExtra("WHO", ACTION_NEW_WHO);
			sendBroadcast(intentAddFile);
		} else if (num == 4) { // 来自收藏夹
			Intent intentAddFile = new Intent(ACTION);
			intentAddFile.putExtra("TITLE", FavoActivity.pic_title);
			intentAddFile.putExtra("URL", FavoActivity.pic_http);
			intentAddFile.putExtra("ADDFILEPATH", path);
			intentAddFile.putExtra("TAG", FavoActivity.pic_tag);
			intentAddFile.putExtra("WHO", ACTION_FAVO_WHO);
			sendBroadcast(intentAddFile);
		}
	}

	/**
	 * Returns 32 lowercase hex chars of the MD5 of the string's default-charset bytes. If the
	 * digest throws, the unhashed input copy is returned; a null input gives null.
	 */
	private String getStringMD5(String o) {
		String result = null;
		try {
			result = new String(o);
			MessageDigest md = MessageDigest.getInstance("MD5");
			result = bytesToString(md.digest(result.getBytes()));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Writes two hex chars per byte, high nibble first. Byte -1 is sign-extended by >>>, but the
	 * 0x0f mask keeps 15 for each nibble, giving "ff".
	 */
	private String bytesToString(byte[] data) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char[] temp = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			temp[i * 2] = hexDigits[b >>> 4 & 0x0f];
			temp[i * 2 + 1] = hexDigits[b & 0x0f];
		}
		return new String(temp);
	}

	/**
	 * Back finishes the activity after an ad only while the wait animation is hidden.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imageView.getVisibility() != View.VISIBLE) {
				startAds();
				finish();
				return true;
			}
			// 上传动画显示时屏蔽返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A RESULT of YES with NUMBER 1 or 4 switches the buttons to Share/Save and takes the
	 * service's processed image and URLs. Any other RESULT resets flag, shows a toast and restores
	 * the buttons through message -1.
	 */
	private final BroadcastReceiver UploadList = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String RESULT = intent.getStringExtra("RESULT");
			int number = intent.getIntExtra("NUMBER", 0);
			if (RESULT.equals("YES")) {
				if (number == 1) {
					flag = true;
					btnOKorSave.setText("Share");
					btnCancelorShare.setText("Save");
					sendAnMessage(1);
					image = UploadFileService.image; // 处理后的图片
					upload_image.setImageBitmap(UploadFileService.image);

					pic_save_http = UploadFileService.pic_save_http; // 记录分享网络地址（Save）
					pic_more_http = UploadFileService.pic_more_http; // 记录全部图标网络地址（more）
				} else if (number == 4) {
					flag = true;
					btnOKorSave.setText("Share");
					btnCancelorShare.setText("Save");
					sendAnMessage(1);
					image = UploadFileService.image; // 处理后的图片
					upload_image.setImageBitmap(UploadFileService.image);

					pic_save_http = UploadFileService.pic_save_http; // 记录分享网络地址（Save）
					pic_more_http = UploadFileService.pic_more_http; // 记录全部图标网络地址（more）
				}
			} else {
				flag = false;
				Toast.makeText(PicActivity.this,
						"The photo can not recognized, please select another one!",
						Toast.LENGTH_LONG).show();
				sendAnMessage(-1);
			}
		}
	};

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount gives false.
	 */
	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	/**
	 * Item 0 starts the camera (request 2), item 1 the gallery picker with crop extras (request
	 * 1), and item 2 reuses temp.jpg directly. Cancel finishes the activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ICON_LIST_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select a picture from");
			BaseAdapter adapter = new ListItemAdapter();
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					if (which == 0) {
						if (isHasSdcard()) {
							try {
								sdcardTempFile = new File(
										Environment
												.getExternalStorageDirectory()
												.getPath() + "/temp.jpg");
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE, null);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(sdcardTempFile));
								startActivityForResult(intent, 2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"There is no SDcard, please check !",
									Toast.LENGTH_SHORT).show();
						}
					} else if (which == 1) {
						if (isHasSdcard()) {
							try {
								sdcardTempFile = new File(
										Environment
												.getExternalStorageDirectory()
												.getPath() + "/temp.jpg");
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(sdcardTempFile));
								intent.putExtra("crop", "true");
								intent.putExtra("aspectX", 1);
								intent.putExtra("aspectY", 1);
								intent.putExtra("outputX", 320);
								intent.putExtra("outputY", 360);
								startActivityForResult(intent, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"There is no SDcard, please check !",
									Toast.LENGTH_SHORT).show();
						}
					} else if (which == 2) {
						// The last-used picture needs no other activity; it decodes temp.jpg and
						// shows it at once through message 4.
						try {
							path = Environment.getExternalStorageDirectory()
									.getPath() + "/temp.jpg";
							image = BitmapFactory.decodeFile(path);
							sendAnMessage(4);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			builder.setAdapter(adapter, listener);
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					finish();
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Camera flow: request 2 starts a crop into the same temp file as request 3, and request 3
	 * decodes it and posts message 4. A gallery result (1) is decoded directly. Results other than
	 * RESULT_OK change nothing, so the buttons stay hidden.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				try {
					path = sdcardTempFile.getAbsolutePath();
					image = BitmapFactory.decodeFile(path);
					sendAnMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 360);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
				startActivityForResult(intent, 3);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				try {
					path = sdcardTempFile.getAbsolutePath();
					image = BitmapFactory.decodeFile(path);
					sendAnMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The dialog's click listener gets the row position, so getItem and getItemId are not needed
	 * for selection.
	 */
	class ListItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (last_flag) {
				return imgIds.length + 1;
			} else {
				return imgIds.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			TextView textview = new TextView(PicActivity.this);
			String text = str[position];
			textview.setText(text);
			textview.setTextSize(20);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			textview.setLayoutParams(layoutParams);
			textview.setGravity(Gravity.CENTER_VERTICAL);
			textview.setMinHeight(80);
			textview.setTextColor(Color.argb(255, 0, 134, 139));
			if (position == 2) { // 上次使用的图片
				try {
					textview.setCompoundDrawablesWithIntrinsicBounds(
							lastPicDra, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				textview.setCompoundDrawablesWithIntrinsicBounds(
						imgIds[position], 0, 0, 0);
			}
			textview.setPadding(15, 0, 15, 0);
			textview.setCompoundDrawablePadding(15);
			return textview;
		}
	}

	// 下载当前模板图片并加入收藏夹
	private class addFavo extends Thread {
		@Override
		public void run() {
			// Downloads the current template from MainActivity.list at MainActivity.num, saves it
			// as its MD5-named PNG, and appends to the three favorite lists before message -2
			// hides the add button. Any failure is swallowed before the lists change.
			String icon_name = PATH
					+ getStringMD5(MainActivity.list.get(MainActivity.num))
					+ ".png";
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(new URL(
						MainActivity.list.get(MainActivity.num)).openStream());
				saveUrlImageFile(bitmap,
						getStringMD5(MainActivity.list.get(MainActivity.num)));
				// icon_name is the same path saveUrlImageFile wrote, so deleting from favorites
				// later removes this file.
				MainActivity.favo_list.add(icon_name);
				MainActivity.favo_listName.add(MainActivity.listName
						.get(MainActivity.num));
				MainActivity.favo_listHttp.add(MainActivity.listHttp
						.get(MainActivity.num));
				sendAnMessage(-2);
			} catch (MalformedURLException e) {
			} catch (Exception e) {
			}
		}
	}
}
