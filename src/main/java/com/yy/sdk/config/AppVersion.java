/*
 * A plain value holder filled through its setters and then carried between processes as a Parcel.
 * writeToParcel and CREATOR must handle the fields in exactly the same order and types, or every
 * field after the first mismatch is read wrong. The patch array is written as a count followed by
 * four values per patch, with -1 marking a null array. Patches are instances of a non-static inner
 * class, so each one is created through an enclosing AppVersion.
 */
package com.yy.sdk.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest version of the app that a server (the lbs version check or the update snapshot)
 * reports, with the patches that update older versions to it. Parcelable, since the service hands
 * it to the app.
 */
public class AppVersion implements Parcelable {
    private int versionCode;
    private String versionName;
    private String explain;
    private String lang;
    private String md5;
    private int minimum;
    private String url;
    private int checkResult;
    private AppVersionPatch[] patches;

    /**
     * A binary diff from one older version (its base) to this version.
     */
    public class AppVersionPatch {
        /**
         * The older version code this patch updates from.
         */
        private int baseVersionCode;
        private String url;
        private String md5;
        private String size;

        public int getBaseVersionCode() {
            return baseVersionCode;
        }

        /**
         * Despite its name, this sets the base version code, not this version's code.
         */
        public void setVersion(int baseVersionCode) {
            this.baseVersionCode = baseVersionCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /**
         * The patch's download size as the server words it, shown in the update dialog.
         */
        public String getDescription() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        @Override
        public String toString() {
            // Leaves out the md5.
            return "patch{base=" + baseVersionCode + ",url=" + url + ",size=" + size + "}";
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Versions below this one must update before they can be used.
     */
    public int getMinVersionCode() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public AppVersionPatch[] getPatches() {
        return patches;
    }

    public void setPatches(AppVersionPatch[] patches) {
        this.patches = patches;
    }

    @Override
    public String toString() {
        // Prints the patch count, showing 0 for both a null and an empty array.
        return "AppVersion{code=" + versionCode + ",name=" + versionName + ",min=" + minimum + ",url=" + url
                + ",patches=" + (patches == null ? 0 : patches.length) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeString(versionName);
        out.writeString(explain);
        out.writeString(lang);
        out.writeString(md5);
        out.writeInt(minimum);
        out.writeString(url);
        out.writeInt(checkResult);
        // -1 marks a null array and 0 an empty one, so the reader restores the same choice; with
        // two patches this writes 2 followed by eight values.
        int n = patches == null ? -1 : patches.length;
        out.writeInt(n);
        // Does not run for -1; the per-patch order base, url, md5, size must match the reads in
        // createFromParcel.
        for (int i = 0; i < n; i++) {
            out.writeInt(patches[i].baseVersionCode);
            out.writeString(patches[i].url);
            out.writeString(patches[i].md5);
            out.writeString(patches[i].size);
        }
    }

    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            // Starts from the defaults; every field is then read in the order writeToParcel wrote
            // it.
            AppVersion v = new AppVersion();
            v.versionCode = in.readInt();
            v.versionName = in.readString();
            v.explain = in.readString();
            v.lang = in.readString();
            v.md5 = in.readString();
            v.minimum = in.readInt();
            v.url = in.readString();
            v.checkResult = in.readInt();
            int n = in.readInt();
            // A negative count leaves patches null, matching the -1 written for a null array.
            if (n >= 0) {
                v.patches = new AppVersionPatch[n];
                for (int i = 0; i < n; i++) {
                    // The inner-class instance needs an enclosing AppVersion, so it is built from
                    // v.
                    AppVersionPatch p = v.new AppVersionPatch();
                    p.baseVersionCode = in.readInt();
                    p.url = in.readString();
                    p.md5 = in.readString();
                    p.size = in.readString();
                    v.patches[i] = p;
                }
            }
            return v;
        }

        @Override
        public AppVersion[] newArray(int size) {
            // The slots are left null for Parcel to fill in.
            return new AppVersion[size];
        }
    };
}
