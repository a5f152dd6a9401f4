package cn.galvizo.v2.activity;

import a.b.a.b.a.c;
import a.b.a.b.a.m;

import android.widget.Toast;

/**
 * 图片加载监听
 *
 */
final class ToastImageLoadListener extends m {
	
	final BaseActivity activity;

	ToastImageLoadListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void a() {
		
	}

	public final void b() {
		
	}

	/**
	 * 提示错误信息
	 */
	public final void a(a.b.a.b.a.b reason) {
		String message = null;
		// reason.a() is a 1-based index into the table; a slot left 0 matches no case and message
		// stays null.
		switch (getErrorCodeMap()[reason.a()-1]) {
		case 2:
			message = "Image can't be decoded";
			break;
		case 1:
			message = "Input/Output error";
			break;
		case 3:
			message = "Downloads are denied";
			break;
		case 4:
			message = "Out Of Memory error";
			break;
		case 5:
			message = "Unknown error";
			break;
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	private static int[] errorCodeMap;

	/**
	 * Must map the same constants to the same numbers as the cases above; built lazily, one cached
	 * array per class.
	 */
	private static int[] getErrorCodeMap() {
		int[] temp = errorCodeMap;
		if (temp == null) {
			temp = new int[c.a().length];
			try {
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
