package com.braneza.BeeFramework.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;

/** Takes the server's answers that a model hands on; the url tells the routes apart. */
public interface BusinessResponse {
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
