package com.braneza.kuailepai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.kuailepai.R;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AuctionDetailTest {
	ShopServer server;

	@Before
	public void start() throws Exception {
		server = new ShopServer(ShopServer.load());
	}

	@After
	public void stop() {
		server.stop();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static H1_AuctionDetailActivity open(String act_id, String good_id) throws Exception {
		Intent intent = new Intent().putExtra("act_id", act_id).putExtra("good_id", good_id);
		final H1_AuctionDetailActivity h1 = Robolectric.buildActivity(H1_AuctionDetailActivity.class, intent).setup().get();
		waitFor(() -> ((LinearLayout) h1.findViewById(R.id.dyna_btn)).getChildCount() > 0);
		return h1;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAuction() throws Exception {
		H1_AuctionDetailActivity h1 = open("1", "101");
		assertEquals("拍卖详情", text(h1, R.id.top_view_text));
		assertEquals("蓝牙耳机 一元起拍", text(h1, R.id.auc_goodname));
		assertEquals("￥5.00", text(h1, R.id.formated_amplitude));
		ListView log = h1.findViewById(R.id.auction_pricelist);
		assertEquals(1, log.getAdapter().getCount());
	}
}
