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
				sourceInfo = context.getPackageManager().getPackageInfo(sourcePackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (sourceInfo != null && this.archiveInfo != null)
			{
				String archiveVersionName = this.archiveInfo.versionName;
				String sourceVersionName = sourceInfo.versionName;

				// Version names are compared as numbers with the dots removed; version codes are the fallback
				if (archiveVersionName != null && sourceVersionName  != null)
				{
					isNew = Integer.parseInt(archiveVersionName.replaceAll("\\.", "")) > Integer.parseInt(sourceVersionName.replaceAll("\\.", ""));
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
		return (this.archiveInfo != null && sourcePackageName != null) ? this.archiveInfo.packageName.equals(sourcePackageName) : false;
	}
}
