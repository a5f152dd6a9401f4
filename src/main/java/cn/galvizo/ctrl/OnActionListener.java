/*
 * Callback interface with one no-argument method, onAction, for implementers.
 */
package cn.galvizo.ctrl;

public interface OnActionListener {
  public abstract void onAction();
}
