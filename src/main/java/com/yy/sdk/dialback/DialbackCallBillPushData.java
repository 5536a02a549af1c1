/*
 * Parcelable record of one call bill, passed to the app through DialbackCallListener.onBillPush.
 * writeToParcel and the Parcel constructor handle the ten fields in the same fixed order, so
 * adding, removing or moving a field must change both.
 */
package com.yy.sdk.dialback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The bill of one finished dial-back call as the server pushes it: the bill id, both parties,
 * the start, answer and end times (seconds), the answered duration and the call's end state.
 */
public class DialbackCallBillPushData implements Parcelable {
    public static final Parcelable.Creator<DialbackCallBillPushData> CREATOR = new DialbackCallBillPushDataCreator();

    /**
     * A new object starts with "", but the Parcel constructor can set null here when the sender
     * held null.
     */
    public String billCallId = "";
    public int callerUid;
    public String callerPhone = "";
    public int calleeUid;
    public String calleePhone = "";
    public int startTs;
    public int answerTs;
    public int endTs;
    public int duration;
    public int state;

    public DialbackCallBillPushData() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Any mismatch shifts every
     * later value.
     */
    DialbackCallBillPushData(Parcel src) {
        this.billCallId = src.readString();
        this.callerUid = src.readInt();
        this.callerPhone = src.readString();
        this.calleeUid = src.readInt();
        this.calleePhone = src.readString();
        this.startTs = src.readInt();
        this.answerTs = src.readInt();
        this.endTs = src.readInt();
        this.duration = src.readInt();
        this.state = src.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billCallId);
        dest.writeInt(this.callerUid);
        dest.writeString(this.callerPhone);
        dest.writeInt(this.calleeUid);
        dest.writeString(this.calleePhone);
        dest.writeInt(this.startTs);
        dest.writeInt(this.answerTs);
        dest.writeInt(this.endTs);
        dest.writeInt(this.duration);
        dest.writeInt(this.state);
    }

    @Override
    public String toString() {
        // uids are printed unsigned, so a uid of -2 prints as 4294967294.
        return "bill(" + billCallId + ") caller(" + (callerUid & 0xFFFFFFFFL) + "," + callerPhone + ") callee("
                + (calleeUid & 0xFFFFFFFFL) + "," + calleePhone + ") start(" + startTs + ") answer(" + answerTs
                + ") end(" + endTs + ") duration(" + duration + ") state(" + state + ")";
    }
}
