package com.braneza.kuailepai.model;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;

/** Signs a user in and keeps the uid the server answers in userInfo, where the screens read it. */
public class UserModel extends BaseModel {

	public UserModel(Context context) {
		super(context);
	}

	public void signin(String name, String password) {
		post("/user/signin", params("name", name, "password", password));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/user/signin") && this.status.succeed == 1) {
			shared.edit().putString("uid", jo.getJSONObject("data").getString("uid")).commit();
		}
		super.OnMessageResponse(url, jo, status);
	}
}
