package com.braneza.kuailepai.model;

import android.content.Context;

import com.braneza.BeeFramework.model.BaseModel;

/** Asks the server for the order to confirm from the cart, and places it. */
public class OrderModel extends BaseModel {

	public OrderModel(Context context) {
		super(context);
	}

	public void checkOrder() {
		post("/flow/checkOrder", params());
	}

	public void flowDone() {
		post("/flow/done", params());
	}
}
