/*
 * Key names for the statistics report envelope and its data map. StatisInfoCollector and
 * ReportTimeoutTask write the same strings as literals, so changing a constant here does not
 * change what they send.
 */
package com.yy.iheima.statis;

public class ReportKeys {
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_C_CODE = "c_code";
    public static final String KEY_DATA = "data";
    public static final String KEY_DEVICE_ID_MD5 = "deviceIdMd5";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_INPUT_TYPE = "inputType";
    public static final String KEY_IS_RECEIVED = "isReceived";
    /**
     * The exact spelling is the wire key, and collectSimInfo writes it identically.
     */
    public static final String KEY_NATIONAL = "Nationaal";
    public static final String KEY_OS = "os";
    public static final String KEY_RECV_TIME = "recvTime";
    public static final String KEY_SEQ_ID = "seqid";
    public static final String KEY_SMS_GW_NUM = "smsGwNum";
    public static final String KEY_TELEPHONE = "Telephone";
    public static final String KEY_TELE_ISP = "TeleISP";
    public static final String KEY_TYPE = "type";
    public static final String KEY_UID = "uid";
    public static final String KEY_VERSION = "version";
    /**
     * These values match the event codes UploadCallback treats as success (1) and failure (2).
     */
    public static final int RESULT_FAILURE = 2;
    public static final int RESULT_SUCCESS = 1;
}
