/*
 * Turns the local and remote call-quality scores from the P2pCallManager singleton into a
 * three-level signal bar (icon and text) and a coloured network-quality label. Scores are rounded
 * to whole numbers: both above 30 counts as usable and both above 60 as strong, anything else as
 * weak. Moving into a usable level from weak or unset schedules HideSignalBarTask five seconds
 * later, while dropping to weak cancels it and shows the bar again. attach binds the views and
 * runs a first update; until then updateQuality changes no views.
 */
package com.yy.iheima.chat.call;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sg.bigo.R;

/**
 * Signal strength view logic
 */
public class SignalQualityView {

    private Handler handler;
    private Context context;
    /**
     * -1 means unset, 0 weak, 1 normal and 2 strong; attach resets it to -1 so the first update
     * after binding always counts as a level change.
     */
    private int signalLevel = -1;

    /**
     * Package-visible so HideSignalBarTask can hide it.
     */
    View bgView;
    /**
     * Cleared by HideSignalBarTask and set again on attach or on a drop to weak; setVisible can
     * show the bar only while it is true.
     */
    boolean visibleFlag = true;

    private boolean autoShow = true;
    /**
     * HideSignalBarTask sets the bar to GONE only when this is false.
     */
    boolean hideEnabled = true;

    private ImageView signalIcon;
    private TextView signalText;
    private TextView qualityText;

    /**
     * A single instance, so removeCallbacks can cancel the pending hide before it is posted again.
     */
    private final Runnable hideRunnable = new HideSignalBarTask(this);

    public SignalQualityView(Handler managerHandler, Context managerContext) {
        handler = managerHandler;
        context = managerContext;
    }

    public void setHideEnabled(boolean hide) {
        hideEnabled = hide;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setVisible(boolean visible) {
        if (bgView != null) {
            // The bar shows only when the caller asks for it and visibleFlag is still set; before
            // attach the call does nothing.
            boolean actuallyVisible = visible && visibleFlag;
            bgView.setVisibility(actuallyVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void attach(ViewGroup signalLayout) {
        if (signalLayout == null) {
            return;
        }
        signalLevel = -1;
        if (handler != null) {
            try {
                // Any hide still pending for the previous layout is cancelled, and the old bar is
                // made visible before the views are replaced.
                handler.removeCallbacks(hideRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bgView != null) {
            bgView.setVisibility(View.VISIBLE);
        }
        autoShow = true;
        visibleFlag = true;
        // Views are looked up in the new layout; missing ones stay null, and updateQuality checks
        // for them before use.
        bgView = signalLayout.findViewById(R.id.singnal_level_bg);
        signalIcon =
                (ImageView) signalLayout.findViewById(R.id.singnal_level_iv_new);
        signalText = (TextView) signalLayout.findViewById(R.id.singnal_level_tv);
        qualityText = (TextView) signalLayout.findViewById(R.id.tv_voice_singal_state);
        updateQuality();
    }

    public void updateQuality() {
        double localQ = P2pCallManager.getInstance(context.getApplicationContext())
                .getCallQualityScore(true);
        double remoteQ = P2pCallManager.getInstance(context.getApplicationContext())
                .getCallQualityScore(false);
        if (bgView != null && signalText != null && signalIcon != null) {
            // Adding 0.5 before the int cast rounds to the nearest integer, e.g. 30.4 becomes 30
            // (weak) and 30.5 becomes 31 (usable).
            int local = (int) (localQ + 0.5);
            int remote = (int) (remoteQ + 0.5);
            if (local > 30 && remote > 30) {
                // The hide is scheduled only when coming from weak or unset; moving between levels
                // 1 and 2 leaves any pending hide as it is. removeCallbacks first keeps at most
                // one pending hide.
                if (signalLevel <= 0 && handler != null) {
                    // schedule hiding the bar
                    try {
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, 5 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Level 2 needs both sides above 60; for example local 70 and remote 50 gives
                // level 1 with the remote-normal text, since only the remote side is 60 or below.
                if (local > 60 && remote > 60) {
                    signalLevel = 2;
                    signalIcon.setImageResource(R.drawable.singnal_level_iv_new_2);
                    signalText.setText(context.getResources().getString(R.string
                            .chat_p2p_call_signal_both_strong));
                } else {
                    signalLevel = 1;
                    signalIcon.setImageResource(R.drawable.singnal_level_iv_new_1);
                    if (local <= 60 && remote <= 60) {
                        signalText.setText(context.getResources().getString(R.string
                                .chat_p2p_call_signal_both_normal));
                    } else if (local <= 60) {
                        signalText.setText(context.getResources().getString(R.string
                                .chat_p2p_call_signal_local_normal));
                    } else {
                        signalText.setText(context.getResources().getString(R.string
                                .chat_p2p_call_signal_remote_normal));
                    }
                }
            } else {
                // The icon, the cancelled hide, visibleFlag and auto-show are applied only on
                // entering level 0, but the weak text below is refreshed on every update.
                if (signalLevel != 0) {
                    signalLevel = 0;
                    signalIcon.setImageResource(R.drawable.singnal_level_iv_new_0);
                    if (handler != null) {

                        try {
                            handler.removeCallbacks(hideRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    visibleFlag = true;
                    if (autoShow) {
                        bgView.setVisibility(View.VISIBLE);
                    }
                }
                // For example local 20 and remote 50 selects the local-weak text; both at 30 or
                // below selects the both-weak text.
                if (local <= 30 && remote <= 30) {
                    signalText.setText(context.getResources().getString(R.string
                            .chat_p2p_call_signal_both_weak));
                } else if (local <= 30) {
                    signalText.setText(context.getResources().getString(R.string
                            .chat_p2p_call_signal_local_weak));
                } else {
                    signalText.setText(context.getResources().getString(R.string
                            .chat_p2p_call_signal_remote_weak));
                }
            }
        }
        // The label uses the same thresholds as the bar but is computed separately, so it updates
        // even when the bar views are missing.
        if (qualityText != null) {
            int local = (int) (localQ + 0.5);
            int remote = (int) (remoteQ + 0.5);
            int color;
            String qualityName;
            String prefix = this.context.getString(R.string.chat_p2p_call_network_quality) + " ";
            if (local > 30 && remote > 30) {
                if (local > 60 && remote > 60) {
                    color = this.context.getResources()
                            .getColor(R.color.call_network_quality_good_color);
                    qualityName = this.context.getString(R.string.chat_p2p_call_quality_excellent);
                } else {
                    color = this.context.getResources()
                            .getColor(R.color.call_network_quality_general_color);
                    qualityName = this.context.getString(R.string.chat_p2p_call_quality_general);
                }
            } else {
                color = this.context.getResources()
                        .getColor(R.color.call_network_quality_poor_color);
                qualityName = this.context.getString(R.string.chat_p2p_call_quality_poor);
            }
            SpannableString ss = new SpannableString(prefix + qualityName);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // The colour span covers only the quality name after the prefix and space; the prefix
            // keeps the default text colour.
            ss.setSpan(span, prefix.length(), prefix.length() + qualityName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            qualityText.setText(ss);
        }
    }
}
