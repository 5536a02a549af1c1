/*
 * Models a multi-item image-and-text card: three page flags, a header image, a target url, and a
 * list of items that each have an image, a title and a target url. fromJson and toJson map these
 * to the JSON shape shown in the class comment. readFromParcel and writeToParcel copy them in one
 * fixed order: three flags as bytes, two strings, then the item list. An instance filled from JSON
 * can be written to a parcel, and one read from a parcel can be written as JSON.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>
 * "type": 2,
 * "entity" : {
 *        "follow_web_title": true,
 *        "has_topbar": true, 
 *        "need_token": true,
 *        "imgurl": "...", 
 *        "gotourl": "...",
 *        "items": [
 *             {"title": "...", "gotourl": "...", "imgurl": "..."}
 *         ]
 * }
 * </code>
 */
public class YYExpandMessageEntityMulImgTex extends YYExpandMessage.YYExpandMessageEntity {
    private static final String HAS_TOPBAR_KEY = "has_topbar";
    private static final String FOLLOW_WEB_TITLE_KEY = "follow_web_title";
    private static final String NEED_TOKEN_KEY = "need_token";
    private static final String IMG_URL_KEY = "imgurl";
    private static final String GO_TO_URL_KEY = "gotourl";
    private static final String ITEMS_KEY = "items";

    public static final Parcelable.Creator<YYExpandMessageEntityMulImgTex> CREATOR = new YYExpandMessageEntityMulImgTexCreator();

    /**
     * One entry of the items list. Its parcel order is imgUrl, title, goToUrl, and readFromParcel
     * must match writeToParcel.
     */
    public static class EntityItem implements Parcelable {
        private static final String IMG_URL_KEY = "imgurl";
        private static final String TITLE_KEY = "title";
        private static final String GO_TO_URL_KEY = "gotourl";


        private String imgUrl;
        private String title;
        private String goToUrl;

        public EntityItem() {
        }

        EntityItem(Parcel source) {
            readFromParcel(source);
        }

        public void readFromParcel(Parcel source) {
            imgUrl = source.readString();
            title = source.readString();
            goToUrl = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeString(title);
            dest.writeString(goToUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<EntityItem> CREATOR = new YYExpandMessageEntityMulImgTexItemCreator();

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getGoToUrl() {
            return goToUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGoToUrl(String goToUrl) {
            this.goToUrl = goToUrl;
        }
    }

    /**
     * Defaults are false, true and false; fromJson falls back to them when a flag key is absent.
     */
    private boolean needToken = false;
    private boolean hasTopbar = true;
    private boolean followWebTitle = false;
    private String imgUrl;
    private String goToUrl;
    private List<EntityItem> items;

    public YYExpandMessageEntityMulImgTex() {
    }

    YYExpandMessageEntityMulImgTex(Parcel source) {
        readFromParcel(source);
    }

    public void readFromParcel(Parcel source) {
        // Each flag is one byte, 1 for true and 0 for false, in the order followWebTitle,
        // hasTopbar, needToken.
        followWebTitle = source.readByte() != 0;
        hasTopbar = source.readByte() != 0;
        needToken = source.readByte() != 0;
        imgUrl = source.readString();
        goToUrl = source.readString();
        // the list must exist and the app class loader is needed to read the items back
        items = new ArrayList<EntityItem>();
        source.readList(items, EntityItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in the order readFromParcel reads: three flag bytes, imgUrl, goToUrl,
        // items.
        dest.writeByte((byte) (followWebTitle ? 1 : 0));
        dest.writeByte((byte) (hasTopbar ? 1 : 0));
        dest.writeByte((byte) (needToken ? 1 : 0));
        dest.writeString(imgUrl);
        dest.writeString(goToUrl);
        // writeList stores each item together with its class, which is why readFromParcel supplies
        // the EntityItem class loader.
        dest.writeList(items);
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            // The current value is passed as the fallback, so an absent key keeps the old value; a
            // JSON without has_topbar, for example, leaves hasTopbar true.
            followWebTitle = json.optBoolean(FOLLOW_WEB_TITLE_KEY, followWebTitle);
            hasTopbar = json.optBoolean(HAS_TOPBAR_KEY, hasTopbar);
            needToken = json.optBoolean(NEED_TOKEN_KEY, needToken);
            // Missing url keys become empty strings.
            imgUrl = json.optString(IMG_URL_KEY);
            goToUrl = json.optString(GO_TO_URL_KEY);
            JSONArray array = json.optJSONArray(ITEMS_KEY);
            // Without an "items" array the previous list is kept, which is null on a fresh
            // instance.
            if (array != null) {
                items = new ArrayList<EntityItem>();
                for (int i = 0; i < array.length(); i++) {
                    EntityItem item = new EntityItem();
                    try {
                        // Each element is cast to JSONObject. The item keys "gotourl" and "imgurl"
                        // are read with the outer constants, which hold the same strings as the
                        // item's own.
                        item.setGoToUrl(((JSONObject) array.get(i)).optString(GO_TO_URL_KEY));
                        item.setTitle(((JSONObject) array.get(i)).optString(EntityItem.TITLE_KEY));
                        item.setImgUrl(((JSONObject) array.get(i)).optString(IMG_URL_KEY));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(item);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGoToUrl() {
        return goToUrl;
    }

    public List<EntityItem> getItems() {
        return items;
    }

    public boolean isNeedToken() {
        return needToken;
    }

    public boolean isHasTopbar() {
        return hasTopbar;
    }

    public boolean isFollowWebTitle() {
        return followWebTitle;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(FOLLOW_WEB_TITLE_KEY, followWebTitle);
            json.put(HAS_TOPBAR_KEY, hasTopbar);
            json.put(NEED_TOKEN_KEY, needToken);
            json.put(IMG_URL_KEY, imgUrl);
            json.put(GO_TO_URL_KEY, goToUrl);
            JSONArray array = new JSONArray();
            // The items list stays null unless fromJson found an array or a parcel was read; a
            // null list is written as an empty array.
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = new JSONObject();
                item.put(IMG_URL_KEY, items.get(i).getImgUrl());
                item.put(EntityItem.TITLE_KEY, items.get(i).getTitle());
                item.put(GO_TO_URL_KEY, items.get(i).getGoToUrl());
                array.put(item);
            }
            json.put(ITEMS_KEY, array);
        } catch (JSONException e) {
            // Composition errors surface as IllegalArgumentException, and no partial object is
            // returned.
            throw new IllegalArgumentException("YYExpandMessageEntityMulImgTex genMessageText: compose json failed" + e);
        }
        return json;
    }
}
