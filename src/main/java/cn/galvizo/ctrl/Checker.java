package cn.galvizo.ctrl;

/** 触摸检查: true keeps the touch for the page content */
public interface Checker {
	public abstract boolean check();
}
