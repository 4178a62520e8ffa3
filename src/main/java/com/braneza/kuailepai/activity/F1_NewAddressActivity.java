/*
 * Form for a new delivery address. The save button posts the consignee, phone and address through
 * AddressModel. The answer closes the screen on success or shows the server's reason in a toast.
 * No field is checked here, so empty values go to the server as they are.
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
import com.braneza.kuailepai.model.AddressModel;

/** A new delivery address: consignee, phone and address, saved to the server. */
public class F1_NewAddressActivity extends BaseActivity implements BusinessResponse {
	private AddressModel addressModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address);
		addressModel = new AddressModel(this);
		addressModel.addResponseListener(this);
		final EditText consignee = findViewById(R.id.consignee);
		final EditText tel = findViewById(R.id.tel);
		final EditText address = findViewById(R.id.address);
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Texts are read at click time, so edits made after creation are the ones sent.
				addressModel.addAddress(consignee.getText().toString(), tel.getText().toString(),
						address.getText().toString());
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Finishes without setting a result, so a screen that started this one for a result
		// receives RESULT_CANCELED.
		if (addressModel.status.succeed == 1) {
			finish();
		} else {
			showMessage(addressModel.status.error_desc);
		}
	}
}
