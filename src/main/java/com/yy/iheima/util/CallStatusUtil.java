/*
 * Turns numeric call and request codes into user-facing text and icons. getErrorMessage maps a
 * result code to a localized error string, getCallIcon picks a call-log drawable from call type,
 * status, direction and remote version, and getCallEndText builds the end-of-call message, using
 * formatDuration for the elapsed time. All methods are static and hold no state; each compares its
 * code against fixed values and falls back to a default when nothing matches.
 */
package com.yy.iheima.util;

import android.content.Context;

import sg.bigo.R;

public class CallStatusUtil {

    /**
     * Each branch tests a distinct value, so the order of the checks does not change the result.
     * Both 200 and 0 give the success text; any code not listed, negative ones included, falls
     * through to error_failed.
     */
    public static String getErrorMessage(Context ctx, int resnum) {

        if (resnum == 200 || resnum == 0) {
            return ctx.getString(R.string.error_success);
        } else if (resnum == 2) {
            return ctx.getString(R.string.error_no_network);
        } else if (resnum == 3) {
            return ctx.getString(R.string.error_disconnected);
            // 已经建立channel连接
        } else if (resnum == 4) {
            return ctx.getString(R.string.error_connected);
        } else if (resnum == 5) {
            return ctx.getString(R.string.error_connecting);
        } else if (resnum == 6) {
            return ctx.getString(R.string.error_invalid_pin);
        } else if (resnum == 8) {
            return ctx.getString(R.string.error_invalid_arg);
        } else if (resnum == 10) {
            return ctx.getString(R.string.error_connect_fail);
        } else if (resnum == 11) {
            return ctx.getString(R.string.error_network);
        } else if (resnum == 13) {
            return ctx.getString(R.string.error_timeout);
        } else if (resnum == 14) {
            return ctx.getString(R.string.error_null_data);
        } else if (resnum == 15) {
            return ctx.getString(R.string.error_invalid_data);
        } else if (resnum == 16) {
            // 服务器拒绝请求
            return ctx.getString(R.string.error_server_reject);
        } else if (resnum == 17) {
            // 断开连接
            return ctx.getString(R.string.error_server_disconnect);
        } else if (resnum == 18) {
            // 踢线
            return ctx.getString(R.string.error_server_kick);
        } else if (resnum == 453) {
            // request too much times
            return ctx.getString(R.string.error_over_times);
        } else if (resnum == 420) {
            // request too much times
            return ctx.getString(R.string.error_signup_over_times);
        } else if (resnum == 19) {
            return ctx.getString(R.string.error_cancelled);
        } else if (resnum == 404) {
            // 用户不存在
            return ctx.getString(R.string.login_user_no_exist);
        } else if (resnum == 532) {
            // 账号无效
            return ctx.getString(R.string.user_not_active);
        } else if (resnum == 533) {
            // 没有设置密码
            return ctx.getString(R.string.pwd_no_set);
        } else if (resnum == 21) {
            // appkey错误
            return ctx.getString(R.string.invalid_appsecret);
        } else if (resnum == 28) {
            // 需要重登
            return ctx.getString(R.string.need_relogin);
        } else if (resnum == 23) {
            // 用户鉴权失败
            return ctx.getString(R.string.user_auth_fail);
        } else if (resnum == 24) {
            // appkey不在白名单里
            return ctx.getString(R.string.app_black);
        } else if (resnum == 25) {
            // 这个用户被封了
            return ctx.getString(R.string.user_black);
        } else if (resnum == 524 || resnum == 521) {
            // Codes 524 and 521 share one branch and the ternary picks the resource: 521 gives
            // input_wrong_pin, 524 gives pin_code_timeout.
            return ctx.getString(resnum == 521 ? R.string.input_wrong_pin : R.string.pin_code_timeout);
        }
        // Default for every unmatched code, for example 1, 7 or 500.
        return ctx.getString(R.string.error_failed);
    }

    /**
     * Returns a drawable resource id. Video calls (type 1) look only at whether the call was
     * established; every other type also needs a non-zero remoteVersion for an established icon,
     * and then picks the in or out variant from isCallout.
     */
    public static int getCallIcon(int type, int status, boolean isCallout, int remoteVersion) {
        // Starts as established and is cleared only for the thirteen listed status codes; any
        // other status, unknown ones included, counts as established.
        boolean isEstabl = true;
        if ( status == 2
                || status == 3
                || status == 4
                || status == 10
                || status == 5
                || status == 6
                || status == 7
                || status == 8
                || status == 9
                || status == 102
                || status == 103
                || status == 104
                || status == 105
                ) {
            isEstabl = false;
        }
        int ret = 0;
        if (type == 1) {
            ret = isEstabl ? R.drawable.call_video_establish : R.drawable.call_video_not_establish;
        } else {
            // Example: type 0, status 1, remoteVersion 0 and isCallout true give
            // call_out_not_establish, because a zero remote version overrides the established
            // status.
            ret = (isEstabl && remoteVersion != 0)
                    ? (isCallout ? R.drawable.call_out_establish : R.drawable.call_in_establish)
                    : (isCallout ? R.drawable.call_out_not_establish : R.drawable.call_in_not_establish);
        }

        return ret;
    }

    /**
     * Splits seconds into hours, minutes and seconds and renders H:MM:SS, or MM:SS when under an
     * hour; the hour is not zero-padded. Example: 3725 gives hour 1, min 2, sec 5, so "1:02:05";
     * 65 gives "01:05"; 0 gives "00:00".
     */
    private static String formatDuration(int duration) {
        String prefix = "";
        int hour = duration/3600;
        int min = (duration-hour*3600)/60;
        int sec = duration-hour * 3600 - min * 60;
        if ( hour > 0 ) {
            prefix = hour+":";
        }

        // Minutes and seconds are padded to two digits by prepending a literal zero when below 10.
        if ( min < 10 ) {
            prefix += "0";
        }
        prefix += min + ":";

        if ( sec < 10 ) {
            prefix += "0";
        }
        prefix += sec;

        return prefix;
    }

    /**
     * Builds the text shown when a call ends. reason selects the message; only reason 1 also looks
     * at type, and mIsDailout matters only for types 2 and 3 with zero duration. Messages that
     * take a duration format it with formatDuration; an unmatched reason returns the empty string.
     */
    public static String getCallEndText(Context context, int reason, int duration, int type, boolean mIsDailout) {
        String ret = "";
        if (reason == 1) {
            if (type == 2) {
                // With zero duration no time is shown: the dialing side gets the noconnected text
                // and the receiving side gets the refused text.
                if (duration == 0) {
                    ret = mIsDailout ? context.getString(R.string.chat_p2p_call_end_noconnected) : context.getString(R.string.chat_p2p_call_end_refused);
                } else {
                    ret = context.getString(R.string.chat_p2p_call_end_hangup_with_dialback_call, formatDuration(duration));
                }
            } else if (type == 3) {
                if (duration == 0) {
                    ret = mIsDailout ? context.getString(R.string.chat_p2p_call_end_noconnected) : context.getString(R.string.chat_p2p_call_end_refused);
                } else {
                    ret = context.getString(R.string.chat_p2p_call_end_hangup_with_sysphone_call, formatDuration(duration));
                }
            } else if (type == 1) {
                // Video and any type other than 2 or 3 format the duration even when it is zero,
                // showing 00:00.
                ret = context.getString(R.string.chat_p2p_call_end_hangup_video, formatDuration(duration));
            } else {
                ret = context.getString(R.string.chat_p2p_call_end_hangup, formatDuration(duration));
            }
        } else if (reason == 3) {
            ret = context.getString(R.string.chat_p2p_call_end_networkerr, formatDuration(duration));
        } else if (reason == 4) {
            ret = context.getString(R.string.chat_p2p_call_end_noanswer);
        } else if (reason == 10) {
            ret = context.getString(R.string.chat_p2p_call_end_remotebusy);
        } else if (reason == 5) {
            ret = context.getString(R.string.chat_p2p_call_end_cancelcall);
        } else if (reason == 6) {
            ret = context.getString(R.string.chat_p2p_call_end_miss);
        } else if (reason == 7) {
            ret = context.getString(R.string.chat_p2p_call_end_refused);
        } else if (reason == 8) {
            ret = context.getString(R.string.chat_p2p_call_end_locrecordererr);
        } else if ( reason == 9 ) {
            ret = context.getString(R.string.chat_p2p_call_end_remoterecordererr);
        } else if (reason == 2) {
            ret = context.getString(R.string.chat_p2p_call_end_noconnected);
        } else if ( reason == 11) {
            // Reasons 11, 12 and 13 append the duration after a space only when it is positive,
            // e.g. duration 65 appends " 01:05" and 0 appends nothing.
            ret = context.getString(R.string.chat_p2p_call_end_peernetworkerr);
            if ( duration > 0 ) {
                ret += " " + formatDuration(duration);
            }
        } else if ( reason == 12) {
            ret = context.getString(R.string.chat_p2p_call_end_local_systemcall_busy);
            if (duration > 0) {
                ret += " " + formatDuration(duration);
            }
        } else if ( reason == 13) {
            ret = context.getString(R.string.chat_p2p_call_end_remote_systemcall_busy);
            if (duration > 0) {
                ret += " " + formatDuration(duration);
            }
        } else if ( reason == 101) {
            ret = context.getString(R.string.chat_group_call_hangup, formatDuration(duration));
        } else if ( reason == 102) {
            ret = context.getString(R.string.chat_group_call_starterr);
        } else if ( reason == 103) {
            ret = context.getString(R.string.chat_group_call_networkerr);
        } else if ( reason == 104) {
            ret = context.getString(R.string.chat_group_call_miss);
        } else if ( reason == 105) {
            ret = context.getString(R.string.chat_group_call_recordererr);
        } else if (reason == 14) {
            ret = context.getString(R.string.lack_credit);
        }
        return ret;
    }


}
