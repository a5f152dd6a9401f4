/*
 * Single-method callback that is told when some loading is done.
 */
package cn.galvizo.ui;

public interface LoadCallback
{

    public abstract void onDone();
}
