package cn.galvizo.ctrl;

/** 删除监听器: a row flung away */
public interface RemoveListener {
	public abstract void remove(int position);
}
