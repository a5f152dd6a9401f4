package app.image.decode;

import com.nostra13.universalimageloader.utils.IoUtils.CopyListener;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /**
     * Every exception from close is swallowed, including the NullPointerException from a null
     * argument.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * A cancel request is honoured only below 75 % progress; after that the copy runs to the end.
     * A total of 0 with a cancelling callback throws ArithmeticException.
     */
    private static boolean shouldAbort(CopyListener cancelCallback, int current, int total) {
        if (cancelCallback != null && !cancelCallback.onBytesCopied(current, total)) {
            int progress = current * 100 / total;
            if (progress < 75) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies stream, fires progress events by listener, can be interrupted by listener.
     *
     * @param is         Input stream
     * @param os         Output stream
     * @param cancelCallback Reports copying progress and controls copying interrupting
     * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by
     * listener
     * @throws IOException
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener cancelCallback) throws IOException {
        final int BUFFER_SIZE = 32768;
        int current = 0;
        // available() is only an estimate, so the total may be 0 or below the real length, and
        // progress may pass 100. Neither stream is closed here.
        int total = is.available();
        byte[] bytes = new byte[BUFFER_SIZE];
        int count;
        if (shouldAbort(cancelCallback, current, total)) {
            return false;
        }
        while ((count = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (shouldAbort(cancelCallback, current, total)) {
                return false;
            }
        }

        return true;
    }
}
