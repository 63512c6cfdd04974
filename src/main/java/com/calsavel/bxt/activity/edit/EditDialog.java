/*
 * Provides a full-screen dialog that cannot be cancelled, with a title, a text field, and cancel
 * and publish buttons. Cancel dismisses it here. Publish does nothing until a caller passes a
 * listener to setPublishClickListener. That listener then reads the typed text through
 * getEditContent and decides when to dismiss.
 */
package com.calsavel.bxt.activity.edit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavel.bxt.R;

public class EditDialog {
    private TextView mCancel, mPublish;
    private EditText mEditText;
    private Dialog mDialog;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCancel) {
                dismiss();
            }
        }
    };
    private TextView mTitle;

    public EditDialog(Context context) {
        View view = View.inflate(context, R.layout.edit_dialog, null);
        mCancel = view.findViewById(R.id.cancel);
        mPublish = view.findViewById(R.id.publish);
        mTitle = view.findViewById(R.id.title);
        mEditText = view.findViewById(R.id.edit);
        mCancel.setOnClickListener(mOnClickListener);
        mDialog = new Dialog(context);
        mDialog.setContentView(view);
        // Only the cancel button or dismiss() can close the dialog; back presses and taps outside
        // are ignored.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = screenWidth;
        p.height = screenHeight;
        dialogWindow.setAttributes(p);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Removes the decor padding and sets a translucent black background behind the content.
        dialogWindow.getDecorView().setBackgroundColor(0x22000000);
    }

    /**
     * Replaces any earlier publish listener; the dialog itself never dismisses when publish is
     * tapped.
     */
    public void setPublishClickListener(View.OnClickListener listener) {
        mPublish.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setEditHint(String hint) {
        mEditText.setHint(hint);
    }

    public String getEditContent() {
        // Returns the raw text without trimming whitespace.
        return mEditText.getText().toString();
    }

    public void clearContent() {
        mEditText.setText("");
    }
    public void show() {
        // Returning here keeps an already visible dialog from being shown a second time.
        if (mDialog.isShowing()) {
            return;
        }
        try {
            mDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismiss() {
        // Exceptions from dismissing, for instance after the owning window is gone, are printed
        // rather than thrown.
        try {
            mDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
