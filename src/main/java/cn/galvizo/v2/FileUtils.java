/*
 * Builds the app's data folder path under external storage and creates it with its ystock and
 * ystock/image subfolders. YSApplication uses the image folder as the image loader's disk cache.
 */
package cn.galvizo.v2;

import android.os.Environment;

import java.io.File;

public final class FileUtils
{
  public static boolean debugEnabled = false;
  public static boolean testMode = false;
  
  public static final String getAppDirectory()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "stockdata";
  }

  public static final void createAppDirectories()
  {
    // mkdirs creates missing parents and just returns false when the folder already exists, so
    // repeated calls do no harm.
    new File(getAppDirectory()).mkdirs();
    new File(getAppDirectory() + "/ystock").mkdirs();
    new File(getAppDirectory() + "/ystock/image").mkdirs();
  }
}
