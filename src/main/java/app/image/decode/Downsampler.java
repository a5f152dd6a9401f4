package app.image.decode;

import app.image.core.ScaleType;
import app.image.target.ImageTarget;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import android.opengl.GLES10;

/**
 * 根据传入的 Target 和请求图片的长宽计算合适的图片压缩方案。
 */
public final class Downsampler {
  /**
   * Largest texture side, read once at class load and never below 2048. If the GL query writes
   * nothing, the array stays 0 and 2048 is used.
   */
  private static ImageSize maxTextureSize;

  static {
    int[] maxSize = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
    maxTextureSize = new ImageSize(Math.max(maxSize[0], 2048), Math.max(maxSize[0], 2048));
  }

  /**
   * Smallest whole factor that brings both sides within the texture limit. With a 4096 limit, a
   * 5000 x 3000 image gives ceil(1.22)=2 and ceil(0.73)=1, so 2. An image already within the limit
   * gives 1.
   */
  public static int getSizeRatio(ImageSize imageSize) {
    int srcWidth = imageSize.getWidth();
    int srcHeight = imageSize.getHeight();
    int destWidth = maxTextureSize.getWidth();
    int destHeight = maxTextureSize.getHeight();
    int widthRatio = (int) Math.ceil(srcWidth / (float) destWidth);
    int heightRatio = (int) Math.ceil(srcHeight / (float) destHeight);

    int sizeRatio = Math.max(widthRatio, heightRatio);
    return sizeRatio;
  }

  /**
   * Calculates appropriate BitmapFactory.Options.inSampleSize for decoding image
   * @param srcSize   Original image size
   * @param targetSize ImageView target size
   * @param viewScaleType Image scale type
   * @param powerOf2Scale  <b>true</b> - if sample size be a power of 2 (1, 2, 4, 8, ...) <br />
   *                      <b>false</b> - if sample size be not a power of 2 (1, 2, 3, 4, 5, ...)
   * @return Appropriate image sample size
   */
  public static int calculateSampleSize(
      ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean powerOf2Scale) {
    final int srcWidth = srcSize.getWidth();
    final int srcHeight = srcSize.getHeight();
    final int targetWidth = targetSize.getWidth();
    final int targetHeight = targetSize.getHeight();

    int scale = 1;
    // viewScaleType must be at least 1. A type without a mapping falls through with scale 1.
    switch (ScaleTypeMap.ordinals[viewScaleType - 1]) {
      case 1:
        if (powerOf2Scale) {
          final int halfWidth = srcWidth / 2;
          final int halfHeight = srcHeight / 2;
          // FIT_INSIDE keeps doubling while either side is still at least twice the target.
          // Example: 4000 x 3000 into 500 x 500 gives 8, decoding about 500 x 375.
          while ((halfWidth / scale) >= targetWidth || (halfHeight / scale) >= targetHeight) {
            scale *= 2;
          }
        } else {
          // Integer division, so target sides must be nonzero.
          scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
        }
        break;
      case 2:
        if (powerOf2Scale) {
          final int halfWidth = srcWidth / 2;
          final int halfHeight = srcHeight / 2;
          // CROP stops as soon as either side would drop below the target, so both sides stay
          // covered. The same example gives 4, decoding about 1000 x 750.
          while ((halfWidth / scale) >= targetWidth && (halfHeight / scale) >= targetHeight) {
            scale *= 2;
          }
        } else {
          scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
        }
        break;
    }

    // The non power-of-two branches yield 0 when the source is smaller than the target.
    if (scale < 1) {
      scale = 1;
    }

    return scale;
  }

  /**
   * Computes exact image target size on the basis of image target size and default maximum size. <br />
   * Basic logic: a dimension of the target that is not positive is replaced by the default one.
   *
   * @param target Image target
   * @param defaultMaxSize Maximum image size which can be used if target doesn't contain
   *                       certain dimension.
   * @return Exact image target size
   */
  public static ImageSize getTargetSize(ImageTarget target, ImageSize defaultMaxSize) {
    int width = target.getWidth();
    if (width <= 0) width = defaultMaxSize.getWidth();

    int height = target.getHeight();
    if (height <= 0) height = defaultMaxSize.getHeight();

    return new ImageSize(width, height);
  }

  /**
   * Computes scale of image to fit target size.
   *
   * @param srcSize     Actual size of image
   * @param targetSize  Target size of image
   * @param viewScaleType Defines how size of image will fit into target size
   * @param stretch       Whether the scale should be more than <b>1</b> (to stretch image)
   * @return Computed scale
   * @see #getTargetSize(ImageTarget, ImageSize)
   */
  public static float calculateScale(
      ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean stretch) {
    final int width = srcSize.getWidth();
    final int height = srcSize.getHeight();
    final int targetWidth = targetSize.getWidth();
    final int targetHeight = targetSize.getHeight();

    final float widthScale = (float) width / targetWidth;
    final float heightScale = (float) height / targetHeight;

    int destWidth;
    int destHeight;
    // FIT_INSIDE fits the side that overflows more, and CROP the side that overflows less.
    // Example: 1000 x 500 into 200 x 200 gives 200 x 100 (scale 0.2) for FIT_INSIDE and 400 x 200
    // (scale 0.4) for CROP.
    if ((viewScaleType == ScaleType.FIT_INSIDE && widthScale >= heightScale)
        || (viewScaleType == ScaleType.CROP && widthScale < heightScale)) {
      destWidth = targetWidth;
      destHeight = (int) (height / widthScale);
    } else {
      destWidth = (int) (width / heightScale);
      destHeight = targetHeight;
    }

    float scale = 1;
    // Without stretch the image is only ever shrunk. With stretch, any change of both sides is
    // applied, enlargement included.
    if ((!stretch && destWidth < width && destHeight < height) || (stretch && destWidth != width && destHeight != height)) {
      scale = (float) destWidth / width;
    }

    return scale;
  }
}
