/*
 * Type1 dialog whose body is a progress bar with a text label instead of a message. It relies on
 * an empty message so that DialogPolicyType1.init() asks getContentView() for the body. The bar
 * and label captured there are what setProgress() later updates. It therefore only works after
 * show() has run init().
 */
package com.ke.libcore.core.ui.dialog.custom.implpolicy;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ke.libcore.R;
import com.ke.libcore.core.ui.dialog.custom.inter.IOnClickListener;
import com.ke.libcore.core.util.UIUtils;

public class DialogPolicyTypeProgress extends DialogPolicyType1 {

    private ProgressBar mBarProgress;
    private TextView mTvProgress;

    public DialogPolicyTypeProgress(String title, String message, IOnClickListener leftBtnAction, IOnClickListener rightBtnAction) {
        super(title, message, leftBtnAction, rightBtnAction);
    }

    public DialogPolicyTypeProgress(String title, String leftBtnText, String rightBtnText, String message, IOnClickListener leftBtnAction, IOnClickListener rightBtnAction) {
        super(title, leftBtnText, rightBtnText, message, leftBtnAction, rightBtnAction);
    }

    /**
     * Requires that init() has already run, since both view fields are null before that. The value
     * goes to the bar unchanged and is formatted into the label.
     */
    public void setProgress(int progress) {
        mBarProgress.setProgress(progress);
        // The percent sign is joined before formatting. For example, 42 becomes the argument "42%"
        // for lib_update_download_progress.
        String downloadProgress = String.format(UIUtils.getString(R.string.lib_update_download_progress), progress + "%");
        mTvProgress.setText(downloadProgress);
    }

    /**
     * Inflates a new layout on every call and repoints both fields at it. init() calls this once
     * in its null check and again when adding the view, so the fields end up on the view that was
     * actually inserted.
     */
    @Override
    protected View getContentView() {
        View view = UIUtils.getInflater().inflate(R.layout.lib_dialog_progress, null);
        mTvProgress = view.findViewById(R.id.tvProgress);
        mBarProgress = view.findViewById(R.id.barProgress);
        return view;
    }
}
