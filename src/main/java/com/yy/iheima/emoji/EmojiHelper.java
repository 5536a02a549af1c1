/*
 * Loads and shows emoji images in TextViews. Bitmaps are decoded from GIF files, the built-in
 * "emoji" package from app assets and other packages from the downloaded emoji directory. They are
 * scaled by screen density and kept in a shared memory cache under "package/item" keys, with an
 * "_s" suffix for small ones. Decoding and span lookup run in task classes off this thread, and
 * every view change is posted back through one static Handler.
 */
package com.yy.iheima.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.TextView;

import com.yy.iheima.R;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.TaskExecutor;
import com.yy.iheima.widget.gif.GifDecoder;
import com.yy.sdk.module.msg.CustomEmojiManager;
import com.yy.sdk.util.PhoneStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EmojiHelper {
    private static final String TAG = "EmojiHelper";
    private static final String SMALL_SUFFIX = "_s";

    /**
     * Bound to the looper of the thread that first initializes this class, and the post methods
     * deliver their tasks there. Because those tasks change views, that thread should be the UI
     * thread.
     */
    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.myLooper());
    }

    /**
     * The cache key gets the "_s" suffix, so package "emoji" and item "smile" give
     * "emoji/smile_s", and a small bitmap never replaces the full-size one for the same item.
     */
    public static Bitmap loadSmallEmoji(Context context, final String packageStr, String item) {
        final String sCacheUrl = packageStr + '/' + item + SMALL_SUFFIX;
        Bitmap memoryBitmap = ImageCacheManager.getInstance().getMemoryCache().get(sCacheUrl);
        // A failed decode returns null and is not cached, so a missing file is looked for again on
        // every call.
        if (memoryBitmap == null) {
            memoryBitmap = createBitmap(context, packageStr, item, true);
            if (memoryBitmap != null) {
                ImageCacheManager.getInstance().getMemoryCache().put(sCacheUrl, memoryBitmap);
            }
        }
        return memoryBitmap;
    }

    /**
     * Same flow as loadSmallEmoji, but keyed "package/item" and scaled at the larger size.
     */
    public static Bitmap loadEmoji(Context context, final String packageStr, String item) {
        final String sCacheUrl = packageStr + '/' + item;
        Bitmap memoryBitmap = ImageCacheManager.getInstance().getMemoryCache().get(sCacheUrl);
        if (memoryBitmap == null) {
            memoryBitmap = createBitmap(context, packageStr, item, false);
            if (memoryBitmap != null) {
                ImageCacheManager.getInstance().getMemoryCache().put(sCacheUrl, memoryBitmap);
            }
        }
        return memoryBitmap;
    }

    /**
     * page is used twice: once to pick the package key by index, and again as the page within that
     * package.
     */
    public static void preloadEmojiGroup(Context context,
                                         int page,
                                         CustomEmojiManager.EmojiPreviewCallback callback) {
        final String packageStr = CustomEmojiManager.getInstance(context).getKeyByIndex(page);
        preloadEmojiPackage(context, packageStr, page, callback);
    }

    public static void preloadEmojiPackage(Context context,
                                           String packageStr,
                                           int page,
                                           CustomEmojiManager.EmojiPreviewCallback callback) {
        // The preload task decodes the page's items through postDecode, then calls the preview
        // callback with that same page as its group.
        List emojis = CustomEmojiManager.getInstance(context).getEmojiPage(packageStr, page);
        EmojiPreloadTask preloadTask = new EmojiPreloadTask(emojis, packageStr,
                context, callback, page);
        CustomEmojiManager.getInstance(context).postDecode(preloadTask);
    }

    public static void cleanupEmojis(Context context) {
        CustomEmojiManager.getInstance(context).cancelPreviewTasks();
    }

    public static void setBigEmoji(Context context,
                                   final String packageStr,
                                   final String emoji,
                                   TextView textView) {
        // The tag records which emoji the view should show, and EmojiDrawTask checks it before
        // applying a drawable.
        textView.setTag(R.id.tag_big_emoji, emoji);
        final SpannableString span = new SpannableString(emoji);
        EmojiSpanTask spanTask = new EmojiSpanTask(context, packageStr, emoji, span, textView);
        CustomEmojiManager.getInstance(context).postPreview(spanTask);
    }

    public static void setEmojiWithCache(Context context,
                                         final String packageStr,
                                         final String emoji,
                                         TextView textView) {
        // With a null context nothing happens at all, not even tagging the view.
        if (context == null) {
            return;
        }
        textView.setTag(R.id.tag_big_emoji, emoji);
        final String sCacheUrl = packageStr + '/' + emoji;
        Bitmap memoryBitmap = ImageCacheManager.getInstance().getMemoryCache().get(sCacheUrl);
        // A cache hit is shown at once; on a miss, empty text is posted before the background task
        // runs.
        if (memoryBitmap != null) {
            Drawable drawable = new BitmapDrawable(context.getResources(), memoryBitmap);
            postDrawable(textView,
                    drawable,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    emoji);
        } else {
            postText(context, textView, "");
        }
        final SpannableString span = new SpannableString(emoji);
        // The cached bitmap, possibly null, is handed on so the task decodes only on a miss. The
        // span lookup runs in either case.
        EmojiBitmapTask spanTask = new EmojiBitmapTask(context, memoryBitmap, packageStr,
                emoji, textView, span);
        TaskExecutor.getInstance().execute(spanTask);
    }

    /**
     * These post methods wrap each view update in a task and queue it on mainHandler, so
     * background tasks such as EmojiBitmapTask can call them.
     */
    static void postDrawable(TextView textView,
                             Drawable drawable,
                             int width,
                             int height,
                             String emoji) {
        EmojiDrawTask drawTask = new EmojiDrawTask(emoji, drawable, width, height, textView);
        mainHandler.post(drawTask);
    }

    static void postText(Context context, TextView textView, String imageUrl) {
        EmojiTextTask textTask = new EmojiTextTask(context, textView, imageUrl);
        mainHandler.post(textTask);
    }

    static void postSpan(Context context,
                         TextView textView,
                         SpannableString span,
                         String emoji,
                         boolean needClear) {
        BigEmojiClearTask clearTask = new BigEmojiClearTask(context, needClear, span, textView, emoji);
        mainHandler.post(clearTask);
    }

    /**
     * Returns null when the file is missing, has no frames, yields no frame, or reading fails with
     * an IOException.
     */
    private static Bitmap createBitmap(final Context context,
                                       String packageStr,
                                       String item,
                                       boolean needSmall) {
        try {
            InputStream fis;
            BigoLog.debug(TAG, "create packageName = " + packageStr + "   key = " + item);
            // Only the package named "emoji" is read from assets, as "emoji/<item>.gif". Every
            // other package is read from CustomEmojiManager's emoji directory as
            // "<dir>/<package>/<item>.gif".
            if ("emoji".equals(packageStr)) {
                fis = context.getAssets().open(new StringBuilder().append(packageStr)
                        .append('/')
                        .append(item)
                        .append(".gif")
                        .toString());
            } else {
                File path = new File(CustomEmojiManager.getEmojiDir(CustomEmojiManager.EMOJI_DIR_NAME, context)
                        + File.separator + packageStr + File.separator + item + ".gif");
                if (path == null) {
                    return null;
                }
                if (!path.exists()) {
                    return null;
                }
                fis = new FileInputStream(path);
            }
            GifDecoder movieEmoji = new GifDecoder();
            movieEmoji.read(fis, 0);
            if (movieEmoji.getFrameCount() > 0) {
                // One advance comes before getFrame, so a single frame becomes the static bitmap.
                movieEmoji.advance();
                Bitmap bitmap;
                try {
                    bitmap = movieEmoji.getFrame();
                    // Small emojis are drawn at a quarter of the screen density, big ones at half.
                    float scale = 0.25f;
                    float density = PhoneStateUtil.getDensity(context);
                    // At density 2.0, small gives 0.5 and big gives 1.0, so a 100x100 frame
                    // becomes 50x50 or stays 100x100. The int casts drop any fraction.
                    if (needSmall) {
                        scale *= density;
                    } else {
                        scale = 0.5f * density;
                    }
                    if (bitmap == null) {
                        movieEmoji.recycle();
                        return null;
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            (int) (bitmap.getWidth() * scale),
                            (int) (bitmap.getHeight() * scale),
                            true);
                    movieEmoji.recycle();
                    return bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

}
