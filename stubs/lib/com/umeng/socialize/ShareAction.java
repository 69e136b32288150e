// Stand-in for the Umeng social SDK's ShareAction. No platform app is reached: open() shows the
// platforms in a dialog; picking one counts as sharing there and is reported to the callback
// (onStart, then onResult). Closing the dialog tells the ShareBoardConfig's dismiss listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Lists the display platforms in a plain AlertDialog instead of Umeng's share board and shares
 * nothing. A picked platform gets onStart and then onResult once the dialog closes, and no other
 * callback is made.
 */
public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        open(null);
    }

    public void open(final ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        final SHARE_MEDIA[] picked = new SHARE_MEDIA[1];
        new AlertDialog.Builder(activity)
                .setTitle(web != null && web.getTitle() != null ? "分享到 · " + web.getTitle() : "分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = displayList[which];
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (config != null && config.getOnDismissListener() != null) {
                            config.getOnDismissListener().onDismiss();
                        }
                        if (picked[0] != null && callback != null) {
                            callback.onStart(picked[0]);
                            callback.onResult(picked[0]);
                        }
                    }
                })
                .show();
    }
}
