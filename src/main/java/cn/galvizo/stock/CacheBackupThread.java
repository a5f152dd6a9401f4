/*
 * Background thread that copies the app's webviewCache folder to yStock/web/webviewCache on
 * external storage. It does this only when CStock reports the card mounted.
 */
package cn.galvizo.stock;

import android.os.Environment;

import java.io.File;

final class CacheBackupThread extends Thread {
	private final CStock stock;
	CacheBackupThread(CStock activity) {
		super();
		stock = activity;
	}

    @Override
    public final void run() {
        File cache = stock.getCacheDir();
        String thisPath = cache.getAbsolutePath();       
        String sdPath="";
        // If the card is not mounted, or reading its path throws, sdPath stays empty and the copy
        // below is skipped.
        if (CStock.isSdCardMounted()) {
            File cacheSD = Environment.getExternalStorageDirectory();
            try {
            	sdPath+=cacheSD.getAbsolutePath();
            } catch (Exception ex) {
            }    
        } 
        if (!sdPath.equals("")) {
        	sdPath +="/yStock";
        	String srcfolder = thisPath + "/webviewCache";
        	String destfolder = sdPath + "/web/webviewCache";
        	// The source is internal and the destination is external, the reverse of
        	// CacheRestoreThread.
        	stock.copyFolder(srcfolder, destfolder);
        }    
    }
}
