/*
 * Posts the address routes. For a list answer it keeps the addresses as raw JSON objects in
 * addressList before the answer goes to the listeners.
 */
package com.braneza.kuailepai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;

/** The signed-in user's delivery addresses. */
public class AddressModel extends BaseModel {
	public ArrayList<JSONObject> addressList = new ArrayList<JSONObject>();

	public AddressModel(Context context) {
		super(context);
	}

	public void getAddressList() {
		post("/address/list", params());
	}

	public void addAddress(String consignee, String tel, String address) {
		post("/address/add", params("consignee", consignee, "tel", tel, "address", address));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Cleared on every list answer, even a failed one, so a missing or non-array data leaves
		// the list empty rather than stale.
		if (url.endsWith("/address/list")) {
			addressList.clear();
			JSONArray data = jo.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				addressList.add(data.getJSONObject(i));
			}
		}
		// Called after addressList has been refilled, so listeners already see the new list.
		super.OnMessageResponse(url, jo, status);
	}
}
