/*
 * Title, message and confirm dialog with a close icon. init() binds the lib_dialog_type2 views and
 * wires two click targets. Each target runs its own listener with the stored core and then
 * dismisses through that core, so the dialog always closes after a click.
 */
package com.ke.libcore.core.ui.dialog.custom.implpolicy;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.inter.ADialogPolicy;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;

public class DialogPolicyType2 extends ADialogPolicy {

    protected TextView mTitleText;
    protected TextView mContentText;
    protected ImageView mCloseImage;
    protected TextView mCancelText;
    protected TextView mOkText;

    private String mTitle;
    private String mMessage;
    private String mOkButtonText;
    private IShowCore mShowCore;
    private IOnClickListener mClickListener;
    private IOnClickListener mClickCancelListener;

    public DialogPolicyType2(String title, String message, String okButtonText
            , IOnClickListener clickListener, IOnClickListener clickCancelListener) {
        mTitle = title;
        mMessage = message;
        mOkButtonText = okButtonText;
        mClickListener = clickListener;
        mClickCancelListener = clickCancelListener;
    }

    @Override
    public int getViewId() {
        return R.layout.lib_dialog_type2;
    }

    @Override
    public void init(View view) {
        mTitleText = view.findViewById(R.id.tv_dialog_title);
        mContentText = view.findViewById(R.id.tv_dialog_content);
        mCloseImage = view.findViewById(R.id.iv_dialog_close);
        mOkText = view.findViewById(R.id.tv_dialog_skip);
        // An empty title hides the title view entirely, instead of showing a blank line.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(mTitle);
        } else {
            mTitleText.setVisibility(View.GONE);
        }

        // When no text is given, the confirm view keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mOkButtonText)) {
            mOkText.setText(mOkButtonText);
        }

        // Set without checking, so a null or empty message leaves the content view blank.
        mContentText.setText(mMessage);

        // The close icon maps to the cancel listener. The listener runs before dismiss(), while
        // the dialog is still showing.
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCancelListener != null){
                    mClickCancelListener.onClick(v,mShowCore);
                }
                if (mShowCore != null){
                    mShowCore.dismiss();
                }
            }
        });

        // The confirm view, found by the id tv_dialog_skip, maps to the main listener. It then
        // dismisses just like the close icon does.
        mOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null){
                    mClickListener.onClick(v,mShowCore);
                }

                if (mShowCore != null){
                    mShowCore.dismiss();
                }
            }
        });

    }

    public TextView getOkButton() {
        return mOkText;
    }

    @Override
    public void setCore(IShowCore core) {
        mShowCore = core;
    }
}
