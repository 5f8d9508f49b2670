/*
 * Shows a grid of images from the shared static lists, saves three favourite lists to private
 * files, and wires up navigation and ads. onCreate loads the favourites, installs the adapter and
 * listeners, starts a service by action, and begins loading an interstitial that is shown as soon
 * as it arrives; onPause writes the favourites back. The public static fields pass data to other
 * screens: a grid tap parses listHttp into pic_title, pic_tag and pic_http before opening
 * PicActivity. key decides both what each cell shows and how Back behaves, so it must be non-null
 * before the grid draws or Back is pressed.
 */
package com.yang.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.iiseeuu.asyncimage.image.ChainImageProcessor;
import com.iiseeuu.asyncimage.image.ImageProcessor;
import com.iiseeuu.asyncimage.image.MaskImageProcessor;
import com.iiseeuu.asyncimage.image.ScaleImageProcessor;
import com.iiseeuu.asyncimage.widget.AsyncImageView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AbsListView.OnScrollListener{
	
	/**
	 * Image URLs the grid shows; getCount returns its size, so its length sets the number of
	 * cells.
	 */
	public static List<String> list = new ArrayList<String>();
	public static List<String> listName = new ArrayList<String>();
	/**
	 * Per-cell strings separated by '&', indexed by grid position; a tap reads parts 1 to 3 of the
	 * entry at that position.
	 */
	public static List<String> listHttp = new ArrayList<String>();
	/**
	 * Favourite lists, filled from the files in onCreate and written back on every onPause; they
	 * are static, so every user of the class sees the same instances.
	 */
	public static List<String> favo_list = new ArrayList<String>();
	public static List<String> favo_listName = new ArrayList<String>();
	public static List<String> favo_listHttp = new ArrayList<String>();
	/**
	 * Position of the last tapped cell, left here together with the three pic_ fields for the next
	 * screen.
	 */
	public static int num;
	/**
	 * When equal to "1", cells load their URL and Back offers the store dialog; any other non-null
	 * value shows a placeholder and Back just finishes. A null value throws in getView and
	 * onKeyDown.
	 */
	public static String key;
	public static String pic_title;
	public static String pic_tag;
	public static String pic_http;
	public static String type;
	public static String URL_MARKET = "market://search?q=pub:ExamplePublisher";
	/**
	 * Each favourite file holds one Uri-encoded entry per line inside the PATH directory.
	 */
	private static final String FAVOPATH = "/data/data/com.yang.photo" + "/files/favo.xml";
	private static final String FAVONAMEPATH = "/data/data/com.yang.photo" + "/files/favoname.xml";
	private static final String FAVOHTTPPATH = "/data/data/com.yang.photo" + "/files/favohttp.xml";
	private static final String PATH = "/data/data/com.yang.photo" + "/files/";
	private static final String APP_MARKET = "market://details?id=com.yang.photo";
	Button favo;
	Button hao;
	GridView gridview;
	private StartAppAd startAppAd = new StartAppAd(this);
	private InterstitialAd interstitial;
	/**
	 * Static, so it holds no reference to the activity; it reads the static list and key directly.
	 */
	private static class MyAdapter extends BaseAdapter
	{
	        private LayoutInflater mInflater;
	        private ImageProcessor mImageProcessor;
		

	        public MyAdapter(Context context) {
	            mInflater = LayoutInflater.from(context);
	            prepareImageProcessor(context);
	        }
	        
	        /**
	         * Picks one of two masks at random for the adapter's whole life, so every cell in one
	         * grid has the same shape: corners rounded by 5 pixels, or the clipped-corner octagon
	         * drawn below.
	         */
	        private void prepareImageProcessor(Context context) {
	        	//rounded corners
	        	if(Math.random()>=0.5){
	            mImageProcessor = new ChainImageProcessor(
	                    new ScaleImageProcessor(105, 105, ImageView.ScaleType.FIT_XY),
	                    new MaskImageProcessor(5));
	        	}else{
	        		//square with clipped corners
	        		Path wallpath = new Path();
	        		// The path cuts 5 pixels off each corner of a 105 by 105 square: the top edge
	        		// runs from x 5 to 100, then a diagonal goes down to (105, 5), and so on round
	        		// to (0, 5).
	        		wallpath.moveTo(5, 0);
	        		wallpath.lineTo(100, 0);
	        		wallpath.lineTo(105, 5);
	        		wallpath.lineTo(105, 100);
	        		wallpath.lineTo(100, 105);
	        		wallpath.lineTo(5, 105);
	        		wallpath.lineTo(0, 100);
	        		wallpath.lineTo(0, 5);
	        		wallpath.close();
	        		// The mask is drawn at the same 105 by 105 size that the scale step produces,
	        		// so the mask and the scaled image line up.
	        		Bitmap bitmap = Bitmap.createBitmap(105, 105, Bitmap.Config.ARGB_8888);

	        		Canvas canvas = new Canvas(bitmap);
	        		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	        		paint.setColor(Color.RED);
	        		
	        		canvas.drawPath(wallpath, paint);
	        		mImageProcessor = new ChainImageProcessor(
			                    new ScaleImageProcessor(105, 105, ImageView.ScaleType.FIT_XY),
			                    new MaskImageProcessor(bitmap));
	        	}
	        }

	        @Override
	        public int getCount() {
	            return list.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            // No item object is exposed; the click handler uses the position with the static
	            // lists instead.
	            return null;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            // A cell is inflated only when no recycled view is offered; the holder and the
	            // image processor are attached once and kept when the view is recycled.
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.image_item_view, parent, false);
	                holder = new ViewHolder();
	                holder.imageView = (AsyncImageView) convertView.findViewById(R.id.async_image);
	                holder.imageView.setImageProcessor(mImageProcessor);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            
	            // Runs on every bind, so a recycled cell gets the URL of its new position.
	            if(key.equals("1")){
	            holder.imageView.setUrl(list.get(position));
	            }else{
	            	holder.imageView.setBackgroundResource(R.drawable.meiren);
	            }

	            return convertView;
	        }

	        static class ViewHolder {

	            public TextView textView;
	            public AsyncImageView imageView;
	        }
	    }
		
	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//去除屏幕标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above must come before this call, or the framework throws.
        setContentView(R.layout.activity_main);
         
        // Favourites load before the grid is set up; each read clears its list first, so a
        // re-created activity does not add duplicates.
        readFavo(FAVOPATH);
        readFavoName(FAVONAMEPATH);
        readFavoHttp(FAVOHTTPPATH);
        
        gridview = (GridView)findViewById(R.id.grid);
        // The activity itself is the scroll listener, which pauses image loading during flings.
        gridview.setAdapter(new MyAdapter(this));  
        gridview.setOnScrollListener(this);
        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

        	@Override  
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {  

        		num = position;
        	// Needs at least four parts separated by '&'; part 0 is not read. For
        	// "x&title=Sun&tag=sky&upload_url=u1", indexOf returns 0 in each part and the offsets
        	// 6, 4 and 11 are the key lengths, giving Sun, sky and u1. Fewer parts throw
        	// ArrayIndexOutOfBoundsException.
        	String[] pic = listHttp.get(num).split("&");
        	int x = pic[1].indexOf("title=");
        	pic_title = pic[1].substring(x+6);
        	x = pic[2].indexOf("tag=");
        	pic_tag = pic[2].substring(x+4);
        	x = pic[3].indexOf("upload_url=");
        	pic_http = pic[3].substring(x+11);
        	Intent intent = new Intent(MainActivity.this, PicActivity.class);
    		// PicActivity reads the static fields set above; from this screen the NUM extra is
    		// always 1.
    		intent.putExtra("NUM", 1);
    		startActivity(intent);
        	} 

        }); 
         
        favo = (Button)findViewById(R.id.favo);  //创建按钮
		
		favo.setOnClickListener(new View.OnClickListener(){  //对按钮进行监听
			
			public void onClick(View v){
				Intent intent = new Intent(MainActivity.this, FavoActivity.class);
				
        		startActivity(intent);
			}
			
		});
		
		 hao = (Button)findViewById(R.id.hao);  //创建按钮
			
		 hao.setOnClickListener(new View.OnClickListener(){  //对按钮进行监听
				
				public void onClick(View v){
					
					Uri u = Uri.parse(APP_MARKET); 
                    
                    Intent it = new Intent(android.content.Intent.ACTION_VIEW, u); 
                    
                    startActivity(it); 
				
				}
				
			});
		 
		 // The service is found by its action and limited to this package; newer Android requires
		 // an explicit package for service intents.
		 Intent serviceIntent = new Intent(); //创建Intent对象
		  serviceIntent.setAction("com.yang.photo.service");
		  serviceIntent.setPackage(getPackageName());
		 
		  startService(serviceIntent);
		 
		 StartAppSDK.init(this, "YOUR_DEV_ID", "YOUR_APP_ID");
		 
		 // Create the interstitial.
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		    // The ad is shown the moment it loads; a failed load is ignored, so no retry happens.
		    interstitial.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		          displayInterstitial();
		        }
		        
		        @Override
		        public void onAdFailedToLoad(int errorcode) {
		        	 
		        	}
				
		      });

		    // Create ad request.
		    AdRequest adRequest = new AdRequest.Builder().build();

		    // Begin loading ad.
		    interstitial.loadAd(adRequest);
		
	}
		 
	/**
	 * The isLoaded check means a call made before the ad arrives does nothing.
	 */
	public void displayInterstitial() {
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
		}
		
	@Override
	public void onPause() {
		super.onPause();
		
		// FileWriter truncates, so on every pause each file is rewritten from whatever the static
		// lists hold at that moment.
		writeFavo(FAVOPATH);
		writeFavoName(FAVONAMEPATH);
		writeFavoHttp(FAVOHTTPPATH);

		startAppAd.onPause();
	}
	
	/**
	 * Loads favo_listName from file_name, one decoded entry per line, after creating the
	 * directory. A missing file leaves the list empty; any other error stops the read and keeps
	 * the lines read so far.
	 */
	private void readFavoName(String file_name) {
		
		File dir = new File(PATH);
		if(!dir.exists()){
		dir.mkdir();//创建文件夹
		}
		
		if(!favo_listName.isEmpty()){
			favo_listName.clear();
		}
		
		BufferedReader in = null;
		try {
			FileInputStream fis = new FileInputStream(file_name);/*读取文件*/
			in = new BufferedReader(new InputStreamReader(fis));
			String temp =in.readLine();
			/*逐行读出数据*/
			while (temp != null) {
				// Uri.decode undoes the encoding the writers apply and restores characters such as
				// '&' or line breaks inside an entry.
				temp = Uri.decode(temp);
				favo_listName.add(temp);

				temp =in.readLine();

			}

		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
		}

	}

	/**
	 * Same steps as readFavoName, but fills favo_list.
	 */
	private void readFavo(String file_name) {
		
		File dir = new File(PATH);
		if(!dir.exists()){
		dir.mkdir();//创建文件夹
		}
		
		if(!favo_list.isEmpty()){
			favo_list.clear();
		}
		
		BufferedReader in = null;
		try {
			FileInputStream fis = new FileInputStream(file_name);/*读取文件*/
			in = new BufferedReader(new InputStreamReader(fis));
			String temp =in.readLine();
			/*逐行读出数据*/
			while (temp != null) {
				temp = Uri.decode(temp);
				favo_list.add(temp);

				temp =in.readLine();
           

			}

		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
		}

	}
	
	/**
	 * Same steps as readFavoName, but fills favo_listHttp.
	 */
	private void readFavoHttp(String file_name) {
		
		File dir = new File(PATH);
		if(!dir.exists()){
		dir.mkdir();//创建文件夹
		}
		
		if(!favo_listHttp.isEmpty()){
			favo_listHttp.clear();
		}
		
		BufferedReader in = null;
		try {
			FileInputStream fis = new FileInputStream(file_name);/*读取文件*/
			in = new BufferedReader(new InputStreamReader(fis));
			String temp =in.readLine();
			/*逐行读出数据*/
			while (temp != null) {
				temp = Uri.decode(temp);
				favo_listHttp.add(temp);

				temp =in.readLine();
           

			}

		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
		}

	}
	
	/**
	 * Writes favo_listName to file_name, one entry per line ending in "\r\n"; readLine accepts
	 * that terminator, so a read after a write gives back the same list. An empty list leaves an
	 * empty file.
	 */
	private void writeFavoName(String file_name){	
		
		File dir = new File(PATH);
		if(!dir.exists()){
		dir.mkdir();//创建文件夹
		}
        
    	int l = favo_listName.size();
		
		File file = new File(file_name);
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < l; i++) {
				// Encoding turns any line break inside an entry into escapes, so the entry does
				// not split into two on the next read.
				bw.write(Uri.encode(favo_listName.get(i))+"\r\n");
			}

			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same format as writeFavoName, for favo_list.
	 */
	private void writeFavo(String file_name){	
		
		File dir = new File(PATH);
		if(!dir.exists()){
		dir.mkdir();//创建文件夹
		}
        
    	int l = favo_list.size();
		
		File file = new File(file_name);
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < l; i++) {
				bw.write(Uri.encode(favo_list.get(i))+"\r\n");
			}

			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same format as writeFavoName, for favo_listHttp.
	 */
	private void writeFavoHttp(String file_name){	
		
		File dir = new File(PATH);
		if(!dir.exists()){
		dir.mkdir();//创建文件夹
		}
        
    	int l = favo_listHttp.size();
		
		File file = new File(file_name);
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < l; i++) {
				bw.write(Uri.encode(favo_listHttp.get(i)) +"\r\n");
			}

			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// Only the grid's own state changes count; a fling pauses loading, and any other
				// state, such as idle or touch scroll, resumes it.
				if(gridview == listView){
					boolean isFling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
	                searchAsyncImageViews(listView, isFling);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			// Pauses image loading in the visible cells while the grid is flinging.
			private void searchAsyncImageViews(ViewGroup viewGroup, boolean pause) {
				// Only the attached children, which are the visible cells, are visited; a cell
				// without an async_image view is skipped.
				final int count = viewGroup.getChildCount();
				for(int i = 0; i< count; i++) {
					AsyncImageView imageView = (AsyncImageView) viewGroup.getChildAt(i).findViewById(R.id.async_image);
					if(imageView != null ) {
						imageView.setPaused(pause);
					}
				}
			}
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back is always consumed here; other keys go to the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					// With key "1", Back opens a dialog: Go opens the store search in URL_MARKET,
					// and Exit notifies the StartApp ad object and then finishes. With any other
					// key, Back just finishes.
					if(key.equals("1"))
					    new AlertDialog.Builder(MainActivity.this)
					    .setIcon(R.drawable.google_play)
				         .setTitle("Developer's Apps")
				         .setMessage("More Funny Apps In Google Play")
				         .setNegativeButton("Go", new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int which) {
				            	  Uri u = Uri.parse(URL_MARKET); 
				                    
				                  Intent it = new Intent(android.content.Intent.ACTION_VIEW, u); 
				                    
				                  startActivity(it);

				              }
				              
				         }).setPositiveButton("Exit",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									startAppAd.onBackPressed();
			        				 finish();
								}
							}).show();
					else{
						finish();
					}

					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			
			@Override
			public void onResume() {
				super.onResume();	
			 
				// The StartApp ad object is told of resume and pause so it can follow the activity
				// lifecycle.
				startAppAd.onResume();
			}
			
			 @Override
			    public void onDestroy() {
			        super.onDestroy();
			        startAppAd.onBackPressed();
			    }
		
	
}
