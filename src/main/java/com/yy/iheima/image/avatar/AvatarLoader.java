/*
 * Builds a group avatar on one background thread. It reads the group's member uids, takes up to
 * four members' contact rows, fetches or reuses each member's avatar and draws them into a grid.
 * The result is cached under the group id, then passed to the main thread. sPending records which
 * group each view last asked for, so a late result for an older request is not shown in a view
 * that has moved on. The callback is always called with the new bitmap.
 */
package com.yy.iheima.image.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.sdk.module.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sg.bigo.R;

/**
 * Builds group avatars: up to four member avatars in a two by two grid. A built avatar is kept
 * in the avatar cache under the group id, shown in the view that asked for it (unless that view
 * has asked for another group since) and handed to the callback.
 */
public class AvatarLoader {

    public interface AvatarCallback {
        /**
         * Called on the main thread for every finished build, even one whose view has since asked
         * for another group.
         */
        void onAvatarLoaded(Bitmap bitmap);
    }

    /** Members drawn in one group avatar. */
    static final int MAX_MEMBERS = 4;
    /**
     * Upper limit on the wait for each member's download; up to four waits can add up for one
     * avatar.
     */
    private static final long FETCH_TIMEOUT_SECONDS = 10;

    /**
     * One thread: builds run one after another in request order, and a slow download holds up
     * every build queued behind it.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** The group each view waits for; a view missing here has no load pending. */
    private static final Map<ImageView, Integer> sPending = new WeakHashMap<ImageView, Integer>();

    public static boolean isLoading(ImageView view) {
        synchronized (sPending) {
            // True from loadGroupAvatar until the result for the group the view last asked for is
            // shown.
            return sPending.containsKey(view);
        }
    }

    /** Whether the bitmap the view shows has been recycled, so the view must not be reused. */
    public static boolean isRecycled(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // A null bitmap or a drawable that is not a BitmapDrawable counts as not recycled.
            return b != null && b.isRecycled();
        }
        return false;
    }

    public static void loadAvatar(ImageView view, Context context, int groupSid, int cellWidth, int cellHeight,
            AvatarCallback callback) {
        loadGroupAvatar(view, context, groupSid, cellWidth, cellHeight, callback);
    }

    /**
     * Builds the avatar of group {@code groupSid} in the background, with cells of
     * {@code cellWidth} by {@code cellHeight} pixels.
     */
    public static void loadGroupAvatar(final ImageView view, Context context, final int groupSid,
            final int cellWidth, final int cellHeight, final AvatarCallback callback) {
        // Only the application context goes to the background thread, so the task does not keep an
        // Activity alive.
        final Context appContext = context.getApplicationContext();
        if (view != null) {
            synchronized (sPending) {
                // Replaces any earlier group for this view, so an older build still running will
                // not be shown in it.
                sPending.put(view, groupSid);
            }
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Integer> uids = GroupDbUtils.getUids(appContext, groupSid);
                // A group without uids gives an empty member list, so the avatar is just the grey
                // background; only the first four uids are looked up.
                List<ContactInfoStruct> members = uids == null ? new ArrayList<ContactInfoStruct>()
                        : ContactInfoUtils.getContactInfosByUids(appContext,
                                uids.subList(0, Math.min(uids.size(), MAX_MEMBERS)));
                // Sizes are raised to at least 1, because createBitmap rejects zero or negative
                // sizes.
                final Bitmap avatar = compose(appContext, members, Math.max(cellWidth, 1), Math.max(cellHeight, 1));
                // Cached under the group id even when no view wants it any more, so a later
                // request can use it.
                ImageCacheManager.getInstance().getAvatarCache().putBitmap(String.valueOf(groupSid), avatar);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            boolean current;
                            synchronized (sPending) {
                                Integer waiting = sPending.get(view);
                                // Example: the view asks for group 7, then 9; when 7's result
                                // arrives, 9 is waiting, so 7 is not shown and the entry stays for
                                // 9.
                                current = waiting != null && waiting == groupSid;
                                if (current) {
                                    sPending.remove(view);
                                }
                            }
                            if (current) {
                                view.setImageBitmap(avatar);
                            }
                        }
                        if (callback != null) {
                            callback.onAvatarLoaded(avatar);
                        }
                    }
                });
            }
        });
    }

    /** The members of a group whose contact details are stored here. */
    public static List<ContactInfoStruct> getMemberContacts(Context context, GroupInfo groupInfo) {
        if (groupInfo == null || groupInfo.userInfoMap == null || groupInfo.userInfoMap.isEmpty()) {
            return new ArrayList<ContactInfoStruct>();
        }
        List<ContactInfoStruct> list = ContactInfoUtils.getContactInfosByUids(context,
                new ArrayList<Integer>(groupInfo.userInfoMap.keySet()));
        // Empty rather than null when the contact lookup gives null.
        return list == null ? new ArrayList<ContactInfoStruct>() : list;
    }

    static Bitmap compose(Context context, List<ContactInfoStruct> members, int cellWidth, int cellHeight) {
        // The gap is 2 dp, at least one pixel; example: density 3 gives 6 px, and 40 by 40 cells
        // give a 98 by 98 bitmap.
        int gap = Math.max(1, (int) (2 * context.getResources().getDisplayMetrics().density));
        Bitmap out = Bitmap.createBitmap(cellWidth * 2 + gap * 3, cellHeight * 2 + gap * 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Light grey fills the gaps and any cell left empty by a missing member or a failed
        // picture.
        canvas.drawColor(0xFFDDDDDD);
        int count = Math.min(members.size(), MAX_MEMBERS);
        for (int i = 0; i < count; i++) {
            Bitmap b = memberBitmap(context, members.get(i), cellWidth, cellHeight);
            if (b == null) {
                continue;
            }
            // Cell i goes in column i % 2 and row i / 2; example: i = 3 with 40 px cells and a 6
            // px gap starts at (52, 52).
            int left = gap + (i % 2) * (cellWidth + gap);
            int top = gap + (i / 2) * (cellHeight + gap);
            // A null source rect scales the whole member bitmap into its cell.
            canvas.drawBitmap(b, null, new Rect(left, top, left + cellWidth, top + cellHeight), null);
        }
        return out;
    }

    private static Bitmap memberBitmap(Context context, ContactInfoStruct member, int w, int h) {
        String url = member.headIconUrl;
        if (!TextUtils.isEmpty(url)) {
            Bitmap cached = ImageCacheManager.getInstance().getAvatarCache().getBitmap(url);
            // A recycled cached bitmap is passed over and the picture is fetched again.
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
            RequestQueue queue = ImageCacheManager.getInstance().getRequestQueue();
            if (queue != null) {
                RequestFuture<Bitmap> future = RequestFuture.newFuture();
                // The future is both listener and error listener; the request asks for a picture
                // no larger than the cell, in RGB_565.
                queue.add(new ImageRequest(url, future, w, h, Bitmap.Config.RGB_565, future));
                try {
                    // Blocks the avatar thread; a timeout, failure or interrupt ends in the catch
                    // and falls back to the gender default.
                    Bitmap fetched = future.get(FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (fetched != null) {
                        ImageCacheManager.getInstance().getAvatarCache().putBitmap(url, fetched);
                        return fetched;
                    }
                } catch (Exception e) {
                    // falls back to the default picture
                }
            }
        }
        // Gender "1" picks the female default; any other value, null included, picks the male one.
        int res = "1".equals(member.gender) ? R.drawable.default_contact_icon_female : R.drawable.default_contact_icon_male;
        return BitmapFactory.decodeResource(context.getResources(), res);
    }
}
