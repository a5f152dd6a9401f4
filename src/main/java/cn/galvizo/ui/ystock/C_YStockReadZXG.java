/*
 * Reads the server's watch-list reply. On success it replaces the app-wide watchList, saves it and
 * posts a completion task to the UI handler. On failure it posts ZxgSyncRunnable with the server
 * message, but only after requestRefresh has set needRefresh; otherwise failures stay silent.
 * closeActivePopup is a helper that acts on the page manager's current block.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.AppConfig;
import cn.galvizo.SocketThread;
import cn.galvizo.PageManager;
import cn.galvizo.component.web.PopupBlock;
import cn.galvizo.stock.CStock;
import cn.galvizo.model.Notice;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockReadZXG;

import java.io.DataInputStream;
import java.util.Vector;

public class C_YStockReadZXG extends CBlockReadZXG {
    public boolean forceRefresh = false;
    boolean needRefresh = false;

    public C_YStockReadZXG(Context context) {
        super(context);
    }

    public C_YStockReadZXG(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    public C_YStockReadZXG(Context context, CBlock parent) {
        super(context, parent);
    }

    // Closes the current popup block if it is shown
    static boolean closeActivePopup() {
        // Returns true only when the current block is a popup that was showing and is now closed.
        if (PageManager.instance.currentBlock instanceof PopupBlock) {
            PopupBlock popup = (PopupBlock) PageManager.instance.currentBlock;
            if (popup.isPopupShown()) {
                popup.closePopup();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean readResponse(DataInputStream input, SocketThread thread) {
        int zxgVer = -1;
        int loadCount = 0;
        int retryCount = 0;
        int itemCount = 0;
        try {
            // Reply layout: an int status and a string message; when the status is 0 it continues
            // with two ints, an item count, and for each item an int code, a string name and one
            // byte that is read and ignored.
            zxgVer = input.readInt();
            String message = AppConfig.readString(input);
            if (zxgVer == 0) {
                this.onResponseOk();

                loadCount = input.readInt();
                retryCount = input.readInt();

                // The two values are stored here and again at the end as sortIndex and itemCount.
                AppConfig.loadCount = loadCount;
                AppConfig.retryCount = retryCount;
                AppConfig.searchLoaded = true;

                itemCount = input.readInt();
                // The watch list is replaced wholesale once all items are read. For duplicate codes the first entry wins.
                Vector<Notice> items = new Vector<Notice>();
                for (int i = 0; i < itemCount; ++i) {
                    int itemCode = input.readInt();
                    String itemName = AppConfig.readString(input);
                    input.readByte();
                    // Duplicate codes are dropped: codes 1, 2, 1 yield two entries, and code 1
                    // keeps the first name read.
                    if (AppConfig.indexOfEntry(items, itemCode) < 0) {
                        Notice n = new Notice(itemCode, itemName);
                        items.addElement(n);
                    }
                }
                // The shared list is cleared only after every item was read, so a read failure
                // mid-list leaves the old list and the saved copy unchanged.
                AppConfig.watchList.removeAllElements();
                AppConfig.watchList.addAll(items);
                CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);

                this.handler.post(new ZxgSyncDoneRunnable(this));

                AppConfig.sortIndex = loadCount;
                AppConfig.itemCount = retryCount;
                this.isSynced = true;

            } else {
                if (this.needRefresh) {
                    this.handler.post(new ZxgSyncRunnable(this, message));
                }
            }
            // Both status paths mark the block loaded and stop the socket thread; an exception
            // skips these, yet the method still returns true.
            this.loaded = true;
            thread.stopped = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void requestRefresh() {
        this.needRefresh = true;
    }

    /**
     * Does nothing; showZxgGrid only refreshes the list.
     */
    @Override
    protected final void loadZxgGrid() {
    }

    @Override
    protected final void showZxgGrid() {
        this.refreshZxg();
    }
}
