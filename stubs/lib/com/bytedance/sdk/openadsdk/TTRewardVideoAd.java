// Stand-in for the Pangle (bytedance openadsdk) TTRewardVideoAd. Showing it covers the screen with a
// stand-in video that plays for VIDEO_SECONDS; only when it has played to the end are onVideoComplete
// and onRewardVerify reported. The close button may be used at any time and reports onAdClose; closing
// early earns nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    static final int VIDEO_SECONDS = 5;

    private final AdSlot adSlot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in video advertises no app, so there is never a download to report. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The real SDK plays the ad in its own activity; this stub shows a fullscreen dialog over the
     * given activity with a text countdown.
     */
    public void showRewardVideoAd(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        final TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        Button close = new Button(activity);
        close.setText("关闭");
        root.addView(close);
        dialog.setContentView(root);

        final int[] secondsLeft = {VIDEO_SECONDS};
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (secondsLeft[0] > 0) {
                    text.setText("广告视频播放中 " + secondsLeft[0] + " 秒");
                    secondsLeft[0]--;
                    handler.postDelayed(this, 1000);
                    return;
                }
                text.setText("奖励已获得：" + adSlot.getRewardAmount() + " " + adSlot.getRewardName());
                if (listener != null) {
                    listener.onVideoComplete();
                    // rewardVerify is always true here; the real SDK passes the result of its own
                    // reward check, which can be false.
                    listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
                }
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow();
        }
        tick.run();
    }
}
