/*
 * Shows the replies to one comment in a full-screen dialog and lets the user post a new reply to
 * it. The constructor builds the views and the window once, and bindData stores the comment and
 * listener, then fills the list and the reply count. Tapping the reply button opens EditHelper's
 * reply editor for the stored comment. After a successful post, refreshData fetches the comment's
 * detail again and runs bindData with the result, and the caller's listener is told. The reply
 * button does nothing until bindData has stored a non-null comment.
 */
package com.calsavel.bxt.activity.comment.reply;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ke.libcore.core.ui.interactive.adapter.RecyCommonAdapterType;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.comment.CommentItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.edit.EditHelper;

import java.util.ArrayList;

public class ReplyListDialog {
    private RecyCommonAdapterType mAdapter;
    private Dialog mDialog;
    private TextView mReplyCount;
    private View mReplyBtn, mClose;
    /**
     * One helper instance is reused every time this dialog opens a reply editor.
     */
    private EditHelper mEditHelper = new EditHelper();
    private Context mContext;
    private EditHelper.EditListener mEditListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mClose) {
                dismiss();
            } else if (v == mReplyBtn) {
                // bindData may not have run yet, or may have stored null; there is then no comment
                // id to reply to.
                if (mCommentItem == null) {
                    return;
                }
                mEditHelper.showAddReplyDialog(mContext, mCommentItem.Id, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        refreshData();
                        // The caller is notified right after the refetch is enqueued, so its
                        // onSuccess runs before the refreshed replies reach the list.
                        if (mEditListener != null) {
                            mEditListener.onSuccess();
                        }
                    }
                });
            }
        }
    };

    public ReplyListDialog(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.comment_reply_list_dialog, null);
        mClose = view.findViewById(R.id.close);
        mClose.setOnClickListener(mOnClickListener);
        mReplyCount = view.findViewById(R.id.reply_count);
        mReplyBtn = view.findViewById(R.id.reply_btn);
        mReplyBtn.setOnClickListener(mOnClickListener);
        PullRefreshRecycleView pullRefreshRecycleView = view.findViewById(R.id.refreshview);
        mAdapter = new RecyCommonAdapterType(new ArrayList());
        // Registers ReplyWrap with the adapter under key 0, so ReplyWrap builds and binds each
        // reply row.
        mAdapter.addViewObtains(0, new ReplyWrap());
        // Pull-to-refresh is switched off, so the list changes only through bindData.
        pullRefreshRecycleView.setEnableRefresh(false);
        pullRefreshRecycleView.setAdapter(mAdapter);
        mDialog = new Dialog(context);
        mDialog.setContentView(view);
        // Back presses and taps outside do not close the dialog; only the close button or
        // dismiss() does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window takes the full display width and height in pixels.
        p.width = screenWidth;
        p.height = screenHeight;
        dialogWindow.setAttributes(p);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Removes the decor padding and tints the background a translucent black, with alpha 0x22
        // out of 0xFF.
        dialogWindow.getDecorView().setBackgroundColor(0x22000000);
    }

    public void bindData(CommentItem commentItem, EditHelper.EditListener editListener) {
        mEditListener = editListener;
        mCommentItem = commentItem;
        // The comment and listener are stored even when this returns early, so a null or
        // reply-less comment leaves the list and count text showing whatever they held before.
        if (mCommentItem == null || CollectionUtils.isEmpty(mCommentItem.reply)) {
            return;
        }
        mAdapter.replaceData(mCommentItem.reply);
        // For example, three replies put "3" into the all_count_reply format string.
        String replyCount = String.format(mContext.getResources().getString(R.string.all_count_reply), "" + mCommentItem.reply.size());
        mReplyCount.setText(replyCount);

    }

    public void show() {
        // Returning here keeps show() from being called on a dialog that is already visible.
        if (mDialog.isShowing()) {
            return;
        }
        // Exceptions from Dialog.show, for instance when the owning window is no longer valid, are
        // printed rather than thrown.
        try {
            mDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            mDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private CommentItem mCommentItem;

    /**
     * Fetches the comment again by its id; on a null, failed or data-less response the dialog
     * keeps its current contents.
     */
    private void refreshData() {
        if (mCommentItem == null) {
            return;
        }
        RetrofitFactory.createRetrofitService(ApiService.class).
                commentdetail(mCommentItem.Id).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<CommentItem>>() {
            @Override
            public void onResponse(BaseResultDataInfo<CommentItem> response, Throwable throwable, LinkCall call) {
                super.onResponse(response, throwable, call);
                if (response == null || !response.isSuccess() || response.data == null) {
                    return;
                }
                // Passing mEditListener back keeps the caller's listener in place across the
                // rebind.
                bindData(response.data, mEditListener);
            }
        });
    }

}
