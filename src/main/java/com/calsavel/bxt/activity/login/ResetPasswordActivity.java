/*
 * Lets a user reset their password from five fields: user name, phone, verification code, new
 * password and confirmation. One TextWatcher re-runs refreshBtns on any edit, so the clear
 * buttons, the get-code button and the submit button follow the field contents. Tapping get-code
 * requests a code for the typed phone and, only on success, starts a 60-second countdown driven by
 * a runnable that reposts itself on the static handler. Submitting validates locally, sends all
 * five values to the reset service and closes the screen on success. initUI must run before
 * refreshBtns, since every refresh reads the bound views.
 */
package com.calsavel.bxt.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.libcore.core.util.AlertMessage;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.base.BaseActivity;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.login.VCodeBean;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.R;

/**
 * 重设密码
 */

public class ResetPasswordActivity extends BaseActivity {

    /**
     * One handler shared by every instance; the countdown runnable it holds posts itself every
     * second until the count reaches zero or the activity is destroyed.
     */
    private static Handler mHandler = new Handler();

    private TextView mRegisteAccount;
    private TextView mGetVCode;

    private View mUserNameDel;
    private EditText mUserNameEt;
    private View mPhoneDel;
    private EditText mPhoneEt;
    private View mVCodeDel;
    private EditText mVCodeEt;
    private View mPasswordDel;
    private EditText mPasswordEt;
    private View mPasswordConfirmDel;
    private EditText mPasswordConfirmEt;

    private TextView mTitleLeft;
    private TextView mTitleMid;

    /**
     * Seconds left before another code can be requested, where 0 means no countdown is running.
     * startCountDown sets it to 60, the countdown runnable decrements it, and refreshBtnGetVCode
     * reads it to pick the button's text and enabled state.
     */
    private int mCountDown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_reset_password_activity);
        init();

        // Runs once with all fields empty, so the get-code and submit buttons start disabled and
        // every clear button starts invisible.
        refreshBtns();
    }

    private void init() {
        initUI();
    }

    /**
     * Binds every view and attaches the shared click listener or the shared text watcher; every
     * EditText gets the same watcher, so an edit in any field refreshes all buttons.
     */
    private void initUI() {
        mTitleLeft = findViewById(R.id.left);
        mTitleLeft.setOnClickListener(mOnClickListener);

        mTitleMid = findViewById(R.id.mid);
        mTitleMid.setText(R.string.find_password);

        mUserNameEt = findViewById(R.id.user_name);
        mUserNameEt.addTextChangedListener(mTextWatcher);

        mUserNameDel = findViewById(R.id.user_name_del);
        mUserNameDel.setOnClickListener(mOnClickListener);

        mPhoneEt = findViewById(R.id.phone);
        mPhoneEt.addTextChangedListener(mTextWatcher);

        mPhoneDel = findViewById(R.id.phone_del);
        mPhoneDel.setOnClickListener(mOnClickListener);

        mGetVCode = findViewById(R.id.get_vcode);
        mGetVCode.setOnClickListener(mOnClickListener);

        mVCodeEt = findViewById(R.id.vcode);
        mVCodeEt.addTextChangedListener(mTextWatcher);

        mVCodeDel = findViewById(R.id.vcode_del);
        mVCodeDel.setOnClickListener(mOnClickListener);

        mPasswordEt = findViewById(R.id.password);
        mPasswordEt.addTextChangedListener(mTextWatcher);

        mPasswordDel = findViewById(R.id.password_del);
        mPasswordDel.setOnClickListener(mOnClickListener);

        mPasswordConfirmEt = findViewById(R.id.password_confirm);
        mPasswordConfirmEt.addTextChangedListener(mTextWatcher);

        mPasswordConfirmDel = findViewById(R.id.password_confirm_del);
        mPasswordConfirmDel.setOnClickListener(mOnClickListener);

        mRegisteAccount = findViewById(R.id.registe);
        mRegisteAccount.setOnClickListener(mOnClickListener);
    }

    /**
     * Requests a verification code for the current phone text. Success starts the countdown, a
     * response that is not successful shows the server's errmsg, and a null response shows the
     * generic network error string.
     */
    private void getPhoneVcode() {
        String phone = mPhoneEt.getText().toString();

        RetrofitFactory.createRetrofitService(ApiService.class)
                .getphonevcode(phone)
                .enqueue(new LinkCallbackAdapter<BaseResultDataInfo<VCodeBean>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<VCodeBean> response, Throwable error, LinkCall call) {
                        if (response != null && response.isSuccess()) {
                            startCountDown();
                        } else if (response != null) {
                            AlertMessage.show(response.errmsg);
                        } else {
                            AlertMessage.show(R.string.lib_net_error);
                        }
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure: empty user name, then password and
     * confirmation differing, then the password format per Util.isCorrectPwd. Phone and code are
     * not checked here; the submit button is enabled only once refreshBtnRegiste sees all five
     * fields non-empty. The request carries both passwords, the phone and the code.
     */
    private void resetPassword() {
        String userName = mUserNameEt.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String vCode = mVCodeEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        String passwordConfirm = mPasswordConfirmEt.getEditableText().toString();

        if (userName == null || userName.length() == 0) {
            AlertMessage.show(R.string.hint_user_name_empty);
            return;
        }

        if (password == null || !password.equals(passwordConfirm)) {
            AlertMessage.show(R.string.hint_pw_unequal);
            return;
        }

        if (!Util.isCorrectPwd(password) || !Util.isCorrectPwd(passwordConfirm)) {
            AlertMessage.show(R.string.hint_pw_error);
            return;
        }

        RetrofitFactory.createRetrofitService(ApiService.class)
                .resetpassword(userName, password, passwordConfirm, phone, vCode)
                .enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable error, LinkCall call) {
                        if (response != null && response.isSuccess()) {
                            AlertMessage.show(R.string.hint_reset_password_success);
                            // On success the activity finishes right after the confirmation alert;
                            // no result is set for the caller.
                            finish();
                        } else if (response != null) {
                            AlertMessage.show(response.errmsg);
                        } else {
                            AlertMessage.show(R.string.lib_net_error);
                        }
                    }
                });
    }

    /**
     * One listener serves every clickable view and dispatches by identity. Clearing a field with
     * setText("") fires the text watcher, which hides that field's clear button again through
     * refreshBtnDel.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTitleLeft) {
                finish();
            } else if (v == mUserNameDel) {
                mUserNameEt.setText("");
            } else if (v == mPhoneDel) {
                mPhoneEt.setText("");
            } else if (v == mVCodeDel) {
                mVCodeEt.setText("");
            } else if (v == mPasswordDel) {
                mPasswordEt.setText("");
            } else if (v == mPasswordConfirmDel) {
                mPasswordConfirmEt.setText("");
            } else if (v == mGetVCode) {
                getPhoneVcode();
            } else if (v == mRegisteAccount) {
                // The keyboard is dismissed before validation and submission run.
                Util.dismissInputMethod(ResetPasswordActivity.this, mTitleLeft);
                resetPassword();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshBtns();
        }
    };

    /**
     * Restarts rather than stacks: removing any pending tick before posting keeps a single
     * runnable chain even if a second code is granted mid-countdown. The immediate post makes the
     * button show 59 at once.
     */
    private void startCountDown() {
        mCountDown = 60;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    /**
     * Each tick cancels its own pending copy, then, while time remains, decrements and reposts
     * itself one second later. Trace: starting at 60, the first tick shows 59. The tick that takes
     * 1 to 0 restores the normal label and posts one more tick, which finds 0 and ends the chain
     * without reposting.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mCountDownRunnable);
            if (mCountDown > 0) {
                mCountDown--;
                refreshBtnGetVCode();
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

    private void refreshBtns() {
        refreshBtnGetVCode();
        refreshBtnRegiste();
        refreshBtnDel();
    }

    /**
     * The enabled state is settled in two passes: first by whether the phone field has text, then
     * forced off while a countdown runs. Typing a phone number mid-countdown re-runs this through
     * the watcher but cannot re-enable the button. At 0 the button shows the normal label and
     * follows the phone field again.
     */
    private void refreshBtnGetVCode() {
        String phone = mPhoneEt.getText().toString();
        if(phone == null || phone.length() == 0) {
            mGetVCode.setEnabled(false);
        } else {
            mGetVCode.setEnabled(true);
        }

        if(mCountDown > 0) {
            mGetVCode.setEnabled(false);
            // The retry label resource is used as a format string filled with the remaining
            // seconds.
            String countDownText = String.format(getResources().getString(R.string.retry_get_vcode), mCountDown);
            mGetVCode.setText(countDownText);
        } else {
            mGetVCode.setText(R.string.get_vcode);
        }
    }

    /**
     * Submit is enabled only when all five fields are non-empty; content rules such as the
     * password format are left to resetPassword.
     */
    private void refreshBtnRegiste() {
        String userName = mUserNameEt.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String vCode = mVCodeEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        String passwordConfirm = mPasswordConfirmEt.getText().toString();

        if(userName == null || userName.length() == 0
                || vCode == null || vCode.length() == 0
                || phone == null || phone.length() == 0
                || password == null || password.length() == 0
                || passwordConfirm == null || passwordConfirm.length() == 0) {
            mRegisteAccount.setEnabled(false);
        } else {
            mRegisteAccount.setEnabled(true);
        }
    }

    /**
     * Each clear button is shown only while its field has text. INVISIBLE rather than GONE keeps
     * its layout space, so the fields do not shift as buttons appear and disappear.
     */
    private void refreshBtnDel() {
        String userName = mUserNameEt.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String vCode = mVCodeEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        String passwordConfirm = mPasswordConfirmEt.getText().toString();

        if(userName == null || userName.length() == 0) {
            mUserNameDel.setVisibility(View.INVISIBLE);
        } else {
            mUserNameDel.setVisibility(View.VISIBLE);
        }

        if(phone == null || phone.length() == 0) {
            mPhoneDel.setVisibility(View.INVISIBLE);
        } else {
            mPhoneDel.setVisibility(View.VISIBLE);
        }

        if(vCode == null || vCode.length() == 0) {
            mVCodeDel.setVisibility(View.INVISIBLE);
        } else {
            mVCodeDel.setVisibility(View.VISIBLE);
        }

        if(password == null || password.length() == 0) {
            mPasswordDel.setVisibility(View.INVISIBLE);
        } else {
            mPasswordDel.setVisibility(View.VISIBLE);
        }

        if(passwordConfirm == null || passwordConfirm.length() == 0) {
            mPasswordConfirmDel.setVisibility(View.INVISIBLE);
        } else {
            mPasswordConfirmDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the static handler must not keep ticking for a closed screen
        mHandler.removeCallbacks(mCountDownRunnable);
    }
}
