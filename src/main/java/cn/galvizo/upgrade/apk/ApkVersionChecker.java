/*
 * Reads an APK file's package info once, when constructed, then answers whether that archive
 * belongs to a given installed package and whether its version is higher. isNewerThan compares
 * dotted version names numerically through compareVersionNames. It falls back to version codes
 * when either name is missing or has a non-numeric part. Both checks return false when the archive
 * could not be parsed.
 */
package cn.galvizo.upgrade.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class ApkVersionChecker {

	protected PackageInfo archiveInfo = null;
	
	public ApkVersionChecker(Context context, File archiveFile)
	{
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null for a file it cannot parse. archiveInfo then stays
		// null and both checks answer false.
		this.archiveInfo = pm.getPackageArchiveInfo(archiveFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
	}
	
	public final boolean isNewerThan(Context context, String sourcePackageName)
	{
		boolean isNew = false;
		if (context == null || this.archiveInfo == null || sourcePackageName == null)
		{
			return isNew;
		}
		else
		{
			PackageInfo sourceInfo = null;
			try {
				// If the package is not installed, sourceInfo stays null and the result stays
				// false.
				sourceInfo = context.getPackageManager().getPackageInfo(sourcePackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (sourceInfo != null && this.archiveInfo != null)
			{
				String archiveVersionName = this.archiveInfo.versionName;
				String sourceVersionName = sourceInfo.versionName;

				// Version names are compared part by part as numbers; version codes are the fallback
				if (archiveVersionName != null && sourceVersionName  != null)
				{
					Integer cmp = compareVersionNames(archiveVersionName, sourceVersionName);
					isNew = cmp != null ? cmp > 0 : this.archiveInfo.versionCode > sourceInfo.versionCode;
				}
				else
				{
					isNew = this.archiveInfo.versionCode > sourceInfo.versionCode;
				}
			}
		}
		return isNew;
	}
	
	public final boolean isSamePackage(String sourcePackageName)
	{
		// Exact, case-sensitive match of the package names. It gives false when the archive could
		// not be read or the name is null.
		return (this.archiveInfo != null && sourcePackageName != null) ? this.archiveInfo.packageName.equals(sourcePackageName) : false;
	}

	/**
	 * Returns 1, -1 or 0, or null when a compared part is not a whole number. Missing trailing
	 * parts count as 0, so "1.2" equals "1.2.0", and "1.10" beats "1.9" because 10 > 9. Parts
	 * after the first difference are never parsed, so "2.x" against "1.0" gives 1 rather than
	 * null.
	 */
	private static Integer compareVersionNames(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(pa.length, pb.length); i++)
			{
				long va = i < pa.length ? Long.parseLong(pa[i].trim()) : 0;
				long vb = i < pb.length ? Long.parseLong(pb[i].trim()) : 0;
				if (va != vb) return va > vb ? 1 : -1;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return 0;
	}
}
