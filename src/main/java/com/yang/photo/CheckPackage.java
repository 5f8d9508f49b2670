/*
 * Reports whether a package is installed: the package manager either returns its info or throws
 * NameNotFoundException, which maps to false.
 */
package com.yang.photo;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPackage {

	public boolean isInstall(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
