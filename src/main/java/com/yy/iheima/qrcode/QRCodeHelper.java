/*
 * Builds and reads the app's QR payloads and images. For payloads, a JSON object holding a type
 * number and an id is UTF-8 encoded, Base64 encoded and prefixed with PARAM_KEY; decodeParams
 * reverses these steps and the dispatcher switches on the type. For images, decodeFile and
 * decodeBitmap read a QR code through ZXing. encodeQRCodeColored renders text to a bitmap and
 * trims the quiet zone to a one-pixel border.
 */
package com.yy.iheima.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.yy.iheima.MyApplication;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;

import org.json.JSONObject;

import java.util.Hashtable;

public final class QRCodeHelper {
    public static final String TYPE_KEY = "";
    public static final String UID_KEY = "";
    public static final String GROUP_KEY = "";
    public static final String PARAM_KEY = "";
    public static final String VALUE_KEY = "";

    public static final String URL_PREFIX = "http://www.qrhandler.example/handler/do?";

    /**
     * These type numbers are written by the encoders and matched by QRCodeDispatcher, so changing
     * one breaks codes already printed.
     */
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_RED_PACKET = 2;

    public static final float MAX_WIDTH = 400;
    public static final float MAX_HEIGHT = 400;

    private QRCodeHelper() {
        // This is utility
    }

    /**
     * Returns the decoded text, or null if no sample size finds a code.
     */
    public static String decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        DisplayMetrics metrics = MyApplication.getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        double scaleX = (double) options.outWidth / (double) screenWidth;
        double scaleY = (double) options.outHeight / (double) screenHeight;
        // The power-of-two exponent comes from the smaller of the two image-to-screen ratios and
        // is capped at 3, a sample size of 8. For example, a 2160x3840 image on a 1080x1920 screen
        // gives ratios 2 and 2 and exponent 1. The loop then tries sample sizes 2, 4 and 8.
        int inSampleSize = (int) (Math.log(Math.min(scaleX, scaleY)) / Math.log(2));
        inSampleSize = Math.min(inSampleSize, 3);

        options.inJustDecodeBounds = false;
        String result = null;
        // Each pass decodes a smaller copy and stops at the first non-empty result.
        for (int i = inSampleSize; i <= 3; i++) {
            options.inSampleSize = (int) Math.pow(2, i);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            result = QRCodeHelper.decodeBitmap(bitmap);
            if (!StringUtils.isEmpty(result)) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for a null bitmap and when ZXing finds no readable code.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        String result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.d("QRCodeHelper", "Decode bitmap width:" + width + " height:" + height);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are copied first and the bitmap is then recycled, so callers must not use
            // it after this call.
            bitmap.recycle();
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                result = reader.decode(binaryBitmap).getText();
            } catch (NotFoundException e) {
                // no QR code could be read, result stays null
            } catch (ChecksumException e) {
            } catch (FormatException e) {
            }
        }
        return result;
    }

    public static Bitmap encodeQRCode(String content, int qrWidth, int qrHeight) {
        // Opaque black modules on an opaque white background.
        return encodeQRCodeColored(content, qrWidth, qrHeight, 0xff000000, 0xffffffff);
    }

    /**
     * Returns null if ZXing cannot encode the content. The result is smaller than the requested
     * size by twice the trimmed quiet-zone margin.
     */
    public static Bitmap encodeQRCodeColored(String content, int qrWidth, int qrHeight, int foreColor, int backColor) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN asks ZXing for a one-module quiet zone, and error-correction level M is used.
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    qrWidth, qrHeight, hints);
            // For example, a 400x400 matrix whose first dark diagonal pixel is at 12 gives offset
            // 11 and a 378x378 bitmap.
            int offset = getQuietZoneMargin(bitMatrix);
            int width = bitMatrix.getWidth() - offset * 2;
            int height = bitMatrix.getHeight() - offset * 2;
            int[] pixels = new int[width * height];
            // Pixels are stored row by row, so (x, y) sits at index y * width + x.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x + offset, y + offset)) {
                        pixels[y * width + x] = foreColor;
                    } else {
                        pixels[y * width + x] = backColor;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            BigoLog.error("QRCodeHelper", "encodeQRCode WriterException.");
        }
        return bitmap;
    }

    /**
     * Walks the main diagonal to the first dark pixel, which is the corner of the top-left finder
     * pattern. It returns one less than that position, keeping one light pixel of border, and
     * returns 0 if the diagonal has no dark pixel.
     */
    private static int getQuietZoneMargin(BitMatrix matrix) {
        int width = matrix.getWidth();
        for (int i = 0; i < width; i++) {
            if (matrix.get(i, i)) {
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * Null and empty text are rejected before the prefix check.
     */
    public static boolean isEncodedParams(String text) {
        return (!StringUtils.isEmpty(text) && text.startsWith(PARAM_KEY));
    }

    public static boolean isHandlerUrl(String text) {
        return (!StringUtils.isEmpty(text) && text.startsWith(URL_PREFIX));
    }

    /**
     * Returns the prefixed Base64 payload, or null if JSON building or encoding throws.
     * Base64.DEFAULT adds line breaks, which Base64.decode in decodeParams accepts.
     */
    public static String encodeContactQRCode(Context context, int uid) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put(TYPE_KEY, TYPE_CONTACT);
            json.put(UID_KEY, uid);
            String paramData = json.toString();
            result = PARAM_KEY + new String(Base64.encode(paramData.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
            BigoLog.info("QRCode-Encode", "Result = " + result);
        } catch (Exception e) {
            BigoLog.error("QRCode-Encode", "Encode contact qrcode error", e);
        }
        return result;
    }

    /**
     * Same layout as the contact payload, with the group id instead of the uid.
     */
    public static String encodeGroupQRCode(Context context, long groupId) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put(TYPE_KEY, TYPE_GROUP);
            json.put(GROUP_KEY, groupId);
            String paramData = json.toString();
            result = PARAM_KEY + new String(Base64.encode(paramData.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
            BigoLog.info("QRCode-Encode", "Result = " + result);
        } catch (Exception e) {
            BigoLog.error("QRCode-Encode", "Encode group qrcode error", e);
        }
        return result;
    }

    /**
     * Returns null unless the text has the prefix, the rest decodes as Base64 into JSON, and that
     * JSON holds an integer type. getInt throws on a missing type, which lands in the catch.
     */
    public static Pair<Integer, JSONObject> decodeParams(String code) {
        Pair<Integer, JSONObject> retVal = null;
        if (QRCodeHelper.isEncodedParams(code)) {
            try {
                String paramData = code.substring(PARAM_KEY.length());
                String decodeResult = new String(Base64.decode(paramData, Base64.DEFAULT), "UTF-8");
                BigoLog.info("QRCode-Decode", "Params = " + decodeResult);
                JSONObject params = new JSONObject(decodeResult);
                int type = params.getInt(QRCodeHelper.TYPE_KEY);
                retVal = new Pair<>(type, params);
            } catch (Exception e) {
                BigoLog.error("QRCode-Decode", "Decode contact qrcode error", e);
            }
        }
        return retVal;
    }
}
