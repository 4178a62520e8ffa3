package com.braneza.BeeFramework.activity;

import android.app.Activity;

/** The base every screen of the app stands on. */
public class BaseActivity extends Activity {
}
