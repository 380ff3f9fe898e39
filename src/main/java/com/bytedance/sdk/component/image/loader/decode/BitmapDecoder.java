/*
 * Decodes image bytes into a Bitmap sized for an ImageView, keeping memory bounded. The
 * constructor stores the requested size, shrinking it to fit 3840 pixels. decode then reads only
 * the image bounds, computes a target size from the scale type, and decodes with a power-of-two
 * sample size from computeSampleSize. The result is scaled down if it is still larger than the
 * target, and halved once if it exceeds the byte cap.
 */
package com.bytedance.sdk.component.image.loader.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapDecoder{


    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;

    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_4444;

    /**
     * Upper bound, in pixels, that resizeToMax applies to the requested width and height.
     */
    private final int maxDimension = 3840;

    /**
     * Byte cap checked after decoding. For example, a 6000x5000 ARGB_8888 bitmap takes 120,000,000
     * bytes, which is over 104,857,600, so it is halved to 3000x2500.
     */
    private final int maxBytes = 100 * 1024 * 1024;

    private final Bitmap.Config config; // 要修改的图片类型
    private final ImageView.ScaleType scaleType; // 基于iv的scaleType
    private  int width; // 要修改的宽
    private  int height; // 要修改的高

    /**
     * A pair that is only used when both values are positive; it then gives computeSampleSize a
     * second lower bound on the sample factor.
     */
    private final int maxWidth;
    private final int maxHeight;

    public BitmapDecoder(int width, int height, ImageView.ScaleType scaleType, Bitmap.Config config, int maxWidth, int maxHeight) {
        this.config = config;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // Runs after the fields are assigned, so it only changes width and height when one of them
        // is over maxDimension.
        resizeToMax(width, height);
    }

    /**
     * Returns the largest power of two that is no greater than the shrink ratio d, and at least 1.
     * For example, a 4000x3000 source with a 1000x750 target gives d = 4. The max bound 1920x1080
     * gives min(4000/1920, 3000/1080), about 2.08, so d stays 4. The loop then yields 2 and then
     * 4, and stops because 8 > 4.
     */
    static int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int maxWidth, int maxHeight) {
        int n = 1;
        double d = Math.min((double) srcWidth / (double) dstWidth, (double) srcHeight / (double) dstHeight);
        if (maxWidth > 0 && maxHeight > 0) {
            d = Math.max(d, Math.min((double) Math.max(srcWidth, srcHeight) / (double) Math.max(maxWidth, maxHeight), (double) Math.min(srcWidth, srcHeight) / (double) Math.min(maxWidth, maxHeight)));
        }
        for (float f = 1.0F; f * 2.0F <= d; f *= 2.0F) {
            n = (int) (f * 2.0F);
        }
        return n;
    }

    /**
     * XORs each char with its own index and returns the result. Applying it twice restores the
     * input, since x ^ i ^ i == x.
     */
    public static String xorWithIndex(String text) {
        char[] characters = text.toCharArray();
        for (int i = 0; i < characters.length; i++) {
            characters[i] ^= i;
        }
        return new String(characters);
    }

    /**
     * 计算需要的图片宽高
     *
     * @param dstWidth   目标宽
     * @param dstHeight  目标高
     * @param srcWidth   原图片宽
     * @param srcHeight  原图片高
     * @param scaleType  iv的scaleType属性
     */
    private static int computeTargetSize(int dstWidth, int dstHeight, int srcWidth, int srcHeight, ImageView.ScaleType scaleType) {

        // Computes one axis of the target size; decode calls it a second time with the axes
        // swapped. Take src 400x300 and dst 200x200. CENTER_CROP gives a width of 200/0.75 = 266
        // and a height of 200, so the image covers the view. Any other scale type gives 200x150,
        // so it fits inside.
        if (dstWidth == 0 && dstHeight == 0) {
            // 如果为 0 使用原图的高宽
            return srcWidth;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (dstWidth == 0) {
                return srcWidth;
            } else {
                return dstWidth;
            }
        } else if (dstWidth == 0) {
            // With only the height given, the width is scaled to keep the source aspect ratio.
            return (int) (((double) dstHeight / srcHeight) * srcWidth);
        } else if (dstHeight == 0) {
            return dstWidth;
        } else {
            double widthRatio = (double) srcHeight / srcWidth;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                if (dstWidth * widthRatio < dstHeight) {
                    return (int) ((double)dstHeight / widthRatio) ;
                }
                return dstWidth;
            } else {
                if (dstWidth * widthRatio > dstHeight) {
                    return (int) ((double)dstHeight / widthRatio);
                }
                return dstWidth;
            }
        }
    }

    /**
     * 解码图片
     *
     * @param src 图片二进制数据
     */
    public Bitmap decode(byte[] src) {
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // A 0x0 request decodes at full size. inPreferredConfig is only set on this path.
        if (width == 0 && height == 0) {
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(src, 0, src.length, decodeOptions);
        } else {
            // 只解码边框
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight. Its return
            // value is ignored.
            BitmapFactory.decodeByteArray(src, 0, src.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // 计算目标宽高
            int desiredWidth = computeTargetSize(width, height, actualWidth, actualHeight, scaleType);
            // The arguments are swapped so the same width logic yields the height.
            int desiredHeight = computeTargetSize(height, width, actualHeight, actualWidth, scaleType);

            // 将原图片裁剪到接近目标宽高的2的幂
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight, maxWidth, maxHeight);

            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(src, 0, src.length, decodeOptions);

            if (decodedBitmap != null) {
                if (decodedBitmap.getWidth() > desiredWidth || decodedBitmap.getHeight() > desiredHeight) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(decodedBitmap, desiredWidth, desiredHeight, true);
                    // createScaledBitmap can return its input. Recycling only when a new object
                    // comes back avoids recycling the bitmap that is returned.
                    if (newBitmap != decodedBitmap) {
                        decodedBitmap.recycle();
                    }
                    decodedBitmap = newBitmap;
                }
            }

            bitmap = decodedBitmap;

        }

        // 如果图片超过最大字节上限, 那么对图片进行宽高缩小2倍
        if (bitmap != null && bitmap.getByteCount() > maxBytes) {
            // A single halving. A bitmap still over the cap after this is returned as is.
            int newWidth = bitmap.getWidth() / 2;
            int newHeight = bitmap.getHeight() / 2;
            if (newWidth > 0 && newHeight > 0) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                if (newBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            }
        }

        return bitmap;
    }

    /**
     * Shrinks the requested size to 3840 on the longer side, keeping the ratio. For example,
     * 7680x4320 becomes 3840 x (4320*3840/7680) = 3840x2160. Sizes within bounds are left
     * unchanged.
     */
    private void resizeToMax(int newWidth, int newHeight) {
        if (newWidth > maxDimension && newHeight > maxDimension) {
            if (newWidth > newHeight) {
                width = maxDimension;
                height = newHeight * maxDimension / newWidth;
            } else {
                width = newWidth * maxDimension / newHeight;
                height = maxDimension;
            }
        } else if (newWidth > maxDimension) {
            width = maxDimension;
            height = newHeight * maxDimension / newWidth;
        } else if (newHeight > maxDimension) {
            width = newWidth * maxDimension / newHeight;
            height = maxDimension;
        }
    }

}
