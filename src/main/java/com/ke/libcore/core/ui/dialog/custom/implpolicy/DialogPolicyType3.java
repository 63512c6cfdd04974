/*
 * Title and message dialog at 90% of the display width, with an optional close icon. It can be
 * cancelled by touching outside. init() fills the lib_dialog_type3 views. The close icon only
 * forwards the click and the stored core to its listener, which must dismiss the dialog itself if
 * needed.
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

public class DialogPolicyType3 extends ADialogPolicy {
    private String mTitle;
    private String mMessage;
    private IShowCore mCore;
    private IOnClickListener mCloseClickListener;
    private boolean mIsShowCloseView;

    public DialogPolicyType3(String title, String message, boolean isShowCloseView, IOnClickListener closeClickListener) {
        this.mTitle = title;
        this.mIsShowCloseView = isShowCloseView;
        this.mMessage = message;
        this.mCloseClickListener = closeClickListener;
    }

    protected View getContentView() {
        return null;
    }

    @Override
    public int getViewId() {
        return R.layout.lib_dialog_type3;
    }

    @Override
    public void init(View view) {
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(mTitle);
        } else {
            view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
        // Only a null message is checked, so an empty string still replaces the message text. Only
        // null reaches the getContentView() branch, which yields nothing here unless a subclass
        // overrides it.
        if (mMessage != null) {
            ((TextView) view.findViewById(R.id.tv_message)).setText(mMessage);
        }else if (getContentView() != null) {
            ((LinearLayout) view.findViewById(R.id.ll_content)).removeAllViews();
            ((LinearLayout) view.findViewById(R.id.ll_content)).addView(getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // When the icon is hidden, no listener is attached, so closeClickListener is never called.
        if (mIsShowCloseView) {
            view.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloseClickListener != null) {
                        mCloseClickListener.onClick(v,mCore);
                    }
                }
            });
        } else {
            view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
    }

    @Override
    public void changeWindowParams(Window window) {
        super.changeWindowParams(window);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is truncated to an int. For example, 1080 * 0.90 gives 972 pixels.
        params.width = (int) (display.getWidth() * 0.90);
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

    /**
     * Overrides the policy default so a touch outside the dialog cancels it. DialogCore applies
     * this through setCanceledOnTouchOutside.
     */
    @Override
    public boolean getCanceledOnTouchOutside() {
        return true;
    }

}
