/*
 * Static helpers for the dial-back and sharing screens. They cover pre-call checks that a SIM is
 * usable and the region is supported, a gate that shares only while logged in, and builders for a
 * full-screen toast and several dialogs. Each check returns a boolean and, unless told to stay
 * quiet, explains a failure to the user with a toast or a dialog. Each dialog is created and shown
 * in one call, with click listeners from this package that dismiss or cancel it; nothing is kept
 * between calls.
 */
package com.yy.iheima.chat.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.share.ShareHelper;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.imageview.NumberImageView;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.PhoneStateUtil;
import com.yy.sdk.util.TelephonyInfo;

import sg.bigo.R;

public class DialBackUtils {
    /**
     * Region selectors for showSuggestToast. Only REGION_INDIA is tested there, so any other
     * value, including REGION_INTL, gets the international background and text.
     */
    public final static int REGION_INTL = 0;
    public final static int REGION_INDIA = 1;

    /**
     * Returns false only when the primary SIM state is 1 or -1 and, on a dual-SIM device, both
     * per-slot states are also 1 or -1; one usable slot is enough to pass. Example: a dual-SIM
     * device with states 1, 1 and 5 fails the third clause, so the method returns true. On failure
     * a short toast is shown unless ignoreToast is set.
     */
    public static boolean checkSimState(Context context, boolean ignoreToast) {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
        if (!BuildFlags.DEBUG) {
            Log.i("mark", "TelCallback checkSimState:" + telephonyInfo);
        }

        if ((telephonyInfo.getSimState() == 1 || telephonyInfo.getSimState() == -1) &&
                (!telephonyInfo.isDualSim() || telephonyInfo.getSimState1() == 1 || telephonyInfo.getSimState1() == -1) && // 兼容部分手机API有bug的情况. 双卡手机只要有一张可以使用，就不提示
                (!telephonyInfo.isDualSim() || telephonyInfo.getSimState2() == 1 || telephonyInfo.getSimState2() == -1)) {
            // sim 没有ready
            Log.w("mark", "TelCallback sim not ready:" + telephonyInfo);
            if (!ignoreToast) {
                Toast.makeText(context, R.string.dialback_caller_sim_absent, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Passes only when the device country code equals "CN"; TextUtils.equals treats a null code as
     * a mismatch, so an unknown country also fails. If toasts are allowed, a long click gets a
     * brief toast and a normal click gets a dialog whose positive button dials the number as an
     * ordinary phone call.
     */
    public static boolean checkRegionSupport(Activity context, String number, boolean islongclick, final boolean ignoreToast) {
        String countryCode = PhoneStateUtil.getCountryCode(context.getApplicationContext());

        if (!TextUtils.equals("CN", countryCode)) {
            if (!ignoreToast) {
                if (!islongclick) {
                    showAlertDialog(context, R.string.info, context.getString(R.string.dialback_region_not_support),
                            R.string.dialback_go_phone_call, new DialPhoneClickListener(context, number));
                } else {
                    Toast.makeText(context, R.string.dialback_region_not_support, Toast.LENGTH_SHORT).show();
                }
            }

            return false;
        }

        return true;
    }

    /**
     * A title or button resource id of zero leaves that part out, and the message is parsed as
     * HTML. The supplied listener is wrapped so the dialog closes after it runs, and the cancel
     * button has no listener of its own.
     */
    private static void showAlertDialog(Activity activity, final int titleId, String message, final int btn_text, View.OnClickListener listener) {
        CommonDialog dialog = new CommonDialog(activity);
        if (titleId != 0) {
            dialog.setTitle(activity.getText(titleId));
        }
        dialog.setMessage(Html.fromHtml(message));
        if (btn_text != 0) {
            dialog.setPositiveButton(activity.getText(btn_text), listener == null ? null : new DismissingClickListener(listener, dialog));
        }

        dialog.setNegativeButton(activity.getString(android.R.string.cancel), null);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Decides by login state: when LinkdFacade reports no login, a long no-network toast is shown
     * and nothing is shared.
     */
    public static void checkNetworkAndShare(BaseShareActivity activity) {
        if(!LinkdFacade.isLoggedIn()) {
            Toast.makeText(activity, R.string.nonetwork, Toast.LENGTH_LONG).show();
        } else {
            ShareHelper.share(activity);
        }
    }

    /**
     * show bottom suggestion toast
     */
    public static void showSuggestToast(Toast feeToast, Activity context, int region, int bonusNumber, String suggest) {
        // Cancels the caller's earlier toast first so the new one replaces it on screen; null
        // means there is none to cancel.
        if (feeToast != null) {
            feeToast.cancel();
        }

        View view = context.getLayoutInflater().inflate(R.layout.dialback_suggest_toast, null);
        View bgLayout = view.findViewById(R.id.fee_toast_bg);
        TextView tv_bonus_number = (TextView) view.findViewById(R.id.tv_bonus_number); // show bonus number
        TextView tv_top_suggest = (TextView) view.findViewById(R.id.tv_top_suggest);
        TextView tv_bottom_suggest = (TextView) view.findViewById(R.id.tv_bottom_suggest);

        if (region == REGION_INDIA) {
            bgLayout.setBackgroundResource(R.drawable.fee_toast_india);
            tv_top_suggest.setText(R.string.call_to_india);
        } else {
            bgLayout.setBackgroundResource(R.drawable.fee_toast_intl);
            tv_top_suggest.setText(R.string.call_any_country);
        }

        // Prefixes the bonus with a plus sign; for example, 30 is shown as "+30".
        tv_bonus_number.setText("+" + bonusNumber);
        tv_bottom_suggest.setText(suggest);

        // The toast is built from the application context with the inflated view and Gravity.FILL,
        // so the layout covers the screen for the short duration.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * show top suggestion dialog
     */

    public static void showSuggestDialog(BaseShareActivity activity, int stringId1, int number1, String stringParam2, String alertMessage, String myId2Share) {
        // The view lookups may return null. Text is filled only when all four text views exist,
        // and listeners are attached only when both buttons exist; the dialog is shown either way.
        Dialog dialog = new Dialog(activity, R.style.AlertDialog);
        dialog.setContentView(R.layout.dialback_suggest_dialog);

        Window v = dialog.getWindow();
        NumberImageView numberView = (NumberImageView) v.findViewById(R.id.iv_number_view);
        TextView tv_top_suggest = (TextView) v.findViewById(R.id.tv_top_suggest);
        TextView tv_bottom_suggest = (TextView) v.findViewById(R.id.tv_bottom_suggest);
        TextView messageView = (TextView) v.findViewById(R.id.tv_alert_message);


        if (numberView != null && tv_top_suggest != null && tv_bottom_suggest != null && messageView != null) {
            numberView.setNumber(number1, true);
            tv_top_suggest.setText(stringId1);
            tv_bottom_suggest.setText(stringParam2);
            // The message is formatted from alertMessage and myId2Share, the same two values the
            // share listener below receives as its name and number.
            messageView.setText(activity.getString(R.string.month_first_login_share, alertMessage, myId2Share));
        }

        // One listener serves both buttons: it tells them apart by view id and cancels the dialog
        // in both cases.
        View.OnClickListener listener = new ShareDialogClickListener(activity , alertMessage,myId2Share, dialog);
        Button negativeBtn = (Button) v.findViewById(R.id.btn_negative);
        Button positiveBtn = (Button) v.findViewById(R.id.btn_positive);
        if (negativeBtn != null && positiveBtn != null) {
            negativeBtn.setOnClickListener(listener);
            positiveBtn.setOnClickListener(listener);
        }
        dialog.show();
    }
    
    /**
     * 显示抢红包结果对话框
     * 
     * @param context   对话框上下文
     * @param result    抢红包结果字符串
     * @param success   是否抢到了红包
     */
    public static void showRedPacketResultDialog(Context context, String result, boolean success) {
        Dialog dialog = new Dialog(context, R.style.style_red_packet_result_dialog);
        dialog.setContentView(R.layout.layout_alert_dialog_red_packet);

        Window v = dialog.getWindow();
        // Widens the window to match its parent after the content view is set, replacing the width
        // the dialog style would give.
        WindowManager.LayoutParams wlp = v.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        v.setAttributes(wlp);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_alert_title);
        TextView tv_dialog_detail = (TextView) v.findViewById(R.id.tv_alert_detail);
        Button btn_positive = (Button) v.findViewById(R.id.btn_positive);
        // Success or failure is shown only by the header background; the result text is displayed
        // unchanged in both cases.
        if (success == true) {
            layout.setBackgroundResource(R.drawable.get_red_packet_success);
        } else {
            layout.setBackgroundResource(R.drawable.get_red_packet_fail);
        }
        tv_dialog_detail.setText(result);
        
        btn_positive.setOnClickListener(new DismissClickListener(dialog));
        
        // A touch outside the dialog closes it, as the button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
