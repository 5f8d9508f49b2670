/*
 * Shows the kept templates as a grid of images decoded from their local files. On a tap, it splits
 * the matching favo_listHttp entry into title, tag and upload address, stores them in static
 * fields and opens PicActivity with NUM 4. Position is the only link between the lists, so
 * favo_list and favo_listHttp must keep the same length and order.
 */
package com.yang.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The kept templates: MainActivity.favo_list holds their local image files, favo_listHttp their
 * addresses, read the same way as MainActivity's list.
 */
public class FavoActivity extends Activity {

	/**
	 * Position of the last tapped cell, also used as the index into favo_listHttp; this and the
	 * fields below are static, so they outlive this screen and each tap overwrites them.
	 */
	public static int num;
	public static String pic_title;
	public static String pic_tag;
	public static String pic_http;
	GridView gridview;
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favo);

		adapter = new ArrayAdapter<String>(this, R.layout.image_item_view, MainActivity.favo_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell when there is one; the item layout's root must be an
				// ImageView for this cast.
				ImageView imageView = (ImageView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.image_item_view, parent, false));
				// Decodes the whole file on the UI thread at every bind; a missing or unreadable
				// file gives a null bitmap and an empty cell.
				imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
				return imageView;
			}
		};
		gridview = (GridView) findViewById(R.id.grid);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				num = position;
				String[] pic = MainActivity.favo_listHttp.get(num).split("&");
				// Skips the 6 characters of title=, giving rose in that example; the 4 and 11
				// below are the lengths of tag= and upload_url=.
				pic_title = pic[1].substring(pic[1].indexOf("title=") + 6);
				pic_tag = pic[2].substring(pic[2].indexOf("tag=") + 4);
				pic_http = pic[3].substring(pic[3].indexOf("upload_url=") + 11);
				Intent intent = new Intent(FavoActivity.this, PicActivity.class);
				// 4 marks a start from the kept templates; the main grid sends 1.
				intent.putExtra("NUM", 4);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A template may have been deleted in PicActivity meanwhile.
		adapter.notifyDataSetChanged();
	}
}
