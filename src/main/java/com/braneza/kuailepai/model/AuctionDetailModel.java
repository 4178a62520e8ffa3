/*
 * Posts the buy, bid and add-to-cart routes. Buy and bid answers have their status copied into
 * buyAuction or goodDetail. A bid answer also replaces goodDetail's specifications with those
 * found in its data, and only then are the listeners told.
 */
package com.braneza.kuailepai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.kuailepai.protocol.GOODS;
import com.braneza.kuailepai.protocol.SPECIFICATION;

/** Bids on an auction, buys it and puts goods into the cart. */
public class AuctionDetailModel extends BaseModel {
	public String goodId;
	public String act_id;
	public String auction_id;
	public GOODS buyAuction = new GOODS();
	public GOODS goodDetail = new GOODS();

	public AuctionDetailModel(Context context) {
		super(context);
	}

	public void buyAuction(String act_id) {
		// The value passed as act_id is sent under the key auction_id.
		post("/auction/buy", params("auction_id", act_id));
	}

	/** Places a bid on the auction; the answer carries the goods' specifications. */
	public void fetchAuctionDetail(int act_id) {
		post("/auction/bid", params("auction_id", String.valueOf(act_id)));
	}

	public void cartCreate(int goods_id, ArrayList<Integer> spec, int number) {
		// spec is sent as comma-joined ids, so [11, 12] goes out as "11,12" and an empty list as
		// an empty string.
		post("/cart/create", params("goods_id", String.valueOf(goods_id), "spec", TextUtils.join(",", spec),
				"number", String.valueOf(number)));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/auction/buy")) {
			// Refers to the same STATUS object as this.status; the next answer replaces that field
			// with a new object rather than changing this one.
			buyAuction.status = this.status;
		}
		if (url.endsWith("/auction/bid")) {
			goodDetail.status = this.status;
			// Cleared first, so a bid answer without specifications leaves the list empty instead
			// of holding the previous bid's values.
			goodDetail.specification.clear();
			JSONObject data = jo.optJSONObject("data");
			JSONArray specification = data == null ? null : data.optJSONArray("specification");
			for (int i = 0; specification != null && i < specification.length(); i++) {
				goodDetail.specification.add(SPECIFICATION.fromJson(specification.getJSONObject(i)));
			}
		}
		super.OnMessageResponse(url, jo, status);
	}
}
