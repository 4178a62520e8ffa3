/*
 * Checkout screen that, when created, asks the server for the order built from the cart, then
 * fills in the goods lines, the total and the first consignee from that answer. The submit button
 * places the order. Both answers arrive in the one listener and are told apart by the route at the
 * end of the url.
 */
package com.braneza.kuailepai.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.kuailepai.R;
import com.braneza.kuailepai.model.OrderModel;

/** Shows the order the cart makes, its total and address, and places it. */
public class C1_CheckOutActivity extends BaseActivity implements BusinessResponse {
	private OrderModel orderModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout);
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
		// Posted once per creation; nothing disables submit while this answer is pending.
		orderModel.checkOrder();
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderModel.flowDone();
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only a successful checkOrder answer fills the views; a failed checkOrder and any
		// flowDone answer fall through to the toast below.
		if (orderModel.status.succeed == 1 && url.endsWith("/flow/checkOrder")) {
			JSONObject data = jo.getJSONObject("data");
			JSONArray goods_list = data.getJSONArray("goods_list");
			StringBuilder goods = new StringBuilder();
			for (int i = 0; i < goods_list.length(); i++) {
				JSONObject goods_item = goods_list.getJSONObject(i);
				// Each goods line reads like "name  ￥70.00 x1" followed by a newline; goods_number
				// must be an integer or getInt throws.
				goods.append(goods_item.getString("goods_name")).append("  ￥").append(goods_item.getString("goods_price"))
						.append(" x").append(goods_item.getInt("goods_number")).append('\n');
			}
			((TextView) findViewById(R.id.goods_list)).setText(goods);
			((TextView) findViewById(R.id.total)).setText("￥" + data.getString("total"));
			JSONObject consignee = data.getJSONObject("consignee");
			((TextView) findViewById(R.id.address)).setText(consignee.getString("consignee") + "  "
					+ consignee.getString("tel") + "\n" + consignee.getString("address"));
			return;
		}
		// Shows the failure reason, and also the success text of flowDone, such as the order
		// number.
		showMessage(orderModel.status.error_desc);
		if (orderModel.status.succeed == 1) {
			// Tells a screen that started this one for a result that the order was placed.
			setResult(RESULT_OK);
			finish();
		}
	}
}
