/*
 * Shows a themed dialog with a version number, a description, an update button and a close button
 * over a background image loaded by Glide. The views are looked up in onCreate, so the setters,
 * which use those fields, only work after the dialog has been created, for example after show().
 */
package com.midevik.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midevik.app.R;
import com.midevik.app.constant.Constant;

public class VersionDialog extends Dialog {

    /**
     * Kept for Glide, which loads the background in findViews.
     */
    private Context context;//上下文
    private ImageView dialog_bg, dialog_close;
    private TextView dialog_vercode, dialog_verdesc;
    private Button dialog_update_bt;

    public VersionDialog(@NonNull Context context) {
        super(context, R.style.dialog_themes);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_dialog);
        findViews();
    }

    private void findViews() {
        dialog_bg = findViewById(R.id.version_bg);
        dialog_close = findViewById(R.id.version_close);
        dialog_vercode = findViewById(R.id.version_code);
        dialog_verdesc = findViewById(R.id.version_desc);
        dialog_update_bt = findViewById(R.id.version_update);
        // If the remote image fails to load, the bundled dialog_bg image is shown instead.
        Glide.with(context).load(Constant.defaultdialogIcon)
                .apply(RequestOptions.errorOf(R.mipmap.dialog_bg)).into(dialog_bg);
    }

    /**
     * The caller's listener goes only to the update button, and the close button always gets its
     * own listener that ends the dialog.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        dialog_update_bt.setOnClickListener(onClickListener);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() notifies any cancel listener and dismisses the dialog.
                cancel();
                dismiss();
            }
        });
    }

    /**
     * 设置版本code
     */
    public void setVersionCode(String verc) {
        // Null or empty input keeps whatever text the layout already shows, and setVersionDec
        // follows the same rule.
        if (verc == null || TextUtils.equals(verc, "")) {
            return;
        }

        dialog_vercode.setText("版本号：" + verc);
    }

    /**
     * 设置版本描述
     */

    public void setVersionDec(String verdesc) {
        if (verdesc == null || TextUtils.equals(verdesc, "")) {
            return;
        }
        dialog_verdesc.setText(verdesc);
    }

    /**
     * 必须更新时隐藏关闭按钮
     */
    public void setIsMustUpdate(boolean isMust) {
        // With the close button gone, the dialog offers only the update button; back and a touch
        // outside no longer close it either.
        dialog_close.setVisibility(isMust ? View.GONE : View.VISIBLE);
        setCancelable(!isMust);
    }
}
