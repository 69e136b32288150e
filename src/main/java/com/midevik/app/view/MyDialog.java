/*
 * Shows a full-width two-button confirmation dialog built from the dialog_go_back layout. The
 * constructor shows the dialog and only then installs the layout and finds its views, so the text
 * setters and click-listener setters can be used right after construction. Closing is left to the
 * caller: touches outside are ignored, the first back press is consumed, and the buttons do
 * nothing until listeners are set, after which the caller should call dismiss.
 */
package com.midevik.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midevik.app.R;

public class MyDialog implements DialogInterface.OnKeyListener {
    private AlertDialog alertDialog;
    private TextView textView;
    private Button buttonLeft,buttonRight;
    public MyDialog(Context context){
        alertDialog = new AlertDialog.Builder(context , R.style.dialog_themes).create();
        // AlertDialog builds its own content when first shown, so calling show first keeps that
        // content from replacing the layout set in initDialog.
        show();
        initDialog();
    }

    private void initDialog() {
        // Clearing these flags lets the window take focus and the input method, and together with
        // the visible soft-input mode the keyboard can appear.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(this);

        Window w = alertDialog.getWindow();
        w.setContentView(R.layout.dialog_go_back);//设置弹出框加载的布局
        w.setWindowAnimations(R.style.dialogAnim);

        WindowManager.LayoutParams lp = w.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        // Changing lp alone does not resize the window; it only takes effect once it is applied
        // here.
        w.setAttributes(lp);
        textView = w.findViewById(R.id.dialog_hint_text);
        buttonLeft = w.findViewById(R.id.dialog_hint_cancel);
        buttonRight = w.findViewById(R.id.dialog_hint_ok);
    }

    public void setTextMsg(String text){
        textView.setText(text);
    }
    public void setLeftText(String  text){
        buttonLeft.setText(text);
    }
    public void setRightText(String  text){
        buttonRight.setText(text);
    }

    public void show(){
        alertDialog.show();
    }

    public void dismiss(){
        alertDialog.dismiss();
    };
    public void setButtonLeftOnClickListener(View.OnClickListener onClickListener){
        buttonLeft.setOnClickListener(onClickListener);
    }
    public void setButtonRightOnClickListener(View.OnClickListener onClickListener){
        buttonRight.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning true consumes the first back press (repeat count 0), so back alone cannot
        // close the dialog; other keys get default handling.
        return keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0;
    }
}
