/*
 * Adapts an ImageView to ImageTarget through a weak reference, so the loader can size, query and
 * fill the view without keeping it alive. Every method first reads the reference. When the view
 * has been collected, the setters return false, the sizes and scale type are 0, and the hash falls
 * back to the target's own. Width and height fall back from the measured size, to the layout
 * parameter, and then to the view's max dimension read by reflection.
 */
package app.image.target;

import app.image.core.ScaleType;

import com.nostra13.universalimageloader.utils.L;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ImageViewTarget implements ImageTarget {
  public ImageViewTarget(ImageView imageView) {
    this(imageView, (byte) 0);
  }

  /**
   * useLayoutSize is always true here, so the measured size is tried first unless the layout asks
   * for WRAP_CONTENT.
   */
  private ImageViewTarget(ImageView imageView, byte empty) {
    this.viewRef = new WeakReference<>(imageView);
    this.useLayoutSize = true;
  }

  /** 通过反射读取 ImageView 的整型字段，值不在 (0, Integer.MAX_VALUE) 内时返回 0 */
  private static int getFieldValue(Object object, String fieldName) {
    int value = 0;
    try {
      // The field is looked up on ImageView itself, so subclasses still find it; any reflection
      // failure is logged and yields 0.
      Field field = ImageView.class.getDeclaredField(fieldName);
      field.setAccessible(true);
      int fieldValue = (Integer) field.get(object);
      if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
        value = fieldValue;
      }
    } catch (Exception e) {
      L.e(e);
    }

    return value;
  }

  @Override
  public View getView() {
    return (ImageView) viewRef.get();
  }

  @Override
  public boolean setBitmap(Bitmap bitmap) {
    ImageView imageView = (ImageView) viewRef.get();
    if (imageView != null) {
      imageView.setImageBitmap(bitmap);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean setDrawable(Drawable drawable) {
    ImageView imageView = (ImageView) viewRef.get();
    if (imageView != null) {
      imageView.setImageDrawable(drawable);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int getViewHash() {
    ImageView imageView = (ImageView) viewRef.get();
    if (imageView == null) {
      // Falls back to this target's own hash, so a collected view still gives a key for the same
      // target.
      return super.hashCode();
    } else {
      return imageView.hashCode();
    }
  }

  @Override
  public int getWidth() {
    ImageView imageView = (ImageView) viewRef.get();
    int width = 0;

    if (imageView != null) {
      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      if (useLayoutSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
        width = imageView.getWidth(); // Get actual image width
      }
      // MATCH_PARENT is negative, so it also falls through to the max-width field; for example, an
      // unlaid-out MATCH_PARENT view gives 0, then -1, then mMaxWidth, or 0 if that field holds
      // Integer.MAX_VALUE.
      if (width <= 0 && params != null) {
        width = params.width; // Get layout width parameter
      }
      if (width <= 0) {
        width = getFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
      }
    }

    return width;
  }

  @Override
  public int getHeight() {
    ImageView imageView = (ImageView) viewRef.get();
    int height = 0;

    if (imageView != null) {
      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      if (useLayoutSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
        height = imageView.getHeight(); // Get actual image height
      }
      // Same cascade as getWidth, ending at mMaxHeight.
      if (height <= 0 && params != null) {
        height = params.height; // Get layout height parameter
      }
      if (height <= 0) {
        height = getFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
      }
    }

    return height;
  }

  @Override
  public int getScaleType() {
    ImageView imageView = (ImageView) viewRef.get();
    if (imageView == null) {
      return 0;
    }

    return ScaleType.fromImageView(imageView);
  }

  @Override
  public boolean isCleared() {
    return viewRef.get() == null;
  }

  protected Reference viewRef;
  protected boolean useLayoutSize;
}
