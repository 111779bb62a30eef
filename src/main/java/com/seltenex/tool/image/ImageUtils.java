/*
 * Decodes, rotates, downloads and saves bitmaps through static helpers. downloadBitmap
 * percent-encodes CJK path segments, copies the response into a file with copyStream and decodes
 * that file through decodeFileBitmap, whose sample size comes from computePowerOfTwoSampleSize.
 * decodeScaledBitmap instead reads the EXIF orientation, samples against a target size with
 * calculateInSampleSize and rotates the result. The decoding, download and save helpers report the
 * failures they catch by returning null, or an empty path in the case of saveBitmap.
 */
package com.seltenex.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.Character.UnicodeBlock;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

/**
 * 图片处理类
 *
 */
public class ImageUtils {
    /**
     * Samples only when both sides exceed the request, taking the larger rounded ratio: 4000x3000
     * against 1000x1000 gives max(4, 3) = 4, and if either side fits the result is 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth && height > reqHeight)
            inSampleSize = Math.max(Math.round((float) width / (float) reqWidth), Math.round((float) height / (float) reqHeight));
        return inSampleSize;
    }

    /**
     * reqHeight acts as a pixel budget and reqWidth as a minimum side length, with -1 meaning
     * unset. lowerBound is the smallest ratio that keeps width*height/ratio² within the budget.
     * upperBound divides both sides by reqWidth and is 128 when reqWidth is unset. If lowerBound
     * exceeds upperBound, lowerBound wins.
     */
    private static int calculateSampleRatio(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final double width = options.outWidth;
        final double height = options.outHeight;
        final int lowerBound;
        if (reqHeight == -1)
            lowerBound = 1;
        else
            lowerBound = (int) Math.ceil(Math.sqrt(width * height / reqHeight));

        final int upperBound;
        if (reqWidth == -1)
            upperBound = 128;
        else
            upperBound = (int) Math.min(Math.floor(width / reqWidth), Math.floor(height / reqWidth));
        if (upperBound < lowerBound)
            return lowerBound;
        // With both values unset the result is 1, with only a budget it is lowerBound, and with a
        // width it is upperBound.
        if (reqHeight == -1 && reqWidth == -1)
            return 1;
        else if (reqWidth == -1)
            return lowerBound;
        else
            return upperBound;
    }

    /**
     * Ratios up to 8 round up to a power of two (3 gives 4, 5 gives 8); larger ratios round up to
     * a multiple of 8, so 28 becomes (28 + 7) / 8 * 8 = 32.
     */
    public static int computePowerOfTwoSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int ratio = ImageUtils.calculateSampleRatio(options, reqWidth, reqHeight);
        int x = 1;
        if (ratio <= 8) {
            while (x < ratio)
                x <<= 1;
            return x;
        } else
            return (ratio + 7) / 8 * 8;
    }

    /**
     * Copies in 1 KB chunks until read returns -1 and rethrows any exception as a
     * RuntimeException; neither stream is closed here, so the caller owns both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1)
                outputStream.write(buffer, 0, bytesRead);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the bounds first, then reopens the file because the first stream has been consumed.
     * isBigBitmap decodes at full size; otherwise the 16384 budget applies. For example, a
     * 4000x3000 file gives ceil(sqrt(12000000 / 16384)) = 28, which is sampled at 32. Any
     * exception yields null.
     */
    public static Bitmap decodeFileBitmap(File file, boolean isBigBitmap) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            final int REQUIRED_SIZE = isBigBitmap ? 1 : ImageUtils.computePowerOfTwoSampleSize(o, -1, 16384);
            Log.i("GRT", "isBigBitmap=" + isBigBitmap);
            o.inSampleSize = REQUIRED_SIZE;
            o.inJustDecodeBounds = false;
            in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
            in.close();
            return bitmap;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns null before decoding if the EXIF data cannot be read, and also when decoding runs
     * out of memory. Only the three rotation codes set a degree; flips and undefined orientation
     * leave it at 0.
     */
    public static Bitmap decodeScaledBitmap(String path, int scaleWidth, int scaleHight) {
        ExifInterface exifInterface = null;//读取图片的角度
        int degree = 0;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            return null;
        }

        try {
            //根据设置的参数进行计算选取合适的压缩比例
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, scaleWidth, scaleHight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (degree != 0 && bitmap != null) {
                Bitmap bitmap2 = rotateBitmap(bitmap, degree);//图片旋转调整角度
                // The rotated copy replaces the original, which is recycled so its pixel memory is
                // released at once.
                bitmap.recycle();
                bitmap = bitmap2;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.e("eee", "内存泄露！");
            return null;
        }
    }

    /**
     * General punctuation is included, so a segment holding only an ellipsis or an em dash also
     * counts.
     */
    private static boolean isCjkChar(char input) {
        UnicodeBlock block = UnicodeBlock.of(input);
        return block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == UnicodeBlock.GENERAL_PUNCTUATION ||
                block == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Returns true as soon as one character falls in a listed block, and false if none does or the
     * string is empty; a null argument throws NullPointerException.
     */
    public static boolean containsCjk(String userName) {
        char[] input = userName.toCharArray();
        for (int i = 0; i < input.length; i++) {
            char c = input[i];
            if (isCjkChar(c))
                return isCjkChar(c);
            if (i == input.length - 1)
                return isCjkChar(c);
        }
        return false;
    }

    public static Bitmap downloadBitmap(String url, File destFile, boolean isBigBitmap, Context context) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            int index = 0;

            // 含中文的路径段进行URL编码
            String urlRight = "";
            for (String str : url.split("/")) {
                if (index == (url.split("/").length - 1)) {
                    if (containsCjk(str))
                        urlRight += URLEncoder.encode(str, "UTF-8") + "";
                    else
                        urlRight += str + "";
                } else {
                    if (containsCjk(str))
                        urlRight += URLEncoder.encode(str, "UTF-8") + "/";
                    else
                        urlRight += str + "/";
                }
                index++;
            }
            conn = (HttpURLConnection) new URL(urlRight).openConnection();
            // Connecting and reading each give up after 30 seconds and end in the catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);
            conn.connect();
            inputStream = conn.getInputStream();
            outputStream = new FileOutputStream(destFile);
            ImageUtils.copyStream(inputStream, outputStream);
            // Decoding runs before finally closes the output; FileOutputStream does not buffer, so
            // every copied byte is already in the file.
            return ImageUtils.decodeFileBitmap(destFile, isBigBitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A partly written file must not stay in the cache for the next load to decode.
            destFile.delete();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Rotates about the origin; createBitmap fits the new bounds, so 90 and 270 degrees swap width
     * and height. The source bitmap is left untouched.
     */
    public static Bitmap rotateBitmap(Bitmap b, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }
    /**
     * Names the file from the current time to the second, so two saves within one second use the
     * same name and the later one overwrites the earlier. Creates the directory when it is
     * missing, writes JPEG at quality 75, and returns the full path, or "" if the file cannot be
     * opened.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        // 根据当前时间生成图片名称
        DateFormat df = new DateFormat();
        CharSequence format = df.format("yyyyMMdd_HHmmss", Calendar
                .getInstance(Locale.CHINA));
        String filename = format.toString() + ".jpg";

        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        // 要保存的图片文件
        String filePath = path + File.separator + filename;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }
}
