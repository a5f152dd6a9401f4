/*
 * Background thread that copies yStock/web/webviewCache from external storage back into the app's
 * own cache folder. It does this only when CStock reports the card mounted, so it mirrors the
 * paths CacheBackupThread writes.
 */
package cn.galvizo.stock;

import android.os.Environment;

import java.io.File;

final class CacheRestoreThread extends Thread {
	private final CStock stock;
	CacheRestoreThread(CStock activity) {
		super();
		stock = activity;
	}
	
    @Override
    public final void run() {
        File cache = stock.getCacheDir();
        String thisPath = cache.getAbsolutePath();       
        String sdPath="";
        if (CStock.isSdCardMounted()) {
            File cacheSD = Environment.getExternalStorageDirectory();
            try {
            	sdPath+=cacheSD.getAbsolutePath();
            } catch (Exception ex) {
            }    
        } 
        // sdPath stays empty when the card is not mounted or its path cannot be read, and then
        // nothing is restored.
        if (!sdPath.equals("")) {//import from sdcard
        	sdPath +="/yStock";
        	String srcPath = sdPath;
        	File thisAppFolder = new File(thisPath);
        	File backUpFolder = thisAppFolder.getParentFile();
        	String backUpStr = backUpFolder.getAbsolutePath();
        	String srcfolder = srcPath + "/web/webviewCache";
        	String destfolder = thisPath + "/webviewCache";
        	// The source is external and the destination is internal, the reverse of
        	// CacheBackupThread.
        	stock.copyFolder(srcfolder, destfolder);        
        }
    }
}
