package com.braneza.BeeFramework.activity;

import android.app.Activity;
import android.view.Gravity;

import com.braneza.BeeFramework.view.ToastView;

/** The base every screen of the app stands on. */
public class BaseActivity extends Activity {

	/** Shows a message, such as the server's, in a centred toast. */
	protected void showMessage(String text) {
		ToastView toast = new ToastView(this, text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
