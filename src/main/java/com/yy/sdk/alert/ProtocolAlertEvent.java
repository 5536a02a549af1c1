/*
 * Value describing one failed protocol exchange by kind, error and uri. Together these three form
 * the key that AlertEventManager groups repeats by. The reportable flag and the timeout are set
 * afterwards and steer how a repeat is treated.
 */
package com.yy.sdk.alert;

/**
 * Something that went wrong with a protocol exchange, such as a message the server never
 * acknowledged: what kind of exchange, what went wrong, the uri involved, whether it is worth
 * reporting, and for how long a repeat of the same alert counts as the same one.
 */
public class ProtocolAlertEvent {
    public enum ProtocolAlertType {
        MESSAGE_1V1,
        MESSAGE_GROUP
    }

    public enum ProtocolAlertErrorType {
        MISSED_ACK
    }

    private final ProtocolAlertType type;
    private final ProtocolAlertErrorType errorType;
    private final int uri;
    /**
     * Defaults to false, so an alert is never reported unless setReportable(true) is called.
     */
    private boolean reportable;
    /**
     * Milliseconds, compared with differences of elapsedRealtime; the default of 0 puts no window
     * on repeats.
     */
    private long timeout;

    public ProtocolAlertEvent(ProtocolAlertType type, ProtocolAlertErrorType errorType, int uri) {
        this.type = type;
        this.errorType = errorType;
        this.uri = uri;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /** Alerts with the same key are repeats of one another. */
    String key() {
        // Built from the two enum names and the uri, for example MESSAGE_1V1/MISSED_ACK/ followed
        // by the uri. The reportable flag and the timeout are left out, so alerts that differ only
        // in those count as the same.
        return type + "/" + errorType + "/" + uri;
    }

    @Override
    public String toString() {
        return "ProtocolAlert{" + key() + "}";
    }
}
