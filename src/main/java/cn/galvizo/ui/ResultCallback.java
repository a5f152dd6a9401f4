/*
 * Receives one boolean outcome; the zxg runnables pass true only on success.
 */
package cn.galvizo.ui;

public interface ResultCallback {
    void onResult(boolean flag);
}
