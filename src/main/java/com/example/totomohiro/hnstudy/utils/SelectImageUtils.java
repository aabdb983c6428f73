/*
 * Lets the user pick images through a bottom sheet that opens an image selector, and offers bitmap
 * helpers. These shrink a bitmap until its JPEG form is at most 500 KB, rotate a bitmap and
 * recycle the source, copy an image path to a compressed JPEG in the app cache directory, and
 * render a Drawable into a Bitmap. getBitmapFile chains decoding, compressImage and a second JPEG
 * pass before writing the file; the other helpers stand alone.
 */
package com.example.totomohiro.hnstudy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.BottomDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 类描述：选择图片工具
 */
public class SelectImageUtils
{
    /**
     * 显示选择图片弹框
     *
     * @param context  上下文
     * @param maxCount 最大选择数量
     */
    public static void showSelectDialog(AppCompatActivity context, int maxCount, int requestCode) {
        BaseUtil.requestPermissions();
        final String[] strings = {"拍照", "从相册中选择"};
        // Index 0 opens the selector with its camera entry on, index 1 with it off, and any other
        // index does nothing; maxCount and requestCode pass through unchanged.
        BottomDialog dialog = new BottomDialog(context, strings, which -> {
            if (which == 0) {
                albumSelect(context, maxCount, requestCode, true);
            } else if (which == 1) {
                albumSelect(context, maxCount, requestCode, false);
            }
        });
        dialog.show();
    }

    /**
     * 图库选择
     *
     * @param context  上下文
     * @param maxCount 最大图片数量
     * @param reqCode  请求码
     */
    public static void albumSelect(AppCompatActivity context, int maxCount,
                                   int reqCode, boolean isTakePhoto) {
        BaseUtil.requestPermissions();
        try {
            // Each picked image is cropped to a 1:1 ratio at 200 by 200 pixels, and isTakePhoto
            // only switches the camera entry. If opening the selector throws, the exception is
            // logged and nothing opens.
            ISNav.getInstance().toListActivity(context,
                    new ISListConfig.Builder()
                            // 标题
                            .title("图片")
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 裁剪大小。needCrop为true的时候配置
                            .needCrop(true)
                            .cropSize(1, 1, 200, 200)
                            .needCamera(isTakePhoto)
                            .maxNum(maxCount)
                            .build(), reqCode);
        } catch (Exception e) {
            KLog.e(e);
        }

    }

    /**
     * 图片压缩 到500kb
     *
     * @param srcBitmap 自己的图片
     * @return Bitmap 图片
     */
    public static Bitmap compressImage(Bitmap srcBitmap) {
        // 图片大小按KB计算
        int maxSize = 500;
        // The first pass uses quality 70, and the loop below runs only when that result is over
        // the limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩，0-100，100表示不压缩
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        // 循环判断如果压缩后图片是否大于Xkb,大于继续压缩
        int options = 100;
        // Size is whole kilobytes by integer division, so 512,000 bytes (exactly 500) passes.
        // Example: if the quality-70 pass gives 800 KB, the loop re-encodes at 100, then 90, 80
        // and so on, checking after each pass, until the result is 500 KB or less.
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, options,
                    baos);
            // 每次递减10
            options = options - 10;
        }
        // The result is a fresh decode of the final JPEG bytes; srcBitmap is left as it was and is
        // not recycled here.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 从Bitmap当中旋转图片
     *
     * @param angle  角度
     * @param bitmap 原图
     * @return Bitmap bitmap
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int angle) {
        Bitmap returnBm = null;

        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // If createBitmap runs out of memory, the error is swallowed and the unrotated input is
        // returned.
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bitmap;
        }
        // Once a new bitmap exists the input is recycled, so callers must use only the returned
        // bitmap. If createBitmap handed back the input itself, it is kept.
        if (bitmap != returnBm) {
            bitmap.recycle();
        }
        return returnBm;
    }

    /**
     * Decodes the file, shrinks it with compressImage, re-encodes it at JPEG quality 50 and writes
     * it to a cache file named after the current time in milliseconds. If the path does not
     * decode, compressImage throws; that and any other exception is logged and null is returned.
     */
    public static File getBitmapFile(String urlPath) {
        try {
            File f = new File(urlPath);
            Bitmap bitmap = compressImage(BitmapFactory.decodeFile(f.getPath()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //压缩bitmap到指定输出流中

            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            //新建文件保存图片内容
            File file = new File(ContextHolder.applicationContext.getCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
            // The result is only logged, because FileOutputStream writes the file whether or not
            // it already existed.
            boolean createBitmapFile = file.createNewFile();
            KLog.d("createBitmapFile=" + createBitmapFile);
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            byte[] buffer = new byte[1024 * 100];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            return file;
        } catch (Exception e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * description: drawable 转 bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // A drawable without an intrinsic size reports -1, so createBitmap throws; the
            // exception is logged and null is returned.
            int width = drawable.getIntrinsicWidth();// 取drawable的长宽
            int height = drawable.getIntrinsicHeight();
            // Drawables that are not fully opaque get ARGB_8888 so their transparency is kept;
            // opaque ones use RGB_565 at two bytes per pixel.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;// 取drawable的颜色格式
            bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
            Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);// 把drawable内容画到画布中
        } catch (Exception e) {
            KLog.e(e);
        }
        return bitmap;
    }
}
