/*
 * Tests drive the auction screen in Robolectric against a local shop server on port 80 that
 * answers from stubs/shop.json. They cover display, countdown, sign-in, bidding, buy-now checkout,
 * adding to the cart and Tool's time arithmetic. Each test gets freshly loaded data and a new
 * server from start, and stop shuts that server down afterwards. The static helpers, which
 * AppStart also uses, poll with waitFor because answers come back on other threads and their
 * callbacks only run once the main looper is idled.
 */
package com.braneza.kuailepai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.kuailepai.R;
import com.braneza.kuailepai.model.GoodDetailDraft;
import com.jytalk.util.Tool;

import server.ShopServer;

/** What the auction screen does, started as the app starts it, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuctionDetailTest {
	/**
	 * Kept in a field so a test can change it and build a new server from it, and can inspect the
	 * server's state directly, such as a user's cart.
	 */
	JSONObject data;
	ShopServer server;

	@Before
	public void start() throws Exception {
		data = ShopServer.load();
		server = new ShopServer(data);
	}

	@After
	public void stop() {
		server.stop();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 checks 50 ms apart, idling the main looper after each sleep so queued
		// callbacks and UI posts run; that allows about ten seconds before the final assertion
		// fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static H1_AuctionDetailActivity open(String act_id, String good_id) throws Exception {
		// Carries the same extras the app starts the screen with; both ids are strings.
		Intent intent = new Intent().putExtra("act_id", act_id).putExtra("good_id", good_id);
		H1_AuctionDetailActivity h1 = Robolectric.buildActivity(H1_AuctionDetailActivity.class, intent).setup().get();
		// Returns only once dyna_btn holds a button.
		waitFor(() -> button(h1) != 0);
		return h1;
	}

	/** The drawable of the button in dyna_btn, 0 for none. */
	static int button(Activity h1) {
		ViewGroup layout = h1.findViewById(R.id.dyna_btn);
		// getCreatedFromResId gives the resource id the drawable was loaded from, so results
		// compare directly with R.drawable ids.
		return layout.getChildCount() == 0 ? 0 : shadowOf(((ImageButton) layout.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the first child of dyna_btn; a button must be showing at that moment.
	 */
	static void click(Activity h1) {
		((ViewGroup) h1.findViewById(R.id.dyna_btn)).getChildAt(0).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The number of bid rows and the first one. */
	static String log(Activity h1) {
		ListView log = h1.findViewById(R.id.auction_pricelist);
		int count = log.getAdapter().getCount();
		// Gives, for example, "2 小明    ￥11.00    ..." with the count, a space and row 0's text, or
		// just "0" when the log is empty.
		return count + (count == 0 ? "" : " " + ((TextView) log.getAdapter().getView(0, null, log)).getText());
	}

	static void signIn(String uid) {
		// Writes the uid straight into userInfo, where UserModel would save it after a successful
		// sign-in, without asking the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", uid).commit();
	}

	static <T extends Activity> T next(Activity from, Class<T> screen, int requestCode) throws Exception {
		// startActivity is recorded with request code -1, so tests pass -1 for screens that are
		// not started for a result.
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// Class name and request code are compared as one string, so one failure message shows
		// both.
		assertEquals(screen.getName() + requestCode, started.intent.getComponent().getClassName() + started.requestCode);
		// Built from the exact intent that was started, so the new screen sees the extras the
		// auction screen sent.
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	static void waitForToast(String start) throws Exception {
		// String.valueOf turns "no toast yet" into "null", so startsWith does not throw.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
	}

	@Test
	public void showsTheAuctionAndGoesBack() throws Exception {
		H1_AuctionDetailActivity h1 = open("1", "101");
		assertEquals("拍卖详情 蓝牙耳机 一元起拍 ￥5.00 ￥399.00 ￥1.00", text(h1, R.id.top_view_text) + " "
				+ text(h1, R.id.auc_goodname) + " " + text(h1, R.id.formated_amplitude) + " "
				+ text(h1, R.id.tx_market_price) + " " + text(h1, R.id.tx_formated_start_price));
		assertTrue(log(h1).startsWith("1 小红    ￥6.00    20"));
		assertEquals(R.drawable.setprice, button(h1));
		waitFor(() -> ((ImageView) h1.findViewById(R.id.good_image)).getDrawable() != null);
		h1.findViewById(R.id.top_view_back).performClick();
		assertTrue(h1.isFinishing());
		h1.onDestroy(); // as the host does next: polling stops
		Thread.sleep(1500);
		// A bid placed straight on the server after the screen has been destroyed; two seconds
		// later, even after idling, the log must still hold its single row.
		server.answer("/auction/bid", Map.of("uid", "1", "auction_id", "1"));
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log(h1).startsWith("1 "));
	}

	@Test
	public void countsDownShowsNewBidsOnceAndEnds() throws Exception {
		server.stop();
		// Auction 1 now ends five seconds after the new server starts; the old server was stopped
		// first because both bind port 80.
		data.getJSONArray("auctions").getJSONObject(0).put("ends_in", 5);
		server = new ShopServer(data);
		H1_AuctionDetailActivity h1 = open("1", "101");
		waitFor(() -> text(h1, R.id.tx_left_time).matches("0:00:0[1-5]"));
		// The top bid is ￥6.00 and the step ￥5.00, so this bid makes ￥11.00, and the log must show
		// it on top by the time the screen reads 抢拍结束.
		server.answer("/auction/bid", Map.of("uid", "1", "auction_id", "1"));
		waitFor(() -> text(h1, R.id.tx_left_time).equals("抢拍结束"));
		assertTrue(log(h1).startsWith("2 小明    ￥11.00"));
		signIn("2");
		Thread.sleep(2000); // the screen's clock runs ahead of the server's between resyncs
		click(h1);
		// The server refuses bids at or after the end time, so the click ends in this refusal
		// toast.
		waitForToast("拍卖未在进行中");
	}

	@Test
	public void opensTheProductDetail() throws Exception {
		H1_AuctionDetailActivity h1 = open("1", "101");
		h1.findViewById(R.id.tx_detail).performClick();
		// -1 because the detail screen is not started for a result; the first child of the content
		// view is the single TextView it sets.
		ViewGroup content = next(h1, H2_ProductDetailActivity.class, -1).findViewById(android.R.id.content);
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(shown, shown.matches("商品编号：101\\n起拍价：￥1.00\\n加价幅度：￥5.00\\n结束时间：20\\S+ \\S+"));
	}

	@Test
	public void signInGateOpensTheSignInScreenAndSignsIn() throws Exception {
		H1_AuctionDetailActivity h1 = open("1", "101");
		click(h1);
		// With no uid saved, the click shows 请先登录 and then opens the sign-in screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		A0_SigninActivity a0 = next(h1, A0_SigninActivity.class, -1);
		type(a0, R.id.user_name, "xiaoming");
		type(a0, R.id.password, "654321");
		a0.findViewById(R.id.signin).performClick();
		waitForToast("用户名或密码错误");
		assertFalse(a0.isFinishing());
		// A wrong password leaves the sign-in screen open and saves no uid.
		assertFalse(a0.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("uid"));
		type(a0, R.id.password, "123456");
		a0.findViewById(R.id.signin).performClick();
		// The right password closes the screen, and the saved uid lets the next click bid at once,
		// making ￥11.00 the top row.
		waitFor(() -> a0.isFinishing());
		click(h1);
		waitFor(() -> log(h1).startsWith("2 小明    ￥11.00"));
	}

	@Test
	public void bidIsPlacedAndTheLogReloaded() throws Exception {
		signIn("1");
		H1_AuctionDetailActivity h1 = open("1", "101");
		click(h1);
		// The button is gone right after the click and, by the next assertions, comes back as the
		// bid button once the answer arrives.
		assertEquals(0, button(h1));
		waitForToast("出价成功，当前价 ￥11.00");
		waitFor(() -> button(h1) == R.drawable.setprice);
		assertTrue(log(h1).startsWith("2 小明    ￥11.00"));
	}

	@Test
	public void buyNowIsRefusedToAnyoneButTheTopBidder() throws Exception {
		signIn("2");
		H1_AuctionDetailActivity h1 = open("2", "102");
		// Auction 2 shows buy from the start, and uid 2 is refused only after the auction has
		// ended.
		assertEquals(R.drawable.buy, button(h1));
		waitFor(() -> text(h1, R.id.tx_left_time).equals("抢拍结束"));
		click(h1);
		waitForToast("您不是最高出价者");
	}

	@Test
	public void buyNowAsksForAnAddressThenChecksOutOnce() throws Exception {
		signIn("1");
		H1_AuctionDetailActivity h1 = open("2", "102");
		click(h1);
		// With no address saved for uid 1, the first buy-now click opens the new-address screen
		// instead of checkout.
		F1_NewAddressActivity f1 = next(h1, F1_NewAddressActivity.class, -1);
		type(f1, R.id.consignee, "小明");
		type(f1, R.id.tel, "13900000000");
		type(f1, R.id.address, "北京市海淀区");
		f1.findViewById(R.id.save).performClick();
		waitFor(() -> f1.isFinishing());
		click(h1);
		// With an address saved, the second click opens checkout with request code 1.
		C1_CheckOutActivity c1 = next(h1, C1_CheckOutActivity.class, 1);
		// The cart holds only the bought goods, one unit at the winning price, so the total equals
		// that price.
		waitFor(() -> text(c1, R.id.total).equals("￥70.00"));
		assertEquals("电饭煲  ￥70.00 x1\n小明  13900000000\n北京市海淀区", text(c1, R.id.goods_list) + text(c1, R.id.address));
		c1.findViewById(R.id.submit).performClick();
		waitFor(() -> c1.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c1).getResultCode());
		assertEquals("下单成功，订单号 20260001", ShadowToast.getTextOfLatestToast());
		// A fresh checkout after the order finds the cart emptied, so its toast shows that the
		// goods were ordered only once.
		Robolectric.buildActivity(C1_CheckOutActivity.class).setup();
		waitForToast("购物车是空的");
	}

	@Test
	public void cartCreateChoosesDefaultsThenPutsTheGoodsInTheCart() throws Exception {
		signIn("1");
		H1_AuctionDetailActivity h1 = open("1", "101");
		click(h1);
		waitForToast("出价成功");
		// By the asserts below, the first call only fills the shared draft with default values and
		// sends nothing, while the second posts the goods.
		h1.cartCreate();
		// The draft is one instance for the whole process, so values from earlier calls stay in
		// it.
		assertEquals("11", GoodDetailDraft.getInstance().selectedSpecification.get(0).id);
		JSONArray cart = data.getJSONArray("users").getJSONObject(0).getJSONArray("cart");
		assertEquals(0, cart.length());
		h1.cartCreate();
		waitFor(() -> cart.length() == 1);
		// Expects goods 101, spec "11" from the joined value ids, and quantity 1, the draft's
		// default.
		assertEquals("101 11 1", cart.getJSONObject(0).getString("goods_id") + " " + cart.getJSONObject(0).getString("spec")
				+ " " + cart.getJSONObject(0).getInt("goods_number"));
	}

	@Test
	public void toolReadsTimesLeftAndOrder() {
		Tool tool = new Tool();
		// 11:02:05 minus 10:00:00 is 1 h 2 min 5 s, so 3600 + 120 + 5 = 3725 seconds.
		assertEquals(3725, tool.time_left("2026-12-16 11:02:05", "2026-12-16 10:00:00"));
		// The millisecond differences are -1000, 0 and 82,800,000, which signum maps to -1, 0 and
		// 1.
		assertEquals("-1 0 1", tool.compare_date("2026-12-16 10:00:00", "2026-12-16 10:00:01") + " "
				+ tool.compare_date("2026-12-16 10:00:00", "2026-12-16 10:00:00") + " "
				+ tool.compare_date("2026-12-17 09:00:00", "2026-12-16 10:00:00"));
	}
}
