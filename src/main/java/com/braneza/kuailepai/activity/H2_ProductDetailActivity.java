package com.braneza.kuailepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.kuailepai.R;

/** The product's detail: the good id, start price, bid step and end time the auction screen hands it. */
public class H2_ProductDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		TextView text = new TextView(this);
		text.setText(getString(R.string.product_detail, intent.getStringExtra("good_id"),
				intent.getStringExtra("formated_start_price"), intent.getStringExtra("formated_amplitude"),
				intent.getStringExtra("hend_time")));
		setContentView(text);
	}
}
