/*
 * Registers a new account from a user name, a phone number, an SMS verification code and a
 * password typed twice. Every field's text watcher calls refreshBtns. It keeps the register button
 * enabled only when all five fields are filled, and the code button enabled only when a phone is
 * entered and no countdown runs. A successful code request starts a 60-second countdown, driven by
 * a shared Handler and a Runnable that posts itself again. Registering runs local checks first,
 * then posts every field to ApiService.registeaccount and closes the screen on success.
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

public class RegisteAccountActivity extends BaseActivity{
	
	private TextView mTitleLeft;
	private TextView mTitleMid;
	
	private EditText mUserNameEt;
	private EditText mPhoneEt;
	private EditText mVCodeEt;
	private EditText mPasswordEt;
	private EditText mPasswordConfirmEt;
	
	private TextView mGetVCode;
	private TextView mRegisteAccount;
	
	private View mUserNameDel;
	private View mPhoneDel;
	private View mVCodeDel;
	private View mPasswordDel;
	private View mPasswordConfirmDel;
	
	/**
	 * Posts the countdown ticks. Being static, it is shared by every instance of this screen.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Seconds left before a new code may be requested. Zero means no countdown runs; any positive
	 * value keeps the code button disabled.
	 */
	private int mCountDown = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_registe_account_activity);
		init();
		refreshBtns();
	}
	
	private void init(){
		initUI();
	}
	
	
	private void initUI(){
		
		mTitleLeft = findViewById(R.id.left);
		mTitleLeft.setOnClickListener(mOnClickListener);
		
		mTitleMid = findViewById(R.id.mid);
		mTitleMid.setText(R.string.registe_account);
		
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
	
	
	private void getPhoneVcode() {
		String phone = mPhoneEt.getText().toString();

		RetrofitFactory.createRetrofitService(ApiService.class).getphonevcode(phone)
				.enqueue(new LinkCallbackAdapter<BaseResultDataInfo<VCodeBean>>() {

					@Override
					public void onResponse(BaseResultDataInfo<VCodeBean> object, Throwable throwable, LinkCall call) {
						// The countdown starts only when the server reports success. Any other
						// outcome, including no response, shows the same failure message and
						// leaves the button usable.
						if (object != null && object.isSuccess()) {
							startCountDown();
							AlertMessage.show(R.string.get_vcode_success);
						} else {
							AlertMessage.show(R.string.get_vcode_fail);
						}
					}
				});
	}
	
	private void registeAccount() {
		String userName = mUserNameEt.getText().toString();
		String phone = mPhoneEt.getText().toString();
		String vCode = mVCodeEt.getText().toString();
		String password = mPasswordEt.getText().toString();
		String passwordConfirm = mPasswordConfirmEt.getEditableText().toString();

		// The checks run in order and stop at the first failure: user name format, then matching
		// passwords, then password format. So mismatched passwords are reported before a bad
		// format. Phone and code are not checked here beyond being non-empty, which
		// refreshBtnRegiste already requires.
		if (!Util.isCorrectUsername(userName)) {
			AlertMessage.show(R.string.hint_username_error);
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

		// Sends both password strings, already known to be equal, with the phone and code. A
		// success shows a message and closes the screen. A result that is not successful shows
		// errmsg. No result shows the throwable's text.
		RetrofitFactory.createRetrofitService(ApiService.class)
				.registeaccount(userName, password, passwordConfirm, phone, vCode)
				.enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {

					@Override
					public void onResponse(BaseResultDataInfo<Void> object, Throwable throwable, LinkCall call) {
						if (object != null && object.isSuccess()) {
							AlertMessage.show(R.string.registe_success);
							finish();
						} else if (object != null) {
							AlertMessage.show(object.errmsg);
						} else {
							AlertMessage.show(throwable.toString());
						}
					}
				});
	}
	
	
	private void startCountDown(){
		// Resets the count to 60 and drops any pending tick first. A second successful request
		// therefore restarts the count instead of starting a second chain, which would also
		// decrement and lower the count by 2 each second.
		mCountDown = 60;
		mHandler.removeCallbacks(mCountDownRunnable);
		mHandler.post(mCountDownRunnable);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v==mTitleLeft) {
				finish();
			} else if (v==mGetVCode) {
				getPhoneVcode();
			} else if (v==mRegisteAccount) {
				Util.dismissInputMethod(RegisteAccountActivity.this, mTitleLeft);
				registeAccount();
			} else if(v == mUserNameDel){
				mUserNameEt.setText("");
			} else if(v == mPhoneDel ){
				mPhoneEt.setText("");
			} else if(v == mVCodeDel ){
				mVCodeEt.setText("");
			} else if(v == mPasswordDel ){
				mPasswordEt.setText("");
			} else if(v == mPasswordConfirmDel ){
				mPasswordConfirmEt.setText("");
			}
			
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			refreshBtns();
		}
	};
	
	private Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing itself first keeps at most one tick pending. Trace: startCountDown sets 60
			// and posts, so the first run shows 59 at once. After that one tick follows each
			// second until the run that reaches 0 restores the normal label. The tick scheduled
			// after that finds 0 and stops posting.
			mHandler.removeCallbacks(mCountDownRunnable);
			if (mCountDown>0) {
				mCountDown--;
				refreshBtnGetVCode();
				mHandler.postDelayed(mCountDownRunnable, 1000);
			}
		}
	};


	
	private void refreshBtns(){
		refreshBtnGetVCode();
		refreshBtnRegiste();
		refreshBtnDel();
	}
	
	private void refreshBtnGetVCode(){
		String phone = mPhoneEt.getText().toString();
		if (phone==null||phone.length()==0) {
			mGetVCode.setEnabled(false);
		}else{
			mGetVCode.setEnabled(true);
		}
		
		// The countdown overrides the phone check above. While the count is positive the button
		// stays disabled, and its label is the retry_get_vcode format filled with the seconds
		// left, for example 42.
		if (mCountDown>0) {
			mGetVCode.setEnabled(false);
			String resetGetVode = String.format(getResources().getString(R.string.retry_get_vcode), mCountDown);
			mGetVCode.setText(resetGetVode);
		} else{
			mGetVCode.setText(R.string.get_vcode);
		}
	}
	
	private void refreshBtnRegiste(){
		String userName = mUserNameEt.getText().toString();
		String phone = mPhoneEt.getText().toString();
		String vCode = mVCodeEt.getText().toString();
		String password = mPasswordEt.getText().toString();
		String passwordConfirm = mPasswordConfirmEt.getText().toString();
		
		// Any one empty field out of the five keeps registration disabled; formats are only
		// checked when the button is pressed.
		if (userName==null||userName.length()==0||
			vCode==null||vCode.length()==0||
			phone==null||phone.length()==0	||
			password==null||password.length()==0||
			passwordConfirm==null||passwordConfirm.length()==0) {
			mRegisteAccount.setEnabled(false);
		} else{
			mRegisteAccount.setEnabled(true);
		}
	}
	
	private void refreshBtnDel(){
		String userName = mUserNameEt.getText().toString();
		String phone = mPhoneEt.getText().toString();
		String vCode = mVCodeEt.getText().toString();
		String password = mPasswordEt.getText().toString();
		String passwordConfirm = mPasswordConfirmEt.getText().toString();
		// Each clear button is INVISIBLE, not GONE, while its field is empty, so it keeps its
		// place in the layout.
		if (userName==null||userName.length()==0) {
			mUserNameDel.setVisibility(View.INVISIBLE);
		} else{
			mUserNameDel.setVisibility(View.VISIBLE);
		}
		
		if (phone==null||phone.length()==0) {
			mPhoneDel.setVisibility(View.INVISIBLE);
		} else{
			mPhoneDel.setVisibility(View.VISIBLE);
		}
		
		if (vCode==null||vCode.length()==0) {
			mVCodeDel.setVisibility(View.INVISIBLE);
		} else{
			mVCodeDel.setVisibility(View.VISIBLE);
		}
		
		if (password==null||password.length()==0) {
			mPasswordDel.setVisibility(View.INVISIBLE);
		} else{
			mPasswordDel.setVisibility(View.VISIBLE);
		}
		
		if (passwordConfirm==null||passwordConfirm.length()==0) {
			mPasswordConfirmDel.setVisibility(View.INVISIBLE);
		} else{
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
