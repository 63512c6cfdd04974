/*
 * Full-width title, message and button dialog. DialogCore calls init() with the inflated
 * lib_dialog_type1 layout and then setCore(). The button handlers read the stored core only when
 * clicked. Clicks are forwarded to the listeners with that core, and nothing is dismissed
 * automatically. When the message is empty, subclasses can supply their own body through
 * getContentView().
 */
package com.ke.libcore.core.ui.dialog.custom.implpolicy;

import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.inter.ADialogPolicy;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.ui.dialog.custom.inter.IShowCore;

public class DialogPolicyType1 extends ADialogPolicy {

    private TextView mTvLeftBtn, mTvRightBtn;
    private IOnClickListener mLeftBtnClickListener;
    private IOnClickListener mRightBtnClickListener;
    private IShowCore mCore;
    private String mTitle;
    private String mMessage;
    private String mLeftBtnText;
    private String mRightBtnText;

    /**
     * Passes null button texts, so init() hides the left button and divider, and the right button
     * gets a null text.
     */
    public DialogPolicyType1(String title, String message, IOnClickListener leftBtnAction, IOnClickListener rightBtnAction) {
        this(title, null, null, message ,leftBtnAction, rightBtnAction);
    }

    public DialogPolicyType1(String title, String leftBtnText, String rightBtnText, String message, IOnClickListener leftBtnAction, IOnClickListener rightBtnAction) {
        mTitle = title;
        mLeftBtnText = leftBtnText;
        mRightBtnText = rightBtnText;
        mMessage = message;
        mLeftBtnClickListener = leftBtnAction;
        mRightBtnClickListener = rightBtnAction;
    }

    public TextView getLeftBtn() {
        return mTvLeftBtn;
    }

    public TextView getRightBtn() {
        return mTvRightBtn;
    }

    /**
     * Hook used only when the message is empty. Returning null keeps the layout's own body. init()
     * may call it twice.
     */
    protected View getContentView() {
        return null;
    }

    @Override
    public int getViewId() {
        return R.layout.lib_dialog_type1;
    }

    @Override
    public void init(View view) {
        mTvLeftBtn = view.findViewById(R.id.tv_left_btn);
        mTvRightBtn = view.findViewById(R.id.tv_right_btn);


        if (!TextUtils.isEmpty(mTitle)) {
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(mTitle);
        } else {
            view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }

        // Two buttons appear only when both texts are non-empty. For example, left "" with right
        // "OK" shows just the right button and hides the divider.
        if(!TextUtils.isEmpty(mLeftBtnText) && !TextUtils.isEmpty(mRightBtnText)) {
            mTvLeftBtn.setText(mLeftBtnText);
            mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLeftBtnClickListener != null)
                        mLeftBtnClickListener.onClick(view, mCore);
                }
            });
        } else {
            mTvLeftBtn.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // The right button is always shown and wired, even when its text is null.
        mTvRightBtn.setText(mRightBtnText);
        mTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRightBtnClickListener != null)
                    mRightBtnClickListener.onClick(view, mCore);
            }
        });

        // A non-empty message wins. Otherwise a non-null content view replaces everything inside
        // ll_content, filling it in both directions.
        if(!TextUtils.isEmpty(mMessage)) {
            ((TextView) view.findViewById(R.id.tv_message)).setText(mMessage);
        }else if (getContentView() != null) {
            ((LinearLayout) view.findViewById(R.id.ll_content)).removeAllViews();
            ((LinearLayout) view.findViewById(R.id.ll_content)).addView(getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void changeWindowParams(Window window) {
        super.changeWindowParams(window);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the whole display width. For example, a 1080-pixel-wide display gives a 1080-pixel
        // dialog.
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    @Override
    public void setCore(IShowCore core) {
        mCore = core;
    }

    @Override
    public int getDialogStyle() {
        return R.style.LibCoreDialog;
    }
}
