/*
 * Application subclass of GDApplication; its low-memory hook only calls the parent.
 */
package com.yang.photo;

import com.iiseeuu.asyncimage.GDApplication;

public class MyApplication extends GDApplication{

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
