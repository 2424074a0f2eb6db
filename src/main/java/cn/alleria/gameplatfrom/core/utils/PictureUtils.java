/*
 * Shrinks, saves and decodes bitmaps with the Android graphics API. imageZoom measures a bitmap's
 * in-memory JPEG size and, if it is over the limit, has zoomImage rescale it. Both decode methods
 * work in two passes. The first reads only the image bounds, calculateInSampleSize turns them into
 * a subsampling factor, and the second decodes with that factor.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类
 */
public class PictureUtils {

    /**
     * 图片按比例缩小到指定大小
     *
     * @param align_bitmap 要缩放的图片
     * @param maxSize      缩放到大小，单位kb
     */
    public static Bitmap imageZoom(Bitmap align_bitmap, double maxSize) {
        double ratio;// 压缩比例
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at full quality only to count bytes; the encoded data is discarded and the
        // bitmap is unchanged.
        align_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The int byte count is divided by 1024 before widening, so size is in whole kilobytes,
        // e.g. 2047 bytes gives 1.
        double size = baos.toByteArray().length / 1024;// 缩放前大小，单位kb
        if (size > maxSize) {
            ratio = size / maxSize;
            // Dividing each side by the square root of the ratio divides the pixel count by the
            // ratio: 400 KB against a 100 KB limit gives ratio 4, so 2000x1000 becomes 1000x500.
            align_bitmap = zoomImage(
                    align_bitmap,
                    align_bitmap.getWidth() / Math.sqrt(ratio),
                    align_bitmap.getHeight() / Math.sqrt(ratio));
        }
        return align_bitmap;
    }

    /**
     * Builds a new bitmap from the whole source through a scale matrix with filtering on; e.g.
     * width 2000 to 1000 gives a width scale of 0.5.
     */
    private static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                    double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }

    /**
     * Writes a quality-100 JPEG to the path and returns a File for it, or null when the file
     * cannot be opened or closed.
     */
    public static File saveBitmap2file(Bitmap bmp, String targetFileName) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(targetFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new File(targetFileName);
    }


    /**
     * 按目标尺寸采样解码图片文件
     *
     * @param path      图片文件路径
     * @param reqWidth  缩放后的宽度
     * @param reqHeight 缩放后的高度
     * @return 采样后的图片
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared before the second decode, or that call would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * An InputStream can be read only once, so it is buffered into a byte array that is decoded
     * twice. Returns null if reading fails, and closes the stream either way.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] result = null;
        try {
            result = readStream(is);
            if (result != null) {
                BitmapFactory.decodeByteArray(result, 0, result.length, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(result, 0, result.length, options);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, and closes the input stream itself.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

    /**
     * Sizes below 1 are rejected before they become divisors. For a 4000x3000 image and a
     * 1000x1000 target the ratios are 4 and 3, and the smaller, 3, is returned; an image within
     * the target gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        if (reqWidth < 1 || reqHeight < 1) {
            throw new RuntimeException("采样图片尺寸小于0:w=" + reqWidth + ",h=" + reqHeight);
        }

        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高都不会小于目标宽和高
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
