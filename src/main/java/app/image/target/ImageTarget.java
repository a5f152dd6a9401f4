package app.image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 在请求图片异步加载成功后，会调用此接口处理返回数据。
 */
public interface ImageTarget {
  /** 获取对象关联的 {@link android.view.View} ，不存在则返回 null */
  View getView();

  /** 获取对象关联的 {@link android.view.View} 的哈希码，不存在则返回 Object.hashCode() */
  int getViewHash();

  /** 获取 Target 宽度，若通过View获取失败时会返回计算宽度或0 */
  int getWidth();

  /** 获取 Target 高度，若通过View获取失败时会返回计算高度或0 */
  int getHeight();

  /**
   * 获取 Target 的裁剪方式
   */
  int getScaleType();

  /**
   * Target 关联的View是否已经被GC回收了
   */
  boolean isCleared();

  /**
   * 显示图像
   * @return 是否已经设置完毕Bitmap
   */
  boolean setBitmap(Bitmap bitmap);

  /**
   * 显示默认图像或错误图像
   * @return 是否已经设置完毕Drawable
   */
  boolean setDrawable(Drawable drawable);
}
