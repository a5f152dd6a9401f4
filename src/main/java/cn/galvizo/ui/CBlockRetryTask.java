package cn.galvizo.ui;

/**
 * Deferred failure handler that closes the owner's progress dialog and then passes the stored code
 * and message to the owner's error handling.
 */
final class CBlockRetryTask implements Runnable {
    private final String detail;
    private final int errorCode;
    private final String errorMessage;
    private final short level;
    final CBlock owner;

    CBlockRetryTask(CBlock block, int i, String str, short s, String str2) {
        owner = block;
        errorCode = i;
        errorMessage = str;
        level = s;
        detail = str2;
    }

    @Override
    public final void run() {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        // Dismissing first keeps the progress dialog from staying over any dialog that handleError
        // may show.
        owner.handleError(errorCode, errorMessage);
    }
}
