/*
 * Decodes images from files or byte arrays, usually with a bounds-only first pass that picks
 * inSampleSize, then transforms them: scaling to a width or height, masking, rounded corners or a
 * circle, and rotation or mirroring from EXIF or a given angle. Paths that write an image to disk
 * go through compressAndWrite, which JPEG-encodes with falling quality until the output is about
 * 100 KB and then writes the file. The album methods place files in a fixed directory on external
 * storage and call addToMediaStore only after a successful write. getPathFromUri with
 * decodeUriPath maps file or content URIs back to a filesystem path. Every member is static and no
 * mutable state is shared.
 */
package com.yy.iheima.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具方法：编码、采样解码、缩放、圆角/圆形遮罩、按 EXIF 旋转，
 * 以及保存到外部存储相册目录并通知 MediaStore。
 */
public final class BitmapUtils {
    /**
     * Directory suffix under the external storage root; saveBitmapToAlbum and copyFileToAlbum
     * append the same literal themselves instead of reading this constant.
     */
    public static final String ALBUM_DIR = "/Lumora";

    /**
     * Static holder only; no instances are created.
     */
    private BitmapUtils() {}

    /**
     * PNG is lossless, so the quality argument has no effect and the output is a full-fidelity
     * encoding.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * 对大图进行采样压缩并按 EXIF 方向旋转后保存到文件，原图不动
     *
     */
    public static boolean scaleAndSave(String srcPath, File destFile) {
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // decode uses the chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        int sampleSize;
        // Landscape images wider than 480 are sampled by width/480 and portrait images taller than
        // 800 by height/800, truncated: a 4000x3000 photo gives 4000/480 = 8.33, so 8. Square
        // images and small ones fall through to 1.
        if (options.outWidth > options.outHeight && (float)options.outWidth > 480.0F) {
            sampleSize = (int)((float)options.outWidth / 480.0F);
        } else if (options.outWidth < options.outHeight && (float)options.outHeight > 800.0F) {
            sampleSize = (int)((float)options.outHeight / 800.0F);
        } else {
            sampleSize = 1;
        }

        // Keeps inSampleSize at least 1 whatever the ratio branch produced.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        // A failed decode returns false with nothing written; otherwise the sampled bitmap is
        // rotated by its EXIF orientation and then JPEG-compressed to destFile.
        return decoded == null ? false : compressAndWrite(rotateByExif(srcPath, decoded), destFile);
    }

    /**
     * 解码原始图像数据，按需镜像、旋转后保存成文件
     *
     */
    public static boolean saveDecodedBytes(byte[] data, File destFile, int degrees, boolean mirror) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;
        int ratio;
        // Same width/480 or height/800 rule as scaleAndSave, applied to the in-memory bytes.
        if (options.outWidth > options.outHeight && (float)options.outWidth > 480.0F) {
            ratio = (int)((float)options.outWidth / 480.0F);
        } else if (options.outWidth < options.outHeight && (float)options.outHeight > 800.0F) {
            ratio = (int)((float)options.outHeight / 800.0F);
        } else {
            ratio = 1;
        }

        int sampleSize = ratio;
        if (ratio <= 0) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        if (mirror) {
            Matrix mirrorMatrix = new Matrix();
            // This matrix negates x, giving a horizontal flip; because it is concatenated before
            // postRotate, the image is mirrored first and then rotated by degrees.
            mirrorMatrix.setValues(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F});
            matrix.postConcat(mirrorMatrix);
        }

        matrix.postRotate((float)degrees);
        // Filtering is on so rotated or flipped pixels are smoothed.
        Bitmap transformed = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        // createBitmap 在矩阵为单位矩阵时可能直接返回原图
        if (transformed != decoded) {
            decoded.recycle();
        }
        // The caller's data array is left untouched; only the transformed bitmap is encoded and
        // written.
        return compressAndWrite(transformed, destFile);
    }

    /**
     * 以srcBitmap的透明度为形状，绘制maskingBitmap的内容
     *
     */
    public static Bitmap maskWithBitmap(Bitmap maskingBitmap, Bitmap srcBitmap) {
        // Either input being null yields null with nothing drawn.
        if (maskingBitmap != null && srcBitmap != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = srcBitmap.getWidth();
            rect.bottom = srcBitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Drawing srcBitmap first sets the alpha of every pixel in the result.
            canvas.drawBitmap(srcBitmap, 0.0F, 0.0F, paint);
            // With SRC_IN, the next draw keeps its colours only where the destination already has
            // alpha, so srcBitmap acts as the shape.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            // A null source rect takes all of maskingBitmap and stretches it to srcBitmap's
            // bounds, so the two images need not share a size.
            canvas.drawBitmap(maskingBitmap, (Rect)null, rect, paint);
            return result;
        } else {
            return null;
        }
    }

    /**
     * 创建一张带有圆角的图片
     *
     * @param imageBitmap
     *            :源图片
     * @param rounderRadius
     *            :圆角
     * @return Bitmap
     */
    public static Bitmap toRoundedCorners(Bitmap imageBitmap, float rounderRadius) {
        // Null input returns null; otherwise the output keeps the source dimensions.
        return imageBitmap == null ? null : createRoundedBitmap(imageBitmap, imageBitmap.getWidth(), imageBitmap.getHeight(), rounderRadius);
    }

    /**
     * Decodes at full resolution with no sampling; the value named diameter is passed unchanged as
     * the corner radius, and a failed decode yields null.
     */
    public static Bitmap loadRoundedCorners(String imgFilePath, float diameter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return toRoundedCorners(BitmapFactory.decodeFile(imgFilePath, options), diameter);
    }

    public static Bitmap roundCornersDefault(Bitmap bitmap) {
        // The radius is the shorter side times 10/96: a 192x144 bitmap gets 144*10/96 = 15 px
        // corners. The bitmap must be non-null.
        bitmap = createRoundedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), (float)Math.min(bitmap.getWidth(), bitmap.getHeight()) * 10.0F / 96.0F);
        return bitmap;
    }

    public static Bitmap roundCornersScreen(Bitmap bitmap) {
        // initIconSize runs before the DensitySizes fields are read below.
        DensitySizes.initIconSize();
        // Only when the source is at least iconSizePx wide and iconSizeCopyPx tall is the output
        // set to that size, scaling the source down; otherwise it keeps the source's own size.
        int width = bitmap.getWidth() >= DensitySizes.iconSizePx && bitmap.getHeight() >= DensitySizes.iconSizeCopyPx ? DensitySizes.iconSizePx : bitmap.getWidth();
        int height = bitmap.getWidth() >= DensitySizes.iconSizePx && bitmap.getHeight() >= DensitySizes.iconSizeCopyPx ? DensitySizes.iconSizeCopyPx : bitmap.getHeight();
        return createRoundedBitmap(bitmap, width, height, (float)Math.min(width, height) * 10.0F / 96.0F);
    }

    public static Bitmap createRoundedBitmap(Bitmap bmp, int width, int height, float roundPx) {
        Bitmap bitmap;
        // A non-positive target width or height returns null.
        if (width > 0 && height > 0) {
            Bitmap roundConcerImage = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(roundConcerImage);
            Paint paint = new Paint();
            // rect is the whole source and rect1 the whole target, so the source is scaled to fit
            // the target size.
            Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect rect1 = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect1);
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so only the rounded shape gets alpha.
            canvas.drawARGB(0, 0, 0, 0);
            // Only the paint's alpha matters for the SRC_IN step; the colour itself never shows.
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps source pixels only inside the rounded rectangle drawn just before.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect1, paint);
            bitmap = roundConcerImage;
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 按照目标高度高度等比
     *
     */
    @SuppressLint("NewApi")
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        Bitmap scaled = null;
        if (bitmap != null) {
            // Integer arithmetic keeps the aspect ratio: 1000x500 scaled to height 100 gives width
            // 1000*100/500 = 200.
            int scaledWidth = bitmap.getWidth() * height / bitmap.getHeight();
            if (VERSION.SDK_INT >= 8) {
                // extractThumbnail scales and centre-crops to the exact size; since the aspect
                // ratio is kept, the crop removes at most rounding leftovers.
                scaled = ThumbnailUtils.extractThumbnail(bitmap, scaledWidth, height);
            } else {
                scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, false);
            }

            bitmap = scaled;
        } else {
            bitmap = scaled;
        }

        // Null input returns null.
        return bitmap;
    }

    /**
     * 按照目标图片的高度计算出最合适的inSampleSize
     */
    public static Bitmap decodeSampledByHeight(String path, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // The sample is outHeight/targetHeight rounded: 3000 to 800 gives 3.75, so 4; the decoder
        // rounds the value down to a power of two and treats anything below 1 as 1.
        options.inSampleSize = Math.round((float)options.outHeight / (float)targetHeight);
        options.inDither = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按照目标宽度等比
     *
     */
    @SuppressLint("NewApi")
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        Bitmap scaled = null;
        if (bitmap != null) {
            // Height follows the width ratio with integer division: 800x600 scaled to width 400
            // gives 600*400/800 = 300.
            int scaledHeight = bitmap.getHeight() * width / bitmap.getWidth();
            if (VERSION.SDK_INT >= 8) {
                scaled = ThumbnailUtils.extractThumbnail(bitmap, width, scaledHeight);
            } else {
                scaled = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, false);
            }

            bitmap = scaled;
        } else {
            bitmap = scaled;
        }

        return bitmap;
    }

    /**
     * 按照目标图片宽度决定inSampleSize
     *
     */
    public static Bitmap decodeSampledByWidth(String path, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Same rounding as decodeSampledByHeight, applied to width: 4000 to 1000 gives a sample of
        // 4.
        options.inSampleSize = Math.round((float)options.outWidth / (float)targetWidth);
        options.inDither = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledRounded(String picPath, int expectedWidth, float radius) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        options.inJustDecodeBounds = false;
        // Samples by width, then rounds corners of whatever was decoded; a failed decode yields
        // null through toRoundedCorners.
        options.inSampleSize = Math.round((float)options.outWidth / (float)expectedWidth);
        options.inDither = false;
        Bitmap decoded = BitmapFactory.decodeFile(picPath, options);
        return toRoundedCorners(decoded, radius);
    }

    /**
     * The returned bitmap is the given one with corners rounded by roundpx at its own size; null
     * input returns null.
     */
    public static Bitmap roundCornersSampled(Bitmap bitmap, int width, float roundpx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.round((float)options.outWidth / (float)width);
        options.inDither = false;
        Bitmap result = bitmap;
        result = toRoundedCorners(result, roundpx);
        return result;
    }

    public static Bitmap decodeBytes(byte[] data) {
        // An empty array returns null without decoding; the array itself must be non-null.
        return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }

    public static Bitmap decodeScaledToFit(String picPath, int expectedWidth, int expectedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        // Ratios of the stored size to the expected size in each dimension, measured before any
        // EXIF rotation.
        float widthRatio = (float)options.outWidth;
        float outHeight = (float)options.outHeight;
        widthRatio /= (float)expectedWidth;
        float heightRatio = outHeight / (float)expectedHeight;
        Bitmap result;
        // The larger ratio picks the dimension to sample by: 4000x3000 into 1000x1000 gives ratios
        // 4 and 3, so it samples by width with inSampleSize 4.
        if (widthRatio < heightRatio) {
            result = decodeSampledByHeight(picPath, expectedHeight);
        } else {
            result = decodeSampledByWidth(picPath, expectedWidth);
        }

        // Rotation comes after sampling, so the expected width and height apply to the unrotated
        // image.
        return rotateByExif(picPath, result);
    }

    /**
     * 按照图片文件中 EXIF 记录的方向旋转图片
     */
    public static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degrees = 0;
        if (bitmap != null) {
            try {
                // A missing Orientation tag reads as 0; only codes 6, 3 and 8 map to 90, 180 and
                // 270 degree rotations, and other codes leave the bitmap as is.
                int orientation = new ExifInterface(path).getAttributeInt("Orientation", 0);
                if (orientation == 6) {
                    degrees = 90;
                } else if (orientation == 3) {
                    degrees = 180;
                } else if (orientation == 8) {
                    degrees = 270;
                }
                if (degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    // Returns a new rotated bitmap; the input bitmap is not recycled here.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 按照给定的 EXIF 方向值旋转图片
     */
    public static Bitmap rotateByOrientation(int orientation, Bitmap bitmap) {
        // Same code-to-angle mapping as rotateByExif, for callers that already hold the
        // orientation value; null input returns null.
        if (bitmap != null) {
            int degrees;
            if (orientation == 6) {
                degrees = 90;
            } else if (orientation == 3) {
                degrees = 180;
            } else if (orientation == 8) {
                degrees = 270;
            } else {
                degrees = 0;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeWithSampleSize(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // The caller's sample size is used as given, with no bounds-based adjustment.
        options.inSampleSize = inSampleSize;
        options.inDither = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the absolute path of the saved JPEG, or null when the context or bitmap is null, the
     * name is empty, storage is not mounted, or writing fails.
     */
    public static String saveBitmapToAlbum(Context ctx, Bitmap bitmap, String fileNameWithoutFormat) {
        String filename = null;
        if (ctx != null && bitmap != null) {
            if (!TextUtils.isEmpty(fileNameWithoutFormat) && FileUtils.isExternalStorageMounted()) {
                String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                String dstFilename = null;
                StringBuilder dirBuilder = new StringBuilder();
                dirBuilder.append(storageRoot);
                dirBuilder.append("/Lumora");
                String dirPath = dirBuilder.toString();
                File saveFile = new File(dirPath);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }

                // The check ignores case, so "photo.JPG" is kept as is and "photo" becomes
                // "photo.jpg".
                if (!fileNameWithoutFormat.toLowerCase().endsWith(".jpg")) {
                    StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append(fileNameWithoutFormat);
                    nameBuilder.append(".jpg");
                    dstFilename = nameBuilder.toString();
                } else {
                    dstFilename = fileNameWithoutFormat;
                }

                File dstFile = new File(saveFile, dstFilename);
                // MediaStore is updated only after the file was written.
                if (compressAndWrite(bitmap, dstFile)) {
                    filename = dstFile.getAbsolutePath();
                    addToMediaStore(filename, ctx);
                }
            }
        }
        return filename;
    }

    private static boolean compressAndWrite(Bitmap srcImg, File destFile) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Encoding is done in memory first so the size can be checked before anything touches
        // destFile.
        srcImg.compress(CompressFormat.JPEG, 100, os);
        // 超过100KB时逐步降低质量重新压缩
        for (int quality = 100; os.toByteArray().length / 1024 > 100 && quality > 10; quality -= 10) {
            os.reset();
            srcImg.compress(CompressFormat.JPEG, quality, os);
        }

        FileOutputStream fos = null;
        try {
            // Opening the stream replaces any existing content of destFile.
            fos = new FileOutputStream(destFile);
            fos.write(os.toByteArray());
            // The true result stands even if close fails in the finally block; open or write
            // errors return false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String copyFileToAlbum(Context ctx, String photoPath, String dstFileNameWithoutFormat) {
        String filePath = null;
        // Any null context, empty path or name, or unmounted storage returns null.
        if (ctx != null && !TextUtils.isEmpty(photoPath) && !TextUtils.isEmpty(dstFileNameWithoutFormat) && FileUtils.isExternalStorageMounted()) {
            String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            StringBuilder dirBuilder = new StringBuilder();
            dirBuilder.append(storageRoot);
            dirBuilder.append("/Lumora");
            String dirPath = dirBuilder.toString();
            File srcFile = new File(photoPath);
            File dstFile = new File(dirPath);
            if (!dstFile.exists()) {
                dstFile.mkdirs();
            }

            String dstName = null;
            // Unlike saveBitmapToAlbum this check is case-sensitive, so "photo.JPG" becomes
            // "photo.JPG.jpg".
            if (!dstFileNameWithoutFormat.endsWith(".jpg")) {
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(dstFileNameWithoutFormat);
                nameBuilder.append(".jpg");
                dstName = nameBuilder.toString();
            } else {
                dstName = dstFileNameWithoutFormat;
            }

            dstFile = new File(dstFile, dstName);
            boolean copied = false;
            FileInputStream fs = null;
            FileOutputStream fos = null;

            try {
                // The source bytes are copied as they are, whatever their format, under a .jpg
                // name.
                dstFile.createNewFile();
                fs = new FileInputStream(srcFile);
                fos = new FileOutputStream(dstFile);

                byte[] brr = new byte[1024];
                while(true) {
                    // read returns -1 at end of file; otherwise the count of bytes filled in brr,
                    // which may be under 1024.
                    int day = fs.read(brr);
                    if (day == -1) {
                        break;
                    }

                    fos.write(brr, 0, day);
                }
                // Set only after the whole stream was copied, so any exception leaves it false.
                copied = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Close failures on either stream are ignored and do not change copied.
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (Exception e) {
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }

            // A failed copy returns null and does not register anything, though the destination
            // file may already exist.
            if (copied) {
                filePath = dstFile.getAbsolutePath();
                addToMediaStore(filePath, ctx);
            }
        }
        return filePath;
    }

    public static void addToMediaStore(String filePathName, Context context) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The row records the current time as the date taken, a JPEG MIME type and the absolute
        // path in _data.
        values.put("datetaken", System.currentTimeMillis());
        values.put("mime_type", "image/jpeg");
        values.put("_data", filePathName);
        Cursor cursor = null;

        try {
            // Looks for an existing row with the same path; if the query throws, cursor stays null
            // and nothing is inserted or updated.
            cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, (String[])null, "_data=?", new String[]{filePathName}, (String)null);
        } catch (Exception e) {
        }

        if (cursor != null) {
            // Updating a matching row instead of inserting keeps a single MediaStore entry per
            // path when a file is saved again.
            if (cursor.moveToFirst()) {
                resolver.update(Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{filePathName});
            } else {
                resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
            }

            cursor.close();
        }

    }

    public static String getPathFromUri(Context context, final Uri uri) {
        String filePath = null;
        if (uri != null) {
            String path = uri.getPath();
            File file = new File(path);
            if (file.isFile()) {
                filePath = file.getPath();
            } else if (uri.toString().indexOf("file://") == 0) {
                path = decodeUriPath(uri.toString().substring(7));
                if (path != null) {
                    filePath = path;
                }
            } else {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = null;

                try {
                    // Otherwise the URI is treated as a content URI and its _data column is read;
                    // a query exception leaves cursor null and the result null.
                    cursor = resolver.query(uri, new String[]{"_data"}, (String)null, (String[])null, (String)null);
                } catch (Exception e) {
                }

                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row's first column is used, decoded the same way as file
                    // URIs.
                    filePath = decodeUriPath(cursor.getString(0));
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }

                    filePath = null;
                }
            }

        }
        return filePath;
    }


    private static String decodeUriPath(final String path) {
        String filePath = path;
        if (!TextUtils.isEmpty(path)) {
            // Decodes only when a percent escape is present; null or empty input is returned
            // unchanged.
            if (path.indexOf('%') != -1) {
                filePath = Uri.decode(path);
            } else {
                filePath = path;
            }
        }
        return filePath;
    }

    public static Bitmap roundByShape(Bitmap bitmap, int shape) {
        // Shape 0 or any unknown value returns the bitmap unchanged; 1 gives a circle sized to the
        // shorter side, 2 the default rounded corners, 3 the screen-sized rounded corners.
        switch(shape) {
        case 0:
        default:
            break;
        case 1:
            bitmap = toCircle(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
            break;
        case 2:
            bitmap = roundCornersDefault(bitmap);
            break;
        case 3:
            bitmap = roundCornersScreen(bitmap);
        }

        return bitmap;
    }

    public static Bitmap toCircle(Bitmap imageBitmap, int diameter) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap roundConcerImage = Bitmap.createBitmap(diameter, diameter, Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        // The radius comes from the source's shorter side, not from diameter, and the circle is
        // centred at (radius, radius): a 300x200 source gives radius 100, showing its left 200x200
        // square.
        int radius = Math.min(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2;
        // REPEAT tiles the source from the origin, so pixels under the circle map directly to the
        // source's top-left region.
        paint.setShader(new BitmapShader(imageBitmap, TileMode.REPEAT, TileMode.REPEAT));
        canvas.drawCircle(radius, radius, radius, paint);
        return roundConcerImage;
    }
}
