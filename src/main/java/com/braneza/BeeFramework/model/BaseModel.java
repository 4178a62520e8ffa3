/*
 * Every model request goes through post, which adds the saved uid and sends the form with AQuery.
 * When a JSON answer arrives, the callback first parses its status into the shared status field
 * and then calls OnMessageResponse. Subclasses override that method to update their own fields,
 * then call super, which passes the same answer to each registered listener in the order they were
 * added. A listener therefore always sees the status of the answer it is handling, and each model
 * keeps only the latest answer's status.
 */
package com.braneza.BeeFramework.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braneza.kuailepai.protocol.STATUS;

/**
 * Posts a form to the shop server, with the signed-in uid, and hands each answer to its
 * listeners on the main thread. A model reads its own data in OnMessageResponse before it calls
 * this one.
 */
public class BaseModel implements BusinessResponse {
	/**
	 * Routes are appended directly, so "/user/signin" is posted to this base followed by
	 * "/user/signin"; models and screens tell answers apart by how the url ends.
	 */
	public static final String SERVER = "http://www.shop.example/ecmobile/?url=";
	protected Context mContext;
	protected SharedPreferences shared;
	/**
	 * Null until the first answer is parsed, then replaced by a new object on every answer.
	 */
	public STATUS status;
	private ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public void addResponseListener(BusinessResponse listener) {
		// Adding the same listener again has no effect, so a screen is called once per answer.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	protected void post(String route, Map<String, Object> params) {
		// The caller's map is changed in place, and uid is an empty string when none has been
		// saved in userInfo.
		params.put("uid", shared.getString("uid", ""));
		new AQuery(mContext).ajax(SERVER + route, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus ajaxStatus) {
				// AQuery gives null when the request fails or the answer is not JSON; such answers
				// are dropped, so neither status nor any listener sees them.
				if (jo == null) {
					return;
				}
				try {
					// getJSONObject throws when the answer has no status object; the exception is
					// only printed and no listener is told.
					BaseModel.this.status = STATUS.fromJson(jo.getJSONObject("status"));
					OnMessageResponse(url, jo, ajaxStatus);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Takes keys and values alternately, so params("a", "1", "b", "2") gives {a=1, b=2}; an even
	 * count is expected, and a repeated key keeps its later value.
	 */
	protected static Map<String, Object> params(String... pairs) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : businessResponseArrayList) {
			listener.OnMessageResponse(url, jo, status);
		}
	}
}
