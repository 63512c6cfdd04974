/*
 * Signs a user in with a user name and password, and links out to registration and password reset.
 * Text watchers on both fields call refreshBtns after every edit. refreshBtns enables login only
 * when both fields are non-empty, and shows each clear button only while its own field has text.
 * Tapping login sends the two strings to ApiService.login. On success the returned user is stored
 * through LoginManager and the screen closes.
 */
package com.calsavel.bxt.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.libcore.core.util.AlertMessage;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.base.BaseActivity;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.login.UserBean;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.R;

public class LoginActivity extends BaseActivity{
	
	private EditText mUserName;
	private EditText mPassword;
	
	private View mUserNameDel;
	private View mPasswordDel;
	
	private TextView mLogin;
	private View mForgetPassword;
	private View mRegiste;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		init();
		// Runs once after the views exist, so the buttons match the empty fields before any
		// typing; the watcher only fires on later edits.
		refreshBtns();
	}
	
	private void init(){
		initUI();
	}
	
	private void initUI(){
		
		mUserName = findViewById(R.id.user_name);
		mPassword = findViewById(R.id.password);
		
		mUserNameDel = findViewById(R.id.user_name_del);
		mPasswordDel = findViewById(R.id.password_del);
		
		mLogin = findViewById(R.id.login);
		mForgetPassword = findViewById(R.id.forget_password);
		mRegiste = findViewById(R.id.registe);
		
		mLogin.setOnClickListener(mOnClickListener);
		mForgetPassword.setOnClickListener(mOnClickListener);
		mRegiste.setOnClickListener(mOnClickListener);
		mUserNameDel.setOnClickListener(mOnClickListener);
		mPasswordDel.setOnClickListener(mOnClickListener);
		
		mUserName.addTextChangedListener(mTextWatcher);
		mPassword.addTextChangedListener(mTextWatcher);
		
	}
	
	/**
	 * Sends the field text exactly as typed, with no trimming. The callback handles three cases. A
	 * successful result saves object.data and finishes. A result that is not successful shows the
	 * server's errmsg. No result at all, as when the request fails, shows the generic network
	 * error.
	 */
	private void login() {
		String userName = mUserName.getEditableText().toString();
		String password = mPassword.getEditableText().toString();

		RetrofitFactory.createRetrofitService(ApiService.class).login(userName, password).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<UserBean>>() {

			@Override
			public void onResponse(BaseResultDataInfo<UserBean> object, Throwable throwable, LinkCall call) {
				if (object != null && object.isSuccess()) {
					LoginManager.getInstance().saveUserInfo(object.data);
					AlertMessage.show(R.string.login_success);
					finish();
				} else if (object != null) {
					AlertMessage.show(object.errmsg);
				} else {
					AlertMessage.show(R.string.lib_net_error);
				}
			}
		});
	}
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v==mRegiste) {
				// Hides the soft keyboard before opening the next screen; the same call comes
				// before login and before password reset.
				Util.dismissInputMethod(LoginActivity.this, mRegiste);
				startRegisteAccountActivity();
			} else if (v == mUserNameDel) {
				// Clearing a field fires the text watcher, so refreshBtns then hides this clear
				// button and disables login again.
				mUserName.setText("");
			} else if (v == mPasswordDel) {
				mPassword.setText("");
			}else if (v==mLogin) {
				Util.dismissInputMethod(LoginActivity.this, mRegiste);
				login();
			} else if (v==mForgetPassword) {
				Util.dismissInputMethod(LoginActivity.this, mRegiste);
				startResetPasswordActivity();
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
	
	
	private void startResetPasswordActivity(){
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ResetPasswordActivity.class);
		startActivity(intent);
	}
	
	private void startRegisteAccountActivity(){
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegisteAccountActivity.class);
		startActivity(intent);
	}
	
	private void refreshBtns(){
		refreshBtnLogin();
		refreshBtnDel();
	}
	
	private void refreshBtnDel(){
		String userName = mUserName.getEditableText().toString();
		String password = mPassword.getEditableText().toString();
		
		// The clear button is made INVISIBLE rather than GONE, so it keeps its space in the layout
		// while its field is empty.
		if (userName==null||userName.length()==0) {
			mUserNameDel.setVisibility(View.INVISIBLE);
		} else{
			mUserNameDel.setVisibility(View.VISIBLE);
		}
		
		if (password==null||password.length()==0) {
			mPasswordDel.setVisibility(View.INVISIBLE);
		} else{
			mPasswordDel.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshBtnLogin(){
		String userName = mUserName.getText().toString();
		String password = mPassword.getText().toString();
		
		// Both fields must hold at least one character. For example, "a" with an empty password
		// leaves login disabled. No format checks happen here.
		if (userName!=null&&userName.length()!=0&&
			password!=null&&password.length()!=0) {
			mLogin.setEnabled(true);
		} else{
			mLogin.setEnabled(false);
		}
	}
	
}
