// 应用后台的替身：本机 HTTP 服务，数据来自 seed.json，保存在内存中
package backend;

import com.easy.cn.app.daijia.user.huiyue.util.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BackendServer {
	private static final double LAT = 31.05, LNG = 121.76;// 默认位置
	private static final double NEAR_KM = 10;// 附近司机的半径，公里
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");// 种子数据的时间格式
	private final HttpServer server;
	private final JsonObject db;// 内存数据
	private final byte[] photo;// 司机照片
	private final Map<String, String> codes = new HashMap<>();// 手机号 -> 最新验证码，即发到该手机的短信
	private final Map<String, Integer> shares = new HashMap<>();// PhoneKey -> 分享次数
	private final List<String> opinions = new ArrayList<>();// 意见
	private final List<Map<String, String>> calls = new ArrayList<>();// 呼叫记录
	private final Random random = new Random();
	private Map<String, String> q;// 当前请求参数
	private int orderSeq;

	private BackendServer(int port) throws IOException {
		db = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		photo = BackendServer.class.getResourceAsStream("photo.png").readAllBytes();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getAddress() {
		return host() + "/UserOkbyby.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress());
	}

	private String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		// Every path under /photo/ gets the same bundled image, so all drivers show one picture
		// whatever driver ID the URL carries.
		byte[] body = photo;
		String type = "image/png";
		if (!path.startsWith("/photo/")) {
			// Every other path is dispatched by its last segment alone, so the download link that
			// phoneVersion builds reaches call with the name daijia.apk and gets the 404 JSON
			// reply, not a package file.
			body = call(path.substring(path.lastIndexOf('/') + 1), query(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// 解析参数，"null" 当作空
	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// 保留原文
			}
			m.put(i < 0 ? pair : pair.substring(0, i), "null".equals(v) ? "" : v);
		}
		return m;
	}

	private synchronized JsonObject call(String method, Map<String, String> params) {
		q = params;
		JsonObject r = base("000", "成功");
		try {
			switch (method) {
			case "getDriverpoint": {// 附近司机
				double[] at = point(p("latitude"), p("longitude"));
				List<JsonObject> rows = new ArrayList<>();
				for (JsonObject d : list("drivers")) {
					if (km(at, d) <= NEAR_KM) {
						rows.add(driverRow(d, at));
					}
				}
				rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
				page(r, rows);
				break;
			}
			case "getComment": {// 司机评价，新的在前
				List<JsonObject> rows = new ArrayList<>();
				for (JsonObject c : list("comments")) {
					if (s(c, "DriverID").equals(p("driverID"))) {
						rows.add(0, c);
					}
				}
				page(r, rows);
				break;
			}
			case "Comment": {// 评价司机
				check(find("drivers", "DriverID", p("driverID")) != null, "司机不存在");
				check(!p("Content").isEmpty(), "请填写评价内容");
				JsonObject c = new JsonObject();
				c.addProperty("CommentID", String.valueOf(db.getAsJsonArray("comments").size() + 1));
				c.addProperty("DriverID", p("driverID"));
				c.addProperty("PhoneNumber", p("phoneNumber"));
				c.addProperty("Content", p("Content"));
				c.addProperty("Level", p("Level").isEmpty() ? "5" : p("Level"));
				c.addProperty("CommentDate", LocalDateTime.now().format(MINUTE));
				db.getAsJsonArray("comments").add(c);
				break;
			}
			case "registerCode": {// 发验证码
				check(!p("PhoneNumber").isEmpty(), "请输入手机号");
				// The code is only written to standard output and no SMS is sent, so whoever logs
				// in reads it from the console.
				String code = String.valueOf(1000 + random.nextInt(9000));
				codes.put(p("PhoneNumber"), code);
				System.out.println("短信 " + p("PhoneNumber") + "：验证码 " + code);
				r.addProperty("CheckCode", "");// 验证码只发到该手机的短信，应答里不带
				break;
			}
			case "UserLogin": {// 登录，首次登录时注册
				String code = codes.get(p("PhoneNumber"));
				check(code != null && code.equals(p("CheckCode")), "验证码错误");
				JsonObject u = find("users", "PhoneNumber", p("PhoneNumber"));
				if (u == null) {
					u = new JsonObject();
					u.addProperty("UserName", p("PhoneNumber"));
					u.addProperty("PhoneNumber", p("PhoneNumber"));
					u.addProperty("CreateDate", LocalDate.now().toString());
					u.addProperty("Balance", "0");
					u.addProperty("UserID", String.valueOf(db.getAsJsonArray("users").size() + 1));
					db.getAsJsonArray("users").add(u);
				}
				result(r, List.of(u), 1);
				break;
			}
			case "getUserInfo": {// 用户信息
				JsonObject u = find("users", "PhoneNumber", p("PhoneNumber"));
				check(u != null, "用户不存在");
				result(r, List.of(u), 1);
				break;
			}
			case "createOrder":
			case "createUserOrder": {// 下单，指定的司机空闲时直接接单
				check(!p("address").isEmpty(), "请填写地址");
				JsonObject u = find("users", "PhoneNumber", p("phoneNumber"));
				JsonObject d = find("drivers", "DriverID", p("driverId"));
				JsonObject o = new JsonObject();
				String no = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++orderSeq);
				o.addProperty("OrderNumber", no);
				o.addProperty("Orderprice", "0");
				o.addProperty("StartDate", minute(p("userDate")));
				o.addProperty("StartAddress", p("address"));
				o.addProperty("EndAddress", "");
				o.addProperty("UserName", u == null ? p("phoneNumber") : s(u, "UserName"));
				o.addProperty("PhoneNumber", p("phoneNumber"));
				o.addProperty("PhoneKey", p("PhoneKey"));
				o.addProperty("DriverID", d != null && s(d, "Status").equals("1") ? s(d, "DriverID") : "");
				o.addProperty("Latitude", p("latitude"));
				o.addProperty("Longitude", p("longitude"));
				o.addProperty("PeopleCount", p("peoplecount"));
				o.addProperty("AddressID", p("AddressID"));
				db.getAsJsonArray("orders").add(o);
				r.addProperty("orderNumber", no);
				break;
			}
			case "updateOrder": {// 派单或查询订单状态
				JsonObject o = find("orders", "OrderNumber", p("orderNumber"));
				check(o != null, "订单不存在");
				if (s(o, "DriverID").isEmpty() && p("requestType").equals(Constants.RequestType.UPDATE.getValue())) {
					double[] at = point(s(o, "Latitude"), s(o, "Longitude"));
					JsonObject best = null;
					double min = Double.MAX_VALUE;
					for (JsonObject d : list("drivers")) {
						double k = km(at, d);
						if (s(d, "Status").equals("1") && k < min) {
							min = k;
							best = d;
						}
					}
					if (best != null) {
						o.addProperty("DriverID", s(best, "DriverID"));
					}
				}
				JsonObject d = find("drivers", "DriverID", s(o, "DriverID"));
				r.addProperty("orderstatus", d == null ? "1" : "3");
				r.addProperty("driverName", d == null ? "" : s(d, "Name"));
				break;
			}
			case "getMyOrder": {// 我的订单，新的在前
				List<JsonObject> rows = new ArrayList<>();
				for (JsonObject o : list("orders")) {
					if (p("UserPhoneNumber").isEmpty() ? !p("PhoneKey").isEmpty() && s(o, "PhoneKey").equals(p("PhoneKey")) : s(o, "PhoneNumber").equals(p("UserPhoneNumber"))) {
						JsonObject row = new JsonObject();
						for (String k : new String[] {"OrderNumber", "Orderprice", "StartDate", "StartAddress", "EndAddress", "UserName", "DriverID"}) {
							row.addProperty(k, s(o, k));
						}
						JsonObject d = find("drivers", "DriverID", s(o, "DriverID"));
						row.addProperty("Name", d == null ? "" : s(d, "Name"));
						row.addProperty("DriverPhoneNumber", d == null ? "" : s(d, "PhoneNumber"));
						rows.add(0, row);
					}
				}
				page(r, rows);
				break;
			}
			case "getUserCalls": {// 叫过的司机
				List<JsonObject> orders = list("orders");
				Collections.reverse(orders);
				List<JsonObject> rows = new ArrayList<>();
				Set<String> seen = new HashSet<>();
				for (JsonObject o : orders) {
					JsonObject d = find("drivers", "DriverID", s(o, "DriverID"));
					if (d != null && !p("PhoneKey").isEmpty() && s(o, "PhoneKey").equals(p("PhoneKey")) && seen.add(s(d, "DriverID"))) {
						rows.add(driverRow(d, new double[] {LAT, LNG}));
					}
				}
				page(r, rows);
				break;
			}
			case "getCity": {
				List<JsonObject> rows = list("cities");
				result(r, rows, rows.size());
				break;
			}
			case "getPriceByAddressID": {// 城市价格及说明
				String id = p("strAddressID");
				check(find("cities", "AddressID", id) != null, "城市不存在");
				List<JsonObject> rows = new ArrayList<>();
				for (JsonObject o : list("prices")) {
					if (s(o, "AddressId").equals(id)) {
						rows.add(o);
					}
				}
				result(r, rows, rows.size());
				JsonArray note = new JsonArray();
				for (JsonObject o : list("note")) {
					if (s(o, "AddressId").equals(id)) {
						note.add(o);
					}
				}
				r.add("note", note);
				break;
			}
			case "phoneVersion": {// 版本检查
				int client = integer(p("versionCode"), 0);
				r.addProperty("PhoneCalls", s(db, "PhoneCalls"));
				JsonObject newest = null;
				boolean forced = false;
				for (JsonObject v : list("versions")) {
					int c = integer(s(v, "versionCode"), 0);
					if (c > client) {
						forced |= s(v, "upgrade").equals("0");
						if (newest == null || c > integer(s(newest, "versionCode"), 0)) {
							newest = v;
						}
					}
				}
				if (newest == null) {
					r.addProperty("respMessage", "最新客户端版本,不需升级");
				} else {
					JsonObject v = newest.deepCopy();
					v.addProperty("upgrade", forced ? "0" : "");
					v.addProperty("clientUrl", host() + "/download/daijia.apk");
					v.addProperty("clientVersion", "android");
					result(r, List.of(v), 1);
				}
				break;
			}
			case "couponUsageE": {// 绑定优惠券
				check(!p("PhoneNumber").isEmpty(), "请先登录");
				JsonObject c = find("coupons", "CouponNumber", p("CouponNumber"));
				check(c != null, "优惠券不存在");
				check(!s(c, "Used").equals("1"), "优惠券已被使用");
				c.addProperty("Used", "1");
				c.addProperty("PhoneNumber", p("PhoneNumber"));
				break;
			}
			case "getShare": {// 分享内容和邀请码
				String yao = String.format("%06X", p("PhoneKey").hashCode() & 0xFFFFFF);
				r.addProperty("shareContent", String.format(s(db, "shareText"), yao));
				r.addProperty("YaoCode", yao);
				r.addProperty("Count", String.valueOf(shares.merge(p("PhoneKey"), 1, Integer::sum)));
				r.addProperty("Consumerkey", s(db, "Consumerkey"));
				r.addProperty("Consummersecret", s(db, "Consummersecret"));
				break;
			}
			case "addOpinion": {
				check(!p("OpinionContent").isEmpty(), "请填写意见内容");
				opinions.add(p("OpinionContent"));
				break;
			}
			case "addUserCalls": {
				calls.add(q);
				break;
			}
			default:
				throw new Fail("404", "没有这个接口");
			}
		} catch (RuntimeException e) {
			if (!(e instanceof Fail)) {
				e.printStackTrace();
			}
			r = e instanceof Fail ? base(((Fail) e).code, e.getMessage()) : base("999", "服务器内部错误");
			// 出错时也带上各接口读取的字段
			for (String k : new String[] {"orderNumber", "orderstatus", "driverName", "CheckCode", "PhoneCalls", "shareContent", "YaoCode", "Count", "Consumerkey", "Consummersecret"}) {
				r.addProperty(k, "");
			}
			r.add("note", new JsonArray());
		}
		return r;
	}

	private static JsonObject base(String code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("version", "1.0");
		r.addProperty("charset", "utf-8");
		r.addProperty("respCode", code);
		r.addProperty("respMessage", message);
		r.addProperty("sign", "");
		result(r, List.of(), 0);
		return r;
	}

	private static void result(JsonObject r, List<JsonObject> rows, int sum) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		r.addProperty("sumCount", String.valueOf(sum));
		r.addProperty("curCount", String.valueOf(rows.size()));
		r.add("respResult", a);
	}

	// 分页，pageIndex 从 0 开始
	private void page(JsonObject r, List<JsonObject> rows) {
		int size = integer(p("pageSize"), 10);
		size = size > 0 ? size : 10;
		int from = (int) Math.min(rows.size(), Math.max(0L, integer(p("pageIndex"), 0)) * size);
		result(r, rows.subList(from, from + Math.min(rows.size() - from, size)), rows.size());
	}

	// 司机行：距离按应用发来的位置计算，坐标换成应用画图用的百度坐标
	private JsonObject driverRow(JsonObject d, double[] at) {
		JsonObject o = d.deepCopy();
		double[] bd = baidu(Double.parseDouble(s(d, "Latitude")), Double.parseDouble(s(d, "Longitude")));
		o.addProperty("Latitude", String.format(Locale.ROOT, "%.6f", bd[0]));
		o.addProperty("Longitude", String.format(Locale.ROOT, "%.6f", bd[1]));
		o.addProperty("distance", String.format(Locale.ROOT, "%.2f", km(at, d)));
		o.addProperty("Photos", host() + "/photo/" + s(d, "DriverID") + ".png");
		return o;
	}

	// 球面距离，公里
	private static double km(double[] at, JsonObject d) {
		double lat = Double.parseDouble(s(d, "Latitude")), lng = Double.parseDouble(s(d, "Longitude"));
		double a = Math.pow(Math.sin(Math.toRadians(lat - at[0]) / 2), 2)
				+ Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(Math.toRadians(lng - at[1]) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	// 国测局坐标转百度坐标（常用的公开公式），返回 {纬度, 经度}
	private static double[] baidu(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	// 应用发来的预约时间以下划线代替空格（yyyy-MM-dd_HH:mm），按种子的格式保存
	private static String minute(String sent) {
		try {
			return LocalDateTime.parse(sent.replace('_', ' '), MINUTE).format(MINUTE);
		} catch (DateTimeParseException e) {
			throw new Fail("001", "预约时间有误");
		}
	}

	// 纬度、经度，无效时用默认位置
	private static double[] point(String lat, String lng) {
		try {
			double a = Double.parseDouble(lat), b = Double.parseDouble(lng);
			if (Double.isFinite(a) && Double.isFinite(b)) {
				return new double[] {a, b};
			}
		} catch (NumberFormatException e) {
			// 用默认位置
		}
		return new double[] {LAT, LNG};
	}

	private static int integer(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private String p(String key) {
		return q.getOrDefault(key, "");
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<>();
		db.getAsJsonArray(name).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new Fail("001", message);
		}
	}

	// 业务错误
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}
}
