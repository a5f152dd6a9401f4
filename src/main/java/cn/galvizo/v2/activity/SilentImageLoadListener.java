package cn.galvizo.v2.activity;

import a.b.a.b.a.c;
import a.b.a.b.a.m;

/**
 * 图片加载监听
 *
 */
final class SilentImageLoadListener extends m {
	
	final BaseActivity activity;

	SilentImageLoadListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void a() {
		
	}

	public final void b() {
		
	}

	/**
	 * 加载失败，不做提示
	 */
	public final void a(a.b.a.b.a.b reason) {
		getErrorCodeMap();
		reason.a();
	}
	
	/**
	 * Built lazily on first use without locking; a race only builds the same array twice.
	 */
	private static int[] errorCodeMap;

	private static int[] getErrorCodeMap() {
		int[] temp = errorCodeMap;
		if (temp == null) {
			temp = new int[c.a().length];
			try {
				// Each entry has its own try so a missing constant skips just that slot, which
				// stays 0; constants are used as 1-based indexes.
				temp[c.b-1] = 2;
			} catch (NoSuchFieldError localNoSuchFieldError1) {
			}
			try {
				temp[c.a-1] = 1;
			} catch (NoSuchFieldError localNoSuchFieldError2) {
			}
			try {
				temp[c.c-1] = 3;
			} catch (NoSuchFieldError localNoSuchFieldError3) {
			}
			try {
				temp[c.d-1] = 4;
			} catch (NoSuchFieldError localNoSuchFieldError4) {
			}
			try {
				temp[c.e-1] = 5;
			} catch (NoSuchFieldError localNoSuchFieldError5) {
			}
			errorCodeMap = temp;
		}
		return temp;
	}
}
