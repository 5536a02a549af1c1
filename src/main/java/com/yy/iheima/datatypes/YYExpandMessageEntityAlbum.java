/*
 * Holds a list of album items (url, thumbnail url, local path) for an album-type expand message
 * and converts it to JSON and to a Parcel. toJson nests the list under its own "entity" key, so
 * inside the message it appears as "entity":{"entity":[{"url":...,"thumb_url":...,"path":...}]}.
 * fromJson reads the same shape. Only the item list crosses a parcel; enabled and pathHidden are
 * not written and return to their defaults when read back.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityAlbum extends YYExpandMessage.YYExpandMessageEntity {

    private static final String TAG = YYExpandMessageEntityAlbum.class.getSimpleName();

    public static final String ENTITY_KEY = "entity";

    public static final Parcelable.Creator<YYExpandMessageEntityAlbum> CREATOR = new YYExpandMessageEntityAlbumCreator();

    /**
     * One album entry. Its parcel order is url, thumbUrl, path, and the Parcel constructor reads
     * them in that order.
     */
    public static class EntityItem implements Parcelable {
        public static final String URL_KEY = "url";
        public static final String THUMB_URL_KEY = "thumb_url";
        public static final String PATH_KEY = "path";
        public static final String STATUS_KEY = "status";

        private String url;
        private String thumbUrl;
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(thumbUrl);
            dest.writeString(path);
        }

        public static final Parcelable.Creator<EntityItem> CREATOR = new YYExpandMessageEntityAlbumItemCreator();

        public EntityItem() {
        }

        public EntityItem(Parcel source) {
            url = source.readString();
            thumbUrl = source.readString();
            path = source.readString();
        }

    }

    private ArrayList<EntityItem> items;
    private boolean enabled;
    private boolean pathHidden = false; // whether hide items' file path when compose json string here

    public YYExpandMessageEntityAlbum() {
        items = new ArrayList<EntityItem>();
    }

    /**
     * Reads the list written by writeToParcel, using the EntityItem class loader to rebuild each
     * item; enabled and pathHidden stay false.
     */
    public YYExpandMessageEntityAlbum(Parcel source) {
        items = new ArrayList<EntityItem>();
        source.readList(items, EntityItem.class.getClassLoader());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setPathHidden(boolean hidden) {
        this.pathHidden = hidden;
    }

    public ArrayList<EntityItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<EntityItem> items) {
        this.items = items;
    }

    @Override
    public void fromJson(JSONObject json) {
        // A null object or a missing array leaves items untouched.
        if (json != null) {
            JSONArray entities = json.optJSONArray(ENTITY_KEY);
            if (entities != null) {
                if (items == null) {
                    items = new ArrayList<EntityItem>();
                }

                EntityItem item = null;
                // Items are appended to the existing list, not put in its place, so calling
                // fromJson twice on one instance duplicates entries. Missing keys become empty
                // strings.
                for (int i = 0; i < entities.length(); i++) {
                    item = new EntityItem();
                    item.setUrl(entities.optJSONObject(i).optString(EntityItem.URL_KEY));
                    item.setThumbUrl(entities.optJSONObject(i).optString(EntityItem.THUMB_URL_KEY));
                    item.setPath(entities.optJSONObject(i).optString(EntityItem.PATH_KEY));
                    items.add(item);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        // A null list yields null in place of a JSON object.
        if (items == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject item = null;
            for (EntityItem i : items) {
                item = new JSONObject();
                item.put(EntityItem.URL_KEY, i.getUrl());
                item.put(EntityItem.THUMB_URL_KEY, i.getThumbUrl());
                // With pathHidden true, each item carries only url and thumb_url, and fromJson on
                // the reading side then sets path to an empty string.
                if (!pathHidden) {
                    item.put(EntityItem.PATH_KEY, i.getPath());
                }
                array.put(item);
            }
            json.put(ENTITY_KEY, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

}
