/*
 * Stand-in for the shop server (www.shop.example; stubs/hosts points it here). It answers the app's
 * ?url= routes from stubs/shop.json, keeps its state in memory, checks the shop's rules and serves
 * the goods images. Times go out as server seconds plus 28800, as the app reads them.
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	private final JSONObject data;
	private final HttpServer http;
	private int orders;

	public static JSONObject load() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop.json")), StandardCharsets.UTF_8));
	}

	/** Serves data on port 80 of this machine; its times count from now. */
	public ShopServer(JSONObject data) throws IOException, JSONException {
		this.data = data;
		long now = now();
		JSONArray auctions = data.getJSONArray("auctions");
		for (int i = 0; i < auctions.length(); i++) {
			JSONObject auction = auctions.getJSONObject(i);
			auction.put("start", now + auction.getLong("starts_in")).put("end", now + auction.getLong("ends_in"));
			JSONArray log = auction.getJSONArray("log");
			for (int j = 0; j < log.length(); j++) {
				log.getJSONObject(j).put("time", now - log.getJSONObject(j).getLong("ago"));
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			byte[] body;
			if (path.startsWith("/img/")) {
				body = Files.readAllBytes(Paths.get("stubs", path.substring(5)));
			} else {
				Map<String, String> form = new HashMap<String, String>();
				String query = exchange.getRequestURI().getRawQuery() + "&"
						+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : query.split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
				}
				body = answer(form.get("url"), form).toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	/** The answer to a route posted with the given form. */
	public synchronized JSONObject answer(String route, Map<String, String> form) throws JSONException {
		JSONObject user = find("users", "uid", form.get("uid"));
		JSONObject auction = find("auctions", "act_id", form.get("auction_id"));
		JSONArray log = auction == null ? null : auction.getJSONArray("log");
		JSONObject top = log == null || log.length() == 0 ? null : log.getJSONObject(0);
		long now = now();
		if (route.equals("/time")) {
			return ok(object("now_time", now), null);
		}
		if (route.equals("/user/signin")) {
			JSONObject named = find("users", "name", form.get("name"));
			if (named == null || !named.get("password").equals(form.get("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(object("uid", named.get("uid")), "登录成功");
		}
		if (route.equals("/auction")) {
			JSONObject goods = find("goods", "id", auction.getString("goods_id"));
			JSONArray rows = new JSONArray();
			for (int i = 0; i < log.length(); i++) {
				JSONObject bid = log.getJSONObject(i);
				rows.put(object("user_name", find("users", "uid", bid.getString("uid")).get("user_name"),
						"bid_price", money(bid.getDouble("price")), "bid_time", time(bid.getLong("time"))));
			}
			return ok(object("auction_log", rows,
					"auction", object("act_name", auction.get("act_name"), "act_desc", auction.get("act_desc"),
							"start_time", time(auction.getLong("start")), "end_time", time(auction.getLong("end")),
							"formated_amplitude", money(auction.getDouble("amplitude")),
							"formated_start_price", money(auction.getDouble("start_price"))),
					"goods", object("id", goods.get("id"), "market_price", money(goods.getDouble("market_price")),
							"img", object("url", "http://www.shop.example/img/" + goods.get("img")))), null);
		}
		if (user == null) {
			return fail("请先登录");
		}
		JSONArray cart = list(user, "cart");
		JSONArray addresses = list(user, "addresses");
		if (route.equals("/auction/bid")) {
			if (now < auction.getLong("start") || now >= auction.getLong("end")) {
				return fail("拍卖未在进行中");
			}
			double price = (top == null ? auction.getDouble("start_price") : top.getDouble("price"))
					+ auction.getDouble("amplitude");
			JSONArray newLog = new JSONArray().put(object("uid", user.get("uid"), "price", price, "time", now));
			for (int i = 0; i < log.length(); i++) {
				newLog.put(log.get(i));
			}
			auction.put("log", newLog);
			return ok(object("specification", find("goods", "id", auction.getString("goods_id")).opt("specification")),
					"出价成功，当前价 " + money(price));
		}
		if (route.equals("/auction/buy")) {
			if (now < auction.getLong("end")) {
				return fail("拍卖尚未结束");
			}
			if (top == null || !top.get("uid").equals(user.get("uid"))) {
				return fail("您不是最高出价者");
			}
			if (!auction.optBoolean("bought")) {
				auction.put("bought", true);
				cart.put(item(auction.getString("goods_id"), top.getDouble("price"), 1, ""));
			}
			return ok(object(), "已放入购物车");
		}
		if (route.equals("/cart/create")) {
			JSONObject goods = find("goods", "id", form.get("goods_id"));
			cart.put(item(goods.getString("id"), goods.getDouble("market_price"), Integer.parseInt(form.get("number")),
					form.get("spec")));
			return ok(object(), "已放入购物车");
		}
		if (route.equals("/address/list")) {
			return ok(addresses, null);
		}
		if (route.equals("/address/add")) {
			if (form.get("consignee").isEmpty() || form.get("tel").isEmpty() || form.get("address").isEmpty()) {
				return fail("请填写完整的收货地址");
			}
			addresses.put(object("consignee", form.get("consignee"), "tel", form.get("tel"), "address", form.get("address")));
			return ok(object(), "地址已保存");
		}
		if (cart.length() == 0 || addresses.length() == 0) {
			return fail(cart.length() == 0 ? "购物车是空的" : "请先添加收货地址");
		}
		double total = 0;
		for (int i = 0; i < cart.length(); i++) {
			total += cart.getJSONObject(i).getDouble("goods_price") * cart.getJSONObject(i).getInt("goods_number");
		}
		if (route.equals("/flow/checkOrder")) {
			return ok(object("goods_list", cart, "total", String.format("%.2f", total), "consignee", addresses.get(0)), null);
		}
		String order_sn = String.valueOf(20260000 + ++orders);
		list(user, "orders").put(object("order_sn", order_sn, "goods_list", cart, "total", total));
		user.put("cart", new JSONArray());
		return ok(object("order_sn", order_sn), "下单成功，订单号 " + order_sn);
	}

	private JSONObject item(String goods_id, double price, int number, String spec) throws JSONException {
		return object("goods_id", goods_id, "goods_name", find("goods", "id", goods_id).get("name"),
				"goods_price", String.format("%.2f", price), "goods_number", number, "spec", spec);
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray list(JSONObject user, String key) throws JSONException {
		if (!user.has(key)) {
			user.put(key, new JSONArray());
		}
		return user.getJSONArray(key);
	}

	private static JSONObject object(Object... pairs) throws JSONException {
		JSONObject object = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	private static JSONObject ok(Object data, String message) throws JSONException {
		return object("status", object("succeed", 1, "error_desc", message), "data", data);
	}

	private static JSONObject fail(String why) throws JSONException {
		return object("status", object("succeed", 0, "error_desc", why), "data", object());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String money(double amount) {
		return String.format("￥%.2f", amount);
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((seconds + 28800) * 1000));
	}
}
