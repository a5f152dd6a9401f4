/*
 * Fetches the user agreement over the socket link and shows it. getDataType, getDataLength and
 * getIoType describe request 1101 with an 8-byte body, and writeRequest sends it. readResponse
 * stores the returned text and posts DismissAndRefreshTask to the handler. onResume starts the
 * load only while SocketThread.enabled is true, and shows a progress dialog with a timeout until
 * loaded; onRestore copies agreementText into the page's TextView.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 用户协议页面Block.
 */
public class YCBlockUserAgreement extends YCBlockLogin {
    /**
     * This value is sent first in every request and compared with the first int of the reply; the
     * text is taken only when they match.
     */
    private int expectedFlag = 0x68;

    private int reservedFlag = 0;

    protected String agreementText = "";

    protected TextView agreementView = null;

    public YCBlockUserAgreement(Context context) {
        super(context);
    }

    public YCBlockUserAgreement(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    public final int getDataLength() {
        // Eight bytes: the two ints that writeRequest sends.
        return 8;
    }

    @Override
    public final short getDataType() {
        return 1101;
    }

    @Override
    public final short getIoType() {
        return 0;
    }

    @Override
    public final void writeRequest(DataOutputStream dos) {
        // The request body is two ints: expectedFlag, then reservedFlag. busy is set
        // only if both writes succeed. A write error is dropped silently.
        try {
            dos.writeInt(expectedFlag);
            dos.writeInt(reservedFlag);
            busy = true;
        } catch (Exception exception) {
        }
    }

    @Override
    public final boolean readResponse(DataInputStream dis, SocketThread thread) {
        try {
            int retFlag = dis.readInt();
            // On a flag mismatch agreementText keeps its earlier value ("" at first), yet the load
            // still counts as done and true is returned.
            if (retFlag == expectedFlag) {
                agreementText = AppConfig.readString(dis);
            }
            busy = false;
            thread.stopped = true;
            loaded = true;
        } catch (Exception exception) {
            // A read error also clears busy and stops the thread, but leaves loaded as it was.
            busy = false;
            thread.stopped = true;
            return false;
        }

        // Posted only when the response was read in full.
        handler.post(new DismissAndRefreshTask(this));
        return true;
    }

    @Override
    protected final void initTitle() {
        super.initTitle();

        titleText.setText("用户协议");
    }

    @Override
    public final void onResume() {
        if (SocketThread.enabled) {
            loadData();
            // Once loaded is set, no dialog is shown; the dialog and its timeout also need a
            // non-null loadingText.
            if (!loaded) {
                if (progressDialog == null) {
                    createProgressDialog();
                }

                if (loadingText != null && progressDialog != null) {
                    progressDialog.setMessage(loadingText);
                    progressDialog.show();
                    scheduleTimeout();
                }
            }
        }
    }

    @Override
    public final void onRestore() {
        agreementView = (TextView) findViewById(R.id.tv_useragreement);
        // Runs on each restore, so text that arrives later replaces what the view showed before.
        if (agreementView != null && agreementText != null) {
            agreementView.setText(agreementText);
        }
    }
}
