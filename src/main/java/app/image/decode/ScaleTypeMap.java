/*
 * Turns ScaleType constants, used as one-based indexes, into switch case numbers: FIT_INSIDE gives
 * 1, CROP gives 2, and any other gives 0.
 */
package app.image.decode;

import app.image.core.ScaleType;

/**
 * ScaleType 常量到 switch 分支序号的映射
 */
final class ScaleTypeMap {

    static final int[] ordinals = new int[ScaleType.values().length];

    static {
        try {
            ordinals[ScaleType.FIT_INSIDE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ScaleType.CROP - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
