/*
 * Sign-in screen whose button posts the typed name and password through UserModel. The single
 * answer either closes the screen on success or shows the server's error text in a toast.
 * UserModel saves the uid before this listener runs, so nothing is stored here.
 */
package com.braneza.kuailepai.activity;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.kuailepai.R;
import com.braneza.kuailepai.model.UserModel;

/** Signs the user in with name and password; the uid is kept where the other screens read it. */
public class A0_SigninActivity extends BaseActivity implements BusinessResponse {
	private UserModel userModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);
		userModel = new UserModel(this);
		// Registered before any post, so the first answer already reaches this screen.
		userModel.addResponseListener(this);
		final EditText name = findViewById(R.id.user_name);
		final EditText password = findViewById(R.id.password);
		findViewById(R.id.signin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so whatever was typed last is sent.
				userModel.signin(name.getText().toString(), password.getText().toString());
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The model sets status just before calling here, so it describes this answer.
		if (userModel.status.succeed == 1) {
			finish();
		} else {
			showMessage(userModel.status.error_desc);
		}
	}
}
