/*
 * Runs the auction screen in Robolectric against a local shop server built from stubs/shop.json
 * and prints the texts, the button and the bid rows it shows. The act_id and good_id system
 * properties choose the auction, and the first auction in the data is used when they are not set.
 */
package com.braneza.kuailepai.activity;

import static com.braneza.kuailepai.activity.AuctionDetailTest.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import com.braneza.kuailepai.R;

import server.ShopServer;

/** The start: the app in its host, Robolectric, with the shop server stand-in; prints what the auction screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		JSONObject data = ShopServer.load(), first = data.getJSONArray("auctions").getJSONObject(0);
		ShopServer server = new ShopServer(data);
		// open returns as soon as a button appears in dyna_btn.
		H1_AuctionDetailActivity h1 = open(System.getProperty("act_id", first.getString("act_id")),
				System.getProperty("good_id", first.getString("goods_id")));
		// Gives later answers and the countdown time to arrive after open has returned.
		Thread.sleep(3000);
		waitFor(() -> true);
		String shown = "\n";
		for (int id : new int[] { R.id.top_view_text, R.id.auc_goodname, R.id.formated_amplitude, R.id.tx_market_price,
				R.id.tx_formated_start_price, R.id.tx_left_time }) {
			shown += text(h1, id) + "\n";
		}
		// Any drawable other than buy is printed as [bid].
		shown += button(h1) == R.drawable.buy ? "[buy now]" : "[bid]";
		ListView log = h1.findViewById(R.id.auction_pricelist);
		// Each row is built fresh through the adapter, giving its "user    price    time" text.
		for (int i = 0; i < log.getAdapter().getCount(); i++) {
			shown += "\n" + ((TextView) log.getAdapter().getView(i, null, log)).getText();
		}
		System.out.println(shown);
		server.stop();
	}
}
