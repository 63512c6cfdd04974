/*
 * Opens a text editor dialog for posting a question, an answer, a comment or a reply, and sends
 * the typed text to the matching API call. All four methods take the same path: build a new
 * EditDialog, set its title and hint, attach a publish handler, clear the field and show it. The
 * handler rejects empty text with a message and then sends the request. On failure it shows the
 * server's errmsg, and opens LoginActivity when errno equals AppConfig.NET_NOT_LOGIN; with no
 * response at all it shows a generic network error. On success it dismisses the dialog and calls
 * the optional listener, while any failure leaves the dialog open with its text.
 */
package com.calsavel.bxt.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ke.libcore.core.config.AppConfig;
import com.ke.libcore.core.util.AlertMessage;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.login.LoginActivity;

/**
 * Holds no state: each call builds and owns its own dialog, so one instance can open several
 * editors.
 */
public class EditHelper {

    /**
     * The listener may be null; it is called only after the server accepts the question.
     */
    public void showAddQuestionDialog(final Context context, final EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.i_want_to_add_question));
        dialog.setEditHint(context.getResources().getString(R.string.input_question));
        dialog.setPublishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getEditContent();
                // TextUtils.isEmpty flags only null or zero-length text, so input made only of
                // whitespace is still sent.
                if (TextUtils.isEmpty(content)) {
                    AlertMessage.show(R.string.input_question);
                    return;
                }
                // The question text is sent with a fixed second argument, "0".
                RetrofitFactory.createRetrofitService(ApiService.class).addQuestion(content, "0").enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable throwable, LinkCall call) {
                        // The throwable is not read; a null response is treated as a network
                        // failure.
                        if (response == null || !response.isSuccess()) {
                            if (response != null) {
                                AlertMessage.show(response.errmsg);
                                // The error message is shown first, and then the login screen is
                                // started from the given context.
                                if (response.errno == AppConfig.NET_NOT_LOGIN) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                                return;
                            }
                            AlertMessage.show(R.string.lib_net_error);
                            return;
                        }
                        // The dialog is dismissed only here, so a failed publish keeps the typed
                        // text available for another try.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
        // Clearing runs before show, so the field starts empty.
        dialog.clearContent();
        dialog.show();
    }


    /**
     * Follows the same flow as the question editor and posts the text as an answer to questionId.
     */
    public void showAddAnswerDialog(final Context context, final String questionId, final EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.i_want_to_answer));
        dialog.setEditHint(context.getResources().getString(R.string.input_answer));
        dialog.setPublishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getEditContent();
                if (TextUtils.isEmpty(content)) {
                    // Uses its own message for empty text instead of the hint string, unlike the
                    // other three editors.
                    AlertMessage.show(R.string.answer_can_not_empty);
                    return;
                }
                // The question id comes first in the call, then the text.
                RetrofitFactory.createRetrofitService(ApiService.class).addAnswer(questionId, content).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable throwable, LinkCall call) {
                        if (response == null || !response.isSuccess()) {
                            if (response != null) {
                                AlertMessage.show(response.errmsg);
                                if (response.errno == AppConfig.NET_NOT_LOGIN) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                                return;
                            }
                            AlertMessage.show(R.string.lib_net_error);
                            return;
                        }
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
        dialog.clearContent();
        dialog.show();
    }

    /**
     * Follows the same flow and posts a comment tied to both essayId and productId.
     */
    public void showAddCommentDialog(final Context context, final String essayId, final String productId, final EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.add_comment));
        dialog.setEditHint(context.getResources().getString(R.string.input_comment));
        dialog.setPublishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getEditContent();
                if (TextUtils.isEmpty(content)) {
                    AlertMessage.show(R.string.input_comment);
                    return;
                }
                RetrofitFactory.createRetrofitService(ApiService.class)
                        .addcomment(content, essayId, productId).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable throwable, LinkCall call) {
                        if (response == null || !response.isSuccess()) {
                            if (response != null) {
                                AlertMessage.show(response.errmsg);
                                if (response.errno == AppConfig.NET_NOT_LOGIN) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                                return;
                            }
                            AlertMessage.show(R.string.lib_net_error);
                            return;
                        }
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
        dialog.clearContent();
        dialog.show();
    }

    /**
     * Follows the same flow and posts a reply to commentId. ReplyListDialog calls this and
     * refreshes its list from the listener.
     */
    public void showAddReplyDialog(final Context context, final String commentId, final EditListener listener) {
        final EditDialog dialog = new EditDialog(context);
        dialog.setTitle(context.getResources().getString(R.string.i_want_to_reply));
        dialog.setEditHint(context.getResources().getString(R.string.input_reply));
        dialog.setPublishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getEditContent();
                if (TextUtils.isEmpty(content)) {
                    AlertMessage.show(R.string.input_reply);
                    return;
                }
                RetrofitFactory.createRetrofitService(ApiService.class)
                        .addreply(commentId, content).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable throwable, LinkCall call) {
                        if (response == null || !response.isSuccess()) {
                            if (response != null) {
                                AlertMessage.show(response.errmsg);
                                if (response.errno == AppConfig.NET_NOT_LOGIN) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                                return;
                            }
                            AlertMessage.show(R.string.lib_net_error);
                            return;
                        }
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
        dialog.clearContent();
        dialog.show();
    }

    /**
     * Called only after a successful post. There is no failure callback, because each editor shows
     * its errors itself.
     */
    public interface EditListener {
        public void onSuccess();
    }

}
