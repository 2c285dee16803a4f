/*
 * Stand-in for the app's backend (CloudManager's and LoginTask's fixed addresses), which can't be
 * had here. It answers every endpoint those classes call, in the JSON they parse, with its state in
 * memory; a new provider gets sample orders and inbox messages from standin/standin-data.json.
 * The verification code it issues is printed to its log (standing in for the SMS gateway).
 * Replies use HTTP 200 with the outcome in "status"/"status_text", as the app reads it.
 * Run: main, port from the system property ynybz.port (default 8000); point the app at it with
 * -Dynybz.server=http://127.0.0.1:PORT.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	static final String[] REGISTER_FIELDS = {"name", "birthday", "portrait", "certificate", "mobile",
			"service_region", "city", "address", "idcard1", "idcard2", "bankcard", "bankname",
			"native_place", "certificate_no"};
	static final int CANCELS_PER_DAY = 3;
	static final long UPLOAD_TOKEN_MILLIS = 3600000L;

	static class Provider {
		final int id;
		final JSONObject info;
		String password = "";
		String token;
		int serviceStatus;
		int[] times = new int[0];
		double lat, lon;
		final List<JSONObject> orders = new ArrayList<JSONObject>();
		final List<JSONObject> inbox = new ArrayList<JSONObject>();
		final Map<String, Integer> cancels = new HashMap<String, Integer>();

		Provider(int id, JSONObject info) {
			this.id = id;
			this.info = info;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final JSONObject data;
	private final Map<String, String> codes = new HashMap<String, String>();
	private String lastCode;
	private final Map<String, Provider> byMobile = new HashMap<String, Provider>();
	private final Map<String, Provider> byToken = new HashMap<String, Provider>();
	private final Map<String, Long> uploadTokens = new HashMap<String, Long>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId = 1;
	private HttpServer http;
	private ExecutorService executor;

	public StandInServer() {
		try {
			data = new JSONObject(new String(readAll(StandInServer.class
					.getResourceAsStream("/standin/standin-data.json")), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("standin/standin-data.json not readable", e);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = new StandInServer().start(Integer.getInteger("ynybz.port", 8000));
		log("listening on http://127.0.0.1:" + port + " (app: -Dynybz.server=http://127.0.0.1:" + port + ")");
		Thread.currentThread().join();
	}

	/** Starts on the loopback interface; port 0 picks a free one. Returns the port bound. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	/** The last verification code issued, as the SMS would carry it. */
	public synchronized String lastCode() {
		return lastCode;
	}

	/** New orders from customers for the provider with this mobile, placed now from the new-order samples. */
	public synchronized void placeOrders(String mobile, int count) throws JSONException {
		JSONArray templates = data.getJSONArray("orders");
		for (int i = 0; count > 0; i = (i + 1) % templates.length()) {
			JSONObject t = templates.getJSONObject(i);
			if (t.getInt("type") == 0) {
				addOrder(byMobile.get(mobile), new JSONObject(t.toString()).put("hours_ago", 0), System.currentTimeMillis());
				count--;
			}
		}
	}

	static void log(String msg) {
		System.out.println("[standin] " + msg);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			JSONObject out;
			if (path.equals("/upload")) {
				out = upload(query, body);
			} else if (path.startsWith("/biz/") || path.startsWith("/account/")) {
				JSONObject in = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, "UTF-8"));
				synchronized (this) {
					out = api(ex, path, query, in);
				}
			} else {
				serveFile(ex, path.substring(1));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			send(ex, 200, "application/json; charset=utf-8",
					("{\"status\":400,\"status_text\":\"请求格式错误\"}").getBytes("UTF-8"));
		}
	}

	private JSONObject api(HttpExchange ex, String path, Map<String, String> q, JSONObject in) throws JSONException {
		if (path.equals("/account/verification")) return verification(in);
		if (path.equals("/account/qiniutoken")) return uploadToken();
		if (path.equals("/biz/login")) return login(ex, in);
		if (path.equals("/biz/register")) return register(in);

		String auth = ex.getRequestHeaders().getFirst("Authorization");
		auth = auth == null ? "" : auth.trim();
		Provider p = byToken.get(auth.startsWith("Token ") ? auth.substring(6).trim() : auth);
		if (p == null) return result(401, "登录已失效，请重新登录");
		boolean post = "POST".equals(ex.getRequestMethod());

		if (path.equals("/biz/account/info")) return accountInfo(p);
		if (path.equals("/biz/order/list")) return orderList(p, intOf(q.get("type"), 0), intOf(q.get("offset"), 0), intOf(q.get("limit"), 20));
		if (path.equals("/biz/order/confirm")) return confirm(p, in.optString("orderid"), in.optBoolean("confirm"));
		if (path.equals("/biz/order/edit")) return editHours(p, in.optString("orderid"), in.optInt("hour"));
		if (path.equals("/biz/order/complete")) return complete(p, in.optString("orderid"), in.optJSONArray("report"));
		if (path.equals("/biz/inbox")) return inbox(p, intOf(q.get("offset"), 0), intOf(q.get("limit"), 20));
		if (path.equals("/biz/inbox/delete")) return deleteInbox(p, in.optString("id"));
		if (path.equals("/biz/service/status")) {
			if (!post) return result(200, "成功").put("service_status", p.serviceStatus);
			int status = intOf(in.optString("status"), -1);
			if (status != 0 && status != 1) return result(400, "状态无效");
			p.serviceStatus = status;
			return result(200, "成功");
		}
		if (path.equals("/biz/service_time")) {
			if (!post) {
				JSONArray times = new JSONArray();
				for (int t : p.times) times.put(t);
				return result(200, "成功").put("times", times);
			}
			return serviceTimes(p, in.optString("times"));
		}
		if (path.equals("/biz/fdserver/booked")) return booked(p, q.get("start"));
		if (path.equals("/biz/account/swmode")) {
			int mode = in.optInt("new", -1);
			if (mode != 0 && mode != 1) return result(400, "模式无效");
			p.info.put("server_mode", mode);
			return result(200, "成功");
		}
		if (path.equals("/biz/location")) {
			if (!in.has("lat") || !in.has("lon")) return result(400, "缺少位置");
			p.lat = in.getDouble("lat");
			p.lon = in.getDouble("lon");
			return result(200, "成功");
		}
		if (path.equals("/biz/account/bank")) {
			return update(p, in, "bankcard", "bankname");
		}
		if (path.equals("/biz/account/address")) {
			return update(p, in, "city", "address");
		}
		if (path.equals("/biz/account/currency")) return currency(p);
		if (path.equals("/biz/account/currency/history")) return currencyHistory(p, q.get("start"), q.get("end"));
		if (path.equals("/biz/report/meta")) return result(200, "成功").put("report", data.getJSONArray("report"));
		return result(404, "接口不存在");
	}

	// ---- account ----

	private JSONObject verification(JSONObject in) throws JSONException {
		String mobile = in.optString("mobile");
		if (!mobile.matches("\\d{5,15}")) return result(400, "手机号码无效");
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(mobile, code);
		lastCode = code;
		log("verification code for " + mobile + ": " + code);
		return result(200, "验证码已发送");
	}

	private JSONObject login(HttpExchange ex, JSONObject in) throws JSONException {
		String mobile = in.optString("mobile");
		Provider p = byMobile.get(mobile);
		if (p == null) return result(404, "该手机号尚未注册");
		if (in.has("password")) {
			if (p.password.length() == 0 || !p.password.equals(in.optString("password")))
				return result(401, "密码错误，请重新获取验证码登录");
		} else {
			String code = codes.get(mobile);
			if (code == null || !code.equals(in.optString("code"))) return result(401, "验证码错误");
			codes.remove(mobile);
		}
		if (p.token != null) byToken.remove(p.token);
		p.token = hex(20);
		p.password = hex(4);
		byToken.put(p.token, p);
		ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + hex(16) + "; Path=/");
		return result(200, "登录成功").put("token", p.token).put("password", p.password);
	}

	private JSONObject register(JSONObject in) throws JSONException {
		for (String field : REGISTER_FIELDS) {
			if (in.optString(field).trim().length() == 0) return result(400, "注册信息不完整：" + field);
		}
		String mobile = in.getString("mobile");
		if (byMobile.containsKey(mobile)) return result(409, "该手机号已注册");
		Provider p = new Provider(nextId++, new JSONObject(in.toString()));
		addSamples(p);
		byMobile.put(mobile, p);
		log("registered provider " + p.id + " (" + mobile + ")");
		return result(200, "注册成功");
	}

	private JSONObject accountInfo(Provider p) throws JSONException {
		JSONObject out = new JSONObject(p.info.toString());
		double[] stars = stars(p);
		out.put("status", 200).put("status_text", "成功").put("id", p.id)
				.put("star", stars[0]).put("star_service", stars[1])
				.put("star_attitude", stars[2]).put("star_time", stars[3]);
		return out;
	}

	/** Averages of the comments on completed orders: overall, service, attitude, time. */
	private double[] stars(Provider p) {
		double[] sum = new double[4];
		int n = 0;
		for (JSONObject o : p.orders) {
			JSONObject c = o.optJSONObject("comment");
			if (c == null || o.optInt("status") != 2) continue;
			sum[1] += c.optDouble("star_service");
			sum[2] += c.optDouble("star_attitude");
			sum[3] += c.optDouble("star_time");
			n++;
		}
		if (n == 0) return sum;
		for (int i = 1; i < 4; i++) sum[i] = Math.round(sum[i] / n * 10) / 10.0;
		sum[0] = Math.round((sum[1] + sum[2] + sum[3]) / 3 * 10) / 10.0;
		return sum;
	}

	private JSONObject update(Provider p, JSONObject in, String first, String second) throws JSONException {
		String a = in.optString(first).trim(), b = in.optString(second).trim();
		if (a.length() == 0 || b.length() == 0) return result(400, "内容不能为空");
		p.info.put(first, a).put(second, b);
		return result(200, "成功");
	}

	// ---- orders ----

	private JSONObject orderList(Provider p, int type, int offset, int limit) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : p.orders) {
			if (o.optInt("status") != type) continue;
			if (type == 1) o.put("service_status", o.getString("start").compareTo(day(0)) <= 0 ? 1 : 0);
			list.add(o);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("created_time").compareTo(a.optString("created_time"));
			}
		});
		JSONObject biz = new JSONObject().put("id", p.id).put("name", p.info.optString("name"))
				.put("portrait", p.info.optString("portrait")).put("star", stars(p)[0])
				.put("isfavorite", false).put("address", p.info.optString("address"))
				.put("services", data.getJSONArray("services"));
		JSONArray orders = new JSONArray();
		for (int i = Math.max(offset, 0); i < list.size() && orders.length() < limit; i++) {
			orders.put(new JSONObject(list.get(i).toString()).put("biz", biz));
		}
		return result(200, "成功").put("orders", orders);
	}

	private JSONObject find(Provider p, String id) {
		for (JSONObject o : p.orders) {
			if (o.optString("id").equals(id)) return o;
		}
		return null;
	}

	private JSONObject confirm(Provider p, String id, boolean confirm) throws JSONException {
		String today = day(0);
		int cancelled = p.cancels.containsKey(today) ? p.cancels.get(today) : 0;
		JSONObject o = find(p, id);
		if (o == null) return result(404, "订单不存在").put("cancel_count", cancelled);
		if (o.optInt("status") != 0) return result(400, "订单已处理").put("cancel_count", cancelled);
		if (confirm) {
			o.put("status", 1);
		} else {
			if (cancelled >= CANCELS_PER_DAY) return result(403, "今日取消次数已用完").put("cancel_count", cancelled);
			o.put("status", 3);
			p.cancels.put(today, ++cancelled);
		}
		return result(200, "成功").put("cancel_count", cancelled);
	}

	private JSONObject editHours(Provider p, String id, int hours) throws JSONException {
		JSONObject o = find(p, id);
		if (o == null) return result(404, "订单不存在");
		if (o.optInt("status") != 1 || o.optInt("smode") != 0) return result(400, "该订单不能加时");
		if (hours <= 0) return result(400, "加时无效");
		double hourPrice = o.getJSONObject("service").getDouble("price") / 2;
		o.put("extra_hours", o.optInt("extra_hours") + hours);
		o.put("really_price", o.getDouble("really_price") + hours * hourPrice);
		return result(200, "成功");
	}

	private JSONObject complete(Provider p, String id, JSONArray report) throws JSONException {
		JSONObject o = find(p, id);
		if (o == null) return result(404, "订单不存在");
		if (o.optInt("status") != 1) return result(400, "订单不在服务中");
		if (report == null) return result(400, "缺少服务报告");
		o.put("report", report).put("status", 2).put("service_status", 2).put("complete_time", day(0));
		return result(200, "成功");
	}

	private JSONObject booked(Provider p, String start) throws JSONException {
		JSONArray booked = new JSONArray();
		for (JSONObject o : p.orders) {
			if (o.optInt("status") != 1) continue;
			if (start != null && o.getString("end").compareTo(start) < 0) continue;
			booked.put(new JSONObject().put("start", o.getString("start")).put("end", o.getString("end")));
		}
		return result(200, "成功").put("booked", booked);
	}

	private JSONObject serviceTimes(Provider p, String text) throws JSONException {
		String[] parts = text.trim().length() == 0 ? new String[0] : text.split(",");
		int[] times = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			times[i] = intOf(parts[i].trim(), -1);
			if (times[i] < 1 || times[i] > 28) return result(400, "服务时段无效");
		}
		p.times = times;
		return result(200, "成功");
	}

	// ---- money: completed orders count, settled 7 days after completion ----

	private JSONObject currency(Provider p) throws JSONException {
		double total = 0, settled = 0;
		String cutoff = day(-7);
		for (JSONObject o : p.orders) {
			if (o.optInt("status") != 2) continue;
			total += o.optDouble("really_price");
			if (o.optString("complete_time").compareTo(cutoff) <= 0) settled += o.optDouble("really_price");
		}
		return result(200, "成功").put("total", total).put("settle", settled).put("current", total - settled);
	}

	private JSONObject currencyHistory(Provider p, String start, String end) throws JSONException {
		double sum = 0;
		for (JSONObject o : p.orders) {
			String done = o.optString("complete_time");
			if (o.optInt("status") != 2 || (start != null && done.compareTo(start) < 0)
					|| (end != null && done.compareTo(end) > 0)) continue;
			sum += o.optDouble("really_price");
		}
		return result(200, "成功").put("settle", new JSONArray().put(sum));
	}

	// ---- inbox ----

	private JSONObject inbox(Provider p, int offset, int limit) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>(p.inbox);
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
			}
		});
		JSONArray out = new JSONArray();
		for (int i = Math.max(offset, 0); i < list.size() && out.length() < limit; i++) out.put(list.get(i));
		return result(200, "成功").put("inbox", out);
	}

	private JSONObject deleteInbox(Provider p, String ids) {
		int removed = 0;
		for (String id : ids.split(",")) {
			for (int i = p.inbox.size() - 1; i >= 0; i--) {
				if (p.inbox.get(i).optString("id").equals(id.trim())) {
					p.inbox.remove(i);
					removed++;
				}
			}
		}
		return removed == 0 ? result(404, "消息不存在") : result(200, "成功");
	}

	// ---- uploads ----

	private synchronized JSONObject uploadToken() throws JSONException {
		String token = hex(20);
		uploadTokens.put(token, System.currentTimeMillis() + UPLOAD_TOKEN_MILLIS);
		return result(200, "成功").put("uptoken", token);
	}

	private synchronized JSONObject upload(Map<String, String> q, byte[] body) throws JSONException {
		Long expiry = uploadTokens.get(q.get("token"));
		if (expiry == null || expiry < System.currentTimeMillis()) return result(401, "上传凭证无效");
		String key = q.get("key");
		if (key == null || key.length() == 0) return result(400, "缺少文件名");
		files.put(key, body);
		log("stored " + key + " (" + body.length + " bytes)");
		return result(200, "成功").put("key", key).put("size", body.length);
	}

	private void serveFile(HttpExchange ex, String rawKey) throws IOException {
		String key = URLDecoder.decode(rawKey, "UTF-8");
		byte[] bytes;
		synchronized (this) {
			bytes = files.get(key);
		}
		if (bytes == null || !"GET".equals(ex.getRequestMethod())) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, "application/octet-stream", bytes);
		}
	}

	// ---- sample data for a new provider ----

	private void addSamples(Provider p) throws JSONException {
		JSONArray templates = data.getJSONArray("orders");
		long now = System.currentTimeMillis();
		for (int i = 0; i < templates.length(); i++) {
			addOrder(p, templates.getJSONObject(i), now);
		}
		JSONArray messages = data.getJSONArray("inbox");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			p.inbox.add(new JSONObject().put("id", String.valueOf(nextId++)).put("text", m.getString("text"))
					.put("create_time", now - m.optLong("hours_ago") * 3600000L));
		}
	}

	/** Places an order from a sample, created the sample's hours_ago before now. */
	private void addOrder(Provider p, JSONObject t, long now) throws JSONException {
		JSONArray services = data.getJSONArray("services");
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject service = services.getJSONObject(t.getInt("service"));
		JSONObject customer = t.getJSONObject("customer");
		int type = t.getInt("type");
		int mode = t.getInt("smode");
		double price = service.getDouble("price");
		JSONObject o = new JSONObject();
		o.put("id", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%05d", nextId++));
		o.put("status", type).put("pay_status", t.optInt("pay_status", 1)).put("smode", mode);
		o.put("service_status", type == 2 ? 2 : 0);
		o.put("mobile", customer.getString("mobile")).put("remark", t.optString("remark"));
		o.put("expected_time", t.optString("expected_time"));
		o.put("created_time", stamp.format(new Date(now - t.optLong("hours_ago") * 3600000L)));
		double amount;
		if (mode == 0) {
			String day = day(t.getInt("day"));
			o.put("day", day).put("time", t.getString("time")).put("start", day).put("end", day);
			amount = t.getInt("hours") * price / 2;
		} else {
			int start = t.getInt("start"), end = t.getInt("end");
			o.put("day", day(start)).put("time", "").put("start", day(start)).put("end", day(end));
			amount = (end - start + 1) * price;
		}
		o.put("total_price", amount).put("really_price", amount);
		o.put("service", service);
		o.put("target", new JSONObject().put("id", nextId++).put("name", customer.getString("name"))
				.put("address", customer.getString("address")));
		if (type == 2) {
			o.put("complete_time", o.getString("end"));
			JSONObject c = t.optJSONObject("comment");
			if (c != null) {
				o.put("comment", new JSONObject(c.toString()).put("id", nextId++)
						.put("created_time", o.getString("end") + " 20:00:00"));
			}
		}
		p.orders.add(o);
	}

	// ---- helpers ----

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static JSONObject result(int status, String text) {
		try {
			return new JSONObject().put("status", status).put("status_text", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static int intOf(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) ex.getResponseBody().write(bytes);
		ex.close();
	}
}
