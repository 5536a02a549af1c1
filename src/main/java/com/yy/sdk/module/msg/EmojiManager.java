/*
 * Turns emoji tokens in message text into image spans or readable text, and supplies the emoji
 * picker with its key list page by page. It handles two token forms: built-in codes "fpXY" (X 0–8,
 * Y 0–5) and custom tags "/[key|description]". One shared instance keeps a memory cache of
 * BigEmojiSpan entries keyed "dir/key", which EmojiSpanCache fills on demand. GifLoadTask
 * downloads missing GIFs into the app cache directory, and PageLoadTask warms one picker page on a
 * background HandlerThread. Static text tables are read from resources once under the initialized
 * flag; release empties the cache, marks every page unloaded and clears that flag, so the tables
 * are read again on the next use.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.TaskExecutor;
import com.yy.iheima.widget.gif.BigEmojiSpan;
import com.yy.sdk.util.MemoryCache;
import com.yy.sdk.util.PhoneStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;

public class EmojiManager {
    public static final String SEPARATOR = "/";
    public static final String DIR_EMOJI = "emoji";
    public static final String DIR_CUSTOM = "emoji";
    public static final String BASE_URL = "http://res.example/web/res/emoji/";

    private static final String TAG = "EmojiManager";

    /** 表情图标与文字的大小(dp) */
    public static final int ICON_SIZE_DP = 21;
    public static final int TEXT_SIZE_DP = 18;

    /** 缓存最大容量 */
    public static final int CACHE_BYTES = 1024 * 1024 * 4;

    /** Emoji 资源 */
    private static String[][] EMOJI_ARRAYS = new String[9][6];

    /** Emoji 的描述 */
    private static HashMap<String, String> DESCRIPTIONS = new HashMap<String, String>();

    /** 内置表情 fpXY 的匹配规则 */
    private static final Pattern FACE_PATTERN = Pattern.compile("fp[0-8][0-5]", Pattern.CASE_INSENSITIVE);
    /** 自定义表情 /[key|描述] 的匹配规则 */
    private static final Pattern CUSTOM_PATTERN = Pattern.compile("/\\[\\w+\\|[\\s\\S]+?\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Receives a clone of the loaded span, or null when the context is gone; when a load fails
     * with a live context it is never called.
     */
    public static interface DrawableCallback {
        void onDrawable(BigEmojiSpan drawable);
    }

    public static interface SpannableCallback {
        void onSpannable(SpannableString spannable);
    }

    /**
     * Receives the page's keys as a subList view of faceKeys. The call comes on the load thread
     * after a fresh load, or on the caller's thread when the page was already loaded.
     */
    public static interface PageCallback {
        void onPage(List<String> keys, int page);
    }

    /*
     * EmojiItem描述了Emoji信息,从而用以生成列表。 key : 资源的名称。 description : 文字描述。
     */
    public static final class EmojiItem {
        /**
         * Resource name, used as the file or asset name and as the key inside a
         * "/[key|description]" tag.
         */
        public String key;
        /**
         * English text placed after the "|" of a display tag; the special entries also match
         * DESCRIPTIONS keys.
         */
        public String description;

        public EmojiItem(String key, String description) {
            this.key = key;
            this.description = description;
        }
    }

    /**
     * These two counts match the 9x6 table in EMOJI_ARRAYS and the digit ranges [0-8][0-5] in
     * FACE_PATTERN.
     */
    private static final int GROUP_COUNT = 9;
    private static final int ITEMS_PER_GROUP = 6;
    private static final String LOAD_THREAD_NAME = "load_face";

    /**
     * Static and shared by all code here: the constructor adds ten default items and initFaceKeys
     * adds seven more that take grid slots.
     */
    private static List<EmojiItem> EMOJI_ITEMS = new ArrayList<EmojiItem>();

    private static EmojiManager instance;

    /**
     * Set once the string tables are read; release clears it so getEmojiText reloads them through
     * initResources.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private HandlerThread loadThread;
    private Handler loadHandler;

    /**
     * Every load path reads this reference and gives up, returning null or calling back with null,
     * when it has been cleared.
     */
    WeakReference<Context> contextRef;
    /**
     * Keys take the form directory + SEPARATOR + name, e.g. "emoji/fp01".
     */
    MemoryCache<String, BigEmojiSpan> cache;

    /**
     * Picker order: the grid keys first, then the named items that were not placed in the grid.
     */
    List<String> faceKeys;
    /**
     * Holds one flag per page and grows to pageCount. release resets the flags to false but never
     * removes them.
     */
    List<Boolean> pageLoaded;
    /**
     * Stays 0 until initFaceKeys has run.
     */
    int pageCount;

    /**
     * The first call builds the instance and reads the tables; later calls ignore their context
     * argument.
     */
    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
            initResources(context);
        }
        return instance;
    }

    private EmojiManager(Context context) {
        cache = new EmojiSpanCache(this, CACHE_BYTES);
        faceKeys = new ArrayList<String>();
        pageLoaded = new ArrayList<Boolean>();

        // Only the application context is kept, so the long-lived instance does not hold the
        // caller's component.
        contextRef = new WeakReference<Context>(context.getApplicationContext());

        initDefaultEmojis();
    }

    /**
     * Uses double-checked locking: the flag is read without the lock, then read again inside it.
     * If getResources returns null the flag is still set, and the tables keep their initial null
     * entries until release.
     */
    public static void initResources(Context context) {
        if (!initialized.get()) {
            synchronized (initialized) {
                if (!initialized.get()) {
                    Resources res = context.getResources();
                    if (res != null) {
                        // getEmojiText reads EMOJI_ARRAYS[X][Y] for "fpXY". Each array must
                        // therefore hold at least six entries, one per column index 0–5.
                        EMOJI_ARRAYS[0] = res.getStringArray(R.array.emojis_0);
                        EMOJI_ARRAYS[1] = res.getStringArray(R.array.emojis_1);
                        EMOJI_ARRAYS[2] = res.getStringArray(R.array.emojis_2);
                        EMOJI_ARRAYS[3] = res.getStringArray(R.array.emojis_3);
                        EMOJI_ARRAYS[4] = res.getStringArray(R.array.emojis_4);
                        EMOJI_ARRAYS[5] = res.getStringArray(R.array.emojis_5);
                        EMOJI_ARRAYS[6] = res.getStringArray(R.array.emojis_6);
                        EMOJI_ARRAYS[7] = res.getStringArray(R.array.emojis_7);
                        EMOJI_ARRAYS[8] = res.getStringArray(R.array.emojis_8);
                        // >>> 此处用于某些特殊Emoij的特殊描述。 -------------
                        DESCRIPTIONS.put("Neither Laughable nor pitiable", context.getString(R.string.emoji_bitter));
                        DESCRIPTIONS.put("Crumpled mouth", context.getString(R.string.emoji_pouting));
                        DESCRIPTIONS.put("Embarrassed", context.getString(R.string.emoji_awkward));
                        DESCRIPTIONS.put("Mouthwatering", context.getString(R.string.emoji_saliva));
                        DESCRIPTIONS.put("Not pick you up", context.getString(R.string.emoji_hem));
                        DESCRIPTIONS.put("Laugh", context.getString(R.string.emoji_laughing));
                        DESCRIPTIONS.put("Spitting blood", context.getString(R.string.emoji_vomiting));
                        DESCRIPTIONS.put("Obscene", context.getString(R.string.emoji_wretched));
                        DESCRIPTIONS.put("Greedy", context.getString(R.string.emoji_glutton));
                        DESCRIPTIONS.put("Kitten", context.getString(R.string.emoji_kitty));
                        // <<< 此处用于特殊Emoij的特殊描述。 ---------------
                    }
                    initialized.set(true);
                }
            }

        }
    }

    /**
     * Only the cache, the page flags and the init flag are reset. faceKeys, EMOJI_ITEMS and the
     * load thread are kept, so the next loadPage reloads images into the same page layout.
     */
    public void release() {
        BigoLog.info("emoji_ui", "EmojiManager -> release");
        if (cache != null) {
            cache.evictAll();
        }

        if (pageLoaded != null) {
            Collections.fill(pageLoaded, false);
        }
        if (initialized.get()) {
            synchronized (initialized) {
                initialized.set(false);
            }
        }
    }

    /**
     * Adds ten named emojis. initFaceKeys later appends them after the grid keys because none of
     * their keys is put into a grid slot.
     */
    private void initDefaultEmojis() {
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("bitter", "Neither Laughable nor pitiable"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("pouting", "Crumpled mouth"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("awkward", "Embarrassed"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("saliva", "Mouthwatering"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("hem", "Not pick you up"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("laughing", "Laugh"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("vomiting", "Spitting blood"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("wretched", "Obscene"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("glutton", "Greedy"));
        EMOJI_ITEMS.add(new EmojiManager.EmojiItem("kitty", "Kitten"));
    }

    /**
     * Runs once: a non-empty faceKeys returns at once. It walks the grid row by row and stops
     * after slot 81, which makes 8*6+2 = 50 slots. Seven slots get named keys, which are also
     * added to EMOJI_ITEMS; the rest get "fpXY". With the ten defaults this gives 60 keys.
     */
    private synchronized void initFaceKeys() {
        if (faceKeys.size() > 0)
            return;
        BigoLog.info("emoji_ui", "initStringFaceItems");
        List<String> customKeys = new ArrayList<String>();
        for (int g = 0; g < GROUP_COUNT; g++) {
            for (int i = 0; i < ITEMS_PER_GROUP; i++) {
                // The seven slots replaced here (35, 52, 65, 73, 74, 75, 80) are the same codes
                // that buildSpans always shows as text.
                if (g == 3 && i == 5) { // 35 Exclaimation
                    customKeys.add("sigh");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("sigh", "Exclaimation"));
                    faceKeys.add("sigh");
                } else if (g == 5 && i == 2) { // 52 Annoyed
                    customKeys.add("crazy");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("crazy", "Annoyed"));
                    faceKeys.add("crazy");
                } else if (g == 6 && i == 5) { // 65 Cake
                    customKeys.add("cake");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("cake", "Cake"));
                    faceKeys.add("cake");
                } else if (g == 7 && i == 3) { // 73 Lifting up brow
                    customKeys.add("tease");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("tease", "Lifting up brow"));
                    faceKeys.add("tease");
                } else if (g == 7 && i == 4) { // 74 Happy
                    customKeys.add("happy");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("happy", "Happy"));
                    faceKeys.add("happy");
                } else if (g == 7 && i == 5) { // 75 Surprise
                    customKeys.add("shocked");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("shocked", "Surprise"));
                    faceKeys.add("shocked");
                } else if (g == 8 && i == 0) { // 80 Cute
                    customKeys.add("meng");
                    EMOJI_ITEMS.add(new EmojiManager.EmojiItem("meng", "Cute"));
                    faceKeys.add("meng");
                } else {
                    faceKeys.add("fp" + g + i);
                }
                // Ends the inner loop at slot 81. Group 8 is the last group, so the whole walk
                // ends here.
                if (g == 8 && i == 1) {
                    break;
                }
            }
        }
        // Default custom keys.
        for (EmojiItem item : EMOJI_ITEMS) {
            // Skips the seven keys already placed in the grid, so each key appears once.
            if (!customKeys.contains(item.key)) {
                faceKeys.add(item.key);
            }
        }
        // 计算分页
        int pages = faceKeys.size() / 17;
        // Ceiling division into pages of 17: 60 keys gives 60/17 = 3 pages with 9 keys left over,
        // so pageCount is 4.
        pageCount = pages + (faceKeys.size() % 17 == 0 ? 0 : 1);
        // Adds false flags only for new pages, so a page already marked loaded keeps its flag.
        if (pageLoaded.size() < pageCount) {
            for (int i2 = pageLoaded.size(); i2 < pageCount; i2++) {
                pageLoaded.add(false);
            }
        }
    }

    /**
     * A null callback or a page outside 0..pageCount-1 returns silently with no callback. The
     * thread and handler are created on the first unloaded request and reused after that, so all
     * page loads run one after another on a single thread.
     */
    public void loadPage(final PageCallback callback, final int page) {
        initFaceKeys();
        if (callback == null || page < 0 || page >= pageCount)
            return;
        if (!pageLoaded.get(page)) {
            if (loadThread == null) {
                loadThread = new HandlerThread(LOAD_THREAD_NAME);
                loadThread.start();
            }
            if (loadHandler == null) {
                loadHandler = new Handler(loadThread.getLooper());
            }
            loadHandler.post(new PageLoadTask(this, page, callback));
        } else {
            BigoLog.info("emoji_ui", page + " -> 已经加载，直接返回");
            callback.onPage(getPageKeys(page), page);
        }
    }

    /**
     * Full pages cover [17p, 17p+17); the last page runs to the end. With 60 keys, page 3 is
     * subList(51, 60). The result is a view of faceKeys, not a copy.
     */
    List<String> getPageKeys(int page) {
        return page < pageCount - 1 ? faceKeys.subList(page * 17, (page + 1) * 17) : faceKeys.subList(page * 17, faceKeys.size());
    }

    /**
     * Builds the key list first if needed, so the count is right before any loadPage call.
     */
    public int getPageCount() {
        if (pageCount == 0) {
            initFaceKeys();
        }
        return pageCount;
    }

    /**
     * Gives back a new Drawable made from the cached span's constant state, so the caller can set
     * bounds without changing the cached one. It returns null when there is no span, no current
     * drawable or no constant state.
     */
    public synchronized Drawable getDrawable(String type, String key) {
        BigEmojiSpan span = cache.get(type + SEPARATOR + key);
        if (span != null) {
            Drawable um = span.getCurrentDrawable();
            if (um != null && um.getConstantState() != null) {
                return span.getCurrentDrawable().getConstantState().newDrawable();
            }
        }
        return null;
    }

    /**
     * A cache hit returns a clone, so callers never share the cached span. On a miss, or if
     * cloning fails, it returns null and the span arrives later through the callback. The
     * arguments shift into GifLoadTask: type becomes its key and key becomes its fileName, so the
     * file is downloaded as key and cached under type/key.
     */
    public BigEmojiSpan loadDrawable(final String type, final String key, final DrawableCallback callback) {
        // 获取BigEmojiSpan
        BigEmojiSpan span = cache.get(type + SEPARATOR + key);
        if (span != null) {
            try {
                return (BigEmojiSpan) span.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // 缓存中没有可用的BigEmojiSpan时，异步加载
        Context context = contextRef.get();
        if (context == null) {
            if (callback != null) {
                callback.onDrawable(null);
            }
            span = null;
        } else {
            TaskExecutor.getInstance().execute(new GifLoadTask(type, key, callback));
            span = null;
        }
        return span;
    }

    /**
     * Copies ss into dst one match at a time and swaps each match for text or a span. It returns
     * null when the context is gone or ss is null, and an empty string for empty text. Example:
     * "hi fp01!" appends "hi ", then the token for 3..7, then "!" from progress 7.
     */
    private synchronized SpannableString buildSpans(Pattern rule, SpannableString ss, TextView tv) {
        SpannableString result = null;
        Context context = contextRef.get();
        if (context != null && ss != null) {
            String origin = ss.toString();
            SpannableStringBuilder dst = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(origin)) {
                Matcher matcher = rule.matcher(origin);
                int progress = 0, startIndex, endIndex;
                while (matcher.find()) {
                    String key = matcher.group(); // fp01
                    // /[TYPATD|[兔子]]
                    startIndex = matcher.start(); // key在原文中的起始下标
                    endIndex = startIndex + key.length(); // key在原文中的结束下标
                    // For a custom tag, the key is the part between "/[" and the first "|":
                    // "/[abc|Rabbit]" gives "abc".
                    if (rule == CUSTOM_PATTERN) {
                        key = key.substring(2, key.indexOf("|")); // TYPATD
                    }
                    // Copies the unmatched text from the last match end up to this match, keeping
                    // any spans it carries.
                    dst.append(ss.subSequence(progress, startIndex));// 拷贝未处理部分
                    // 是否表情图
                    if (key.equals("fp35") || key.equals("fp52") ||
                            key.equals("fp65") || key.equals("fp73") ||
                            key.equals("fp74") || key.equals("fp75") ||
                            key.equals("fp80")) { // 这些表情显示文字，而不是图片表情
                        // Shows the table text for that grid slot, never an image.
                        dst.append(getEmojiText(context, key));
                    } else if (cache.get(DIR_EMOJI + SEPARATOR + key) != null) {
                        // With no TextView a static ImageSpan is used, sized ICON_SIZE_DP square
                        // in pixels: 21 dp at density 2.0 gives 42 px. Otherwise a cloned
                        // BigEmojiSpan is used, and if cloning fails the token stays as plain
                        // text.
                        if (tv == null) {
                            Drawable drawable = getDrawable("emoji", key);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, (int) (ICON_SIZE_DP * PhoneStateUtil.getDensity(context)),
                                        (int) (ICON_SIZE_DP * PhoneStateUtil.getDensity(context)));
                                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                // The span is set on ss before the range is copied below, so the
                                // copy into dst carries it.
                                ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                BigoLog.debug("gif",
                                        "setSpan startIndex=" + startIndex + ", endIndex=" + endIndex);
                            }
                        } else {
                            BigEmojiSpan span = loadDrawable("emoji", key, null);
                            if (span != null) {
                                ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                BigoLog.debug("gif",
                                        "setSpan startIndex=" + startIndex + ", endIndex=" + endIndex);
                            }
                        }
                        // Copies the token's own characters, which hold the span just set, so the
                        // span keeps its range in the result.
                        dst.append(ss.subSequence(startIndex, endIndex));
                    } else if (rule == FACE_PATTERN) {
                        // An fp code with no cached image falls back to its table text.
                        dst.append(getEmojiText(context, key));
                    } else {
                        // A custom tag with no cached image shows its description in brackets:
                        // "/[abc|Rabbit]" becomes "[Rabbit]".
                        String displayEmojiText = matcher.group();
                        int dash = displayEmojiText.lastIndexOf("|");
                        displayEmojiText = displayEmojiText.substring(dash + 1, displayEmojiText.length() - 1);
                        displayEmojiText = "[" + displayEmojiText + "]";
                        dst.append(displayEmojiText);
                    }
                    progress = endIndex;
                }
                // Adds the text after the last match, or the whole string when nothing matched.
                dst.append(ss.subSequence(progress, ss.length()));
            }
            result = new SpannableString(dst);
        }
        return result;
    }

    public SpannableString parseText(String text, TextView tv) {
        return parseSpannable(new SpannableString(text), tv);
    }

    /**
     * Fp codes are handled first, then custom tags over that result. Spans from the first pass
     * survive because the second pass copies through subSequence. If the first pass returns null,
     * the second does too.
     */
    public SpannableString parseSpannable(SpannableString ss, TextView tv) {
        SpannableString result = buildSpans(FACE_PATTERN, ss, tv);
        return buildSpans(CUSTOM_PATTERN, result, tv);
    }

    /**
     * Any text containing an fp code is returned unchanged. A known item key becomes a tag, e.g.
     * "kitty" becomes "/[kitty|Kitten]". Unknown keys, or a missing context, leave the input
     * unchanged.
     */
    public String toDisplayTag(String emoji) {
        if (FACE_PATTERN.matcher(emoji).find()) {
        } else {
            Context context = contextRef.get();
            if (context == null) {
            } else {
                for (EmojiItem key : EMOJI_ITEMS) {
                    if (key.key.equals(emoji)) {
                        emoji = "/[" + emoji + "|" + key.description + "]";
                        break;
                    }
                }
            }
        }
        return emoji;
    }

    /**
     * Matches of the two patterns are counted on their own, so an fp code inside a custom tag adds
     * to the count as well.
     */
    public int countEmojis(String content) {
        int emoCount = 0;
        Matcher matcher = FACE_PATTERN.matcher(content);
        while (matcher.find()) {
            emoCount++;
        }
        Matcher customMatcher = CUSTOM_PATTERN.matcher(content);
        while (customMatcher.find()) {
            emoCount++;
        }
        return emoCount;
    }

    /**
     * 把表情图标替换为可阅读的字符串
     *
     * @return 替换后的字符串
     */
    public static String replaceEmojis(Context context, String src) {
        Matcher matcher = FACE_PATTERN.matcher(src);
        String matched;
        while (matcher.find()) {
            matched = matcher.group();
            src = src.replace(matched, getEmojiText(context, matched));
        }
        Matcher customMatcher = CUSTOM_PATTERN.matcher(src);
        while (customMatcher.find()) {
            matched = customMatcher.group();
            src = src.replace(matched, getEmojiText(context, matched));
        }
        return src;
    }

    /**
     * Custom tags give "[description]". Any other key is read as "fp" plus row and column digits,
     * e.g. "fp34" gives EMOJI_ARRAYS[3][4]. The table is reloaded first if release cleared it. A
     * NullPointerException yields "".
     */
    private static String getEmojiText(Context context, String key) {
        String result = "";
        try {
            if (CUSTOM_PATTERN.matcher(key).find()) {
                int dash = key.lastIndexOf("|");
                result = key.substring(dash + 1, key.length() - 1);
                result = "[" + result + "]";
            } else {
                initResources(context);
                // 以下只针对[fp][行][列]的数字形式
                int line = Integer.parseInt(key.substring(2, 3));
                int column = Integer.parseInt(key.substring(3, 4));
                result = EMOJI_ARRAYS[line][column];
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ellipsizes truncated preview text by dropping a trailing broken token. An fp code is cut if
     * "fp" starts within the last 4 characters, or the last 7 when the text already ends in "...":
     * "hello fp0" gives "hello ...", while "hi fp01" is whole and gets "...". A "/[" after the
     * last "]" is an open tag: "hi /[abc|Ra" gives "hi ...". Null is returned unchanged.
     */
    public static String ellipsize(String raw) {
        if (raw != null) {
            int fpIndex = raw.lastIndexOf("fp");
            int step = raw.endsWith("...") ? 7 : 4;
            int dashIndex = raw.lastIndexOf("/[");
            int endDashIndex = raw.lastIndexOf("]");
            if (fpIndex > endDashIndex && fpIndex > raw.length() - step) {
                return raw.substring(0, fpIndex) + "...";
            }
            if (dashIndex > endDashIndex) {
                return raw.substring(0, dashIndex) + "...";
            }
            if (step == 4) {
                return raw + "...";
            }
        }
        return raw;
    }

    /**
     * Runs on TaskExecutor. It makes sure the GIF named fileName is on disk, downloading it from
     * BASE_URL if needed, then decodes it into the memory cache under key/fileName and hands a
     * clone to the callback.
     */
    private class GifLoadTask implements Runnable {
        /**
         * Only STATUS_FAILED is tested; the other two both mean the file is on disk.
         */
        private static final int STATUS_FAILED = -1;
        private static final int STATUS_DOWNLOADED = 0;
        private static final int STATUS_CACHED = 1;

        private String key;
        private String fileName;
        private DrawableCallback callback;

        public GifLoadTask(String key, String fileName, DrawableCallback callback) {
            this.key = key;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            if (context == null) {
                if (callback != null) {
                    callback.onDrawable(null);
                }
            } else {
                // The same fileName is used both as the URL suffix and as the file name in the
                // cache directory.
                int status = ensureCached(BASE_URL + fileName, fileName);
                if (status != STATUS_FAILED) { // 磁盘缓存有了
                    File cacheDir = getCacheDir();
                    if (cacheDir != null && cacheDir.exists()) {
                        try {
                            File gif = new File(cacheDir, fileName);
                            FileInputStream stream = new FileInputStream(gif);
                            BigEmojiSpan span = new BigEmojiSpan(context, stream);
                            // 内存缓存有了
                            cache.put(key + SEPARATOR + fileName, span);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reads the cache again instead of keeping a local span, so a span stored earlier
                // is still delivered. If no span is found the callback is not called.
                if (callback != null) {
                    BigEmojiSpan span = cache.get(key + SEPARATOR + fileName);
                    if (span != null) {
                        try {
                            callback.onDrawable((BigEmojiSpan) span.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * The download goes to a temporary file first. Only a non-empty temporary file is copied
         * to the final name, and the temporary file is then deleted. A null stream, an empty
         * download or a copy error all result in STATUS_FAILED.
         */
        private int ensureCached(String url, String key) {
            int result = STATUS_FAILED;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                File cacheDir = getCacheDir();
                if (cacheDir != null && cacheDir.exists()) {
                    File gif = childFile(cacheDir, key);
                    if (gif != null && gif.exists()) {
                        result = STATUS_CACHED;
                    } else {
                        InputStream stream = openUrl(url);
                        File tmp = saveStream(cacheDir, stream);
                        if (tmp != null) {
                            try {
                                boolean copied = copyFile(tmp, gif);
                                tmp.delete();
                                if (copied) {
                                    result = STATUS_DOWNLOADED;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Returns <app cache dir>/emoji, creating it if missing, or null if the context is gone.
         * If mkdir fails, exists() stays false and callers give up.
         */
        private File getCacheDir() {
            File dst = null;
            Context cxt = contextRef.get();
            if (cxt == null) {
            } else {
                dst = new File(cxt.getCacheDir(), DIR_EMOJI);
                if (dst != null && !dst.exists()) {
                    dst.mkdir();
                }
            }
            return dst;
        }

        private File childFile(File dir, String key) {
            return dir != null && dir.exists() ? new File(dir, key) : null;
        }

        /**
         * Copies only a non-empty source, reading in 4 KB blocks, and returns true once both
         * streams are closed. An IOException goes up to ensureCached, which logs it and reports
         * failure.
         */
        private boolean copyFile(File src, File dst) throws IOException {
            boolean result = false;
            if (src != null && dst != null && src.length() > 0) {
                FileInputStream input = new FileInputStream(src);
                if (!dst.exists()) {
                    dst.createNewFile();
                }
                FileOutputStream output = new FileOutputStream(dst);
                int byteread = 0;
                byte[] buf = new byte[1024 * 4];
                while ((byteread = input.read(buf)) != -1) {
                    for (int i = 0; i < byteread; i++) {
                        output.write(buf[i]);
                    }
                }
                input.close();
                output.close();
                result = true;
            }
            return result;
        }

        /**
         * On a read or write IOException the partial file is deleted and null is returned; both
         * streams are closed in the finally block. With a null suffix, createTempFile names the
         * file with the default ".tmp" suffix.
         */
        private File saveStream(File dir, InputStream stream) {
            File dst = null;
            if (dir != null && dir.exists() && stream != null) {
                // Temporary files are prefixed with the current time in milliseconds and made
                // unique by createTempFile.
                String fileName = String.valueOf(System.currentTimeMillis());
                try {
                    dst = File.createTempFile(fileName, null, dir);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                OutputStream output = null;
                try {
                    output = new FileOutputStream(dst);
                    byte[] buf = new byte[1024 * 4];
                    int byteread = 0;
                    while ((byteread = stream.read(buf)) != -1) {
                        for (int i = 0; i < byteread; i++) {
                            output.write(buf[i]);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    dst.delete();
                    dst = null;
                } finally {
                    try {
                        output.close();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return dst;
        }

        /**
         * Makes a request with default connection settings and returns null on a bad URL or any
         * IOException.
         */
        private InputStream openUrl(String url) {
            InputStream stream = null;
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                stream = conn.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stream;
        }
    }
}
