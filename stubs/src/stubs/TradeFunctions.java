/*
 * Stand-in for the request handling of the broker's trade server, which the app can't reach here:
 * every function code the app's TradeManager (and its request tasks) sends, answered with the
 * fields its reply handlers and the trade pages read, computed from TradeBook. The reply code is
 * the request's plus one; a refusal repeats the request's code with 21009 (error code) and 21008
 * (error text).
 */
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.MarketData.Symbol;
import stubs.TradeBook.Account;
import stubs.TradeBook.BankLink;
import stubs.TradeBook.Cash;
import stubs.TradeBook.Deal;
import stubs.TradeBook.Flow;
import stubs.TradeBook.FundHolding;
import stubs.TradeBook.FundOrder;
import stubs.TradeBook.Holding;
import stubs.TradeBook.Order;
import stubs.TradeBook.Refused;
import stubs.TradeBook.Session;
import stubs.TradeWire.Record;

/** Turns one request record into one reply record. Callers hold the book's lock. */
final class TradeFunctions {
	private static final String[] CURRENCY_NAMES = {"人民币", "美元", "港币"};

	private final TradeServer server;
	private final TradeBook book;
	private final TradeData data;

	TradeFunctions(TradeServer server, TradeBook book) {
		this.server = server;
		this.book = book;
		this.data = book.data;
	}

	/** The reply of one request; refusals become failure records. */
	Record answer(Record req) {
		int fid = req.function();
		try {
			book.matchAll();
			Record r = dispatch(fid, req);
			return r != null ? r : TradeWire.failure(fid, -1, "不支持的功能号 " + fid);
		} catch (Refused e) {
			return TradeWire.failure(fid, e.code, e.getMessage());
		} catch (RuntimeException e) {
			server.log("function " + fid + " failed: " + e);
			return TradeWire.failure(fid, -99, "系统忙，请稍后再试");
		}
	}

	private Record dispatch(int fid, Record q) {
		switch (fid) {
		// ------------------------------------------------ public, no session
		case 13028:
			return smsRegister(q);
		case 13054:
			return smsCode(q);
		case 13056:
			return ok(fid).set("2007", data.option("smsNumbers", "10690000,移动,10655000,联通"))
					.set("1208", data.option("smsText", "KT"));
		case 13064:
			return serverInfo(fid);
		case 13084:
			return checkCode(q);
		case 13008:
			return bind(q);
		case 12010:
			return accountTypes(q);
		case 12058:
			return areas(q);
		case 12056:
			return departments(q);
		case 11100:
			return login(q);
		case 12120:
			return openMobile(q);
		case 12234:
			return marginLogin(q);
		default:
			break;
		}
		Session s = session(q);
		Account a = s.account;
		Account c = book.credit(s);
		switch (fid) {
		case 12064:
			return dict(q);
		case 11154:
			return holders(fid, q, a);
		case 11102:
			return quote(q, a);
		case 11104:
			return capital(fid, q, a);
		case 12132:
			return capital(fid, q, c);
		case 11106:
			return changeTradePassword(q, a);
		case 11108:
			return changeFundPassword(q, a);
		case 13068:
			return registerComm(q, a);
		case 13070:
			return changeComm(q, a);
		case 11110:
			return maxQuantity(fid, q, a);
		case 12020:
			return heldSharesOrder(fid, q, a, symbolOf(q));
		case 12124:
			return creditAvailable(q, c);
		case 11146:
			// the ordinary account a margin session verified (queryHoldingWithPassword: 1016, 1030)
			if (!isCredit(q) && s.common != null && s.common.fundAccount.equals(q.str("1016"))
					&& s.common.tradePwd.equals(q.str("1030"))) {
				return holdings(fid, q, s.common);
			}
			return holdings(fid, q, isCredit(q) ? c : a);
		case 12130:
			return holdings(fid, q, c);
		case 11116:
			return entrust(fid, q, a, true);
		case 12018:
			return fundTrade(q, a);
		case 12072:
			return entrust(fid, q, a, false);
		case 12150:
			return collateralTransfer(q, s, c);
		case 12026:
			if ("5".equals(q.str("1026")) || "6".equals(q.str("1026"))) {
				return repay(q, c);
			}
			// fall through: a margin order
		case 12134:
			return entrust(fid, q, c, fid == 12134 || fid == 12026);
		case 11114:
		case 12136:
		case 12182:
			return cancel(fid, q, fid == 11114 ? a : c);
		case 11132:
		case 12140:
			return orderTable(fid, q, fid == 11132 ? a : c, true);
		case 11134:
		case 12138:
		case 11136:
		case 12144:
			return orderTable(fid, q, fid == 11134 || fid == 11136 ? a : c, false);
		case 12074:
			return quoteTransfers(fid, q, a);
		case 12180:
			return creditCancelList(fid, q, c);
		case 11140:
		case 11142:
		case 12142:
		case 12146:
		case 11152:
			return dealTable(fid, q, fid == 12142 || fid == 12146 ? c : a);
		case 11150:
		case 12148:
		case 11164:
			return flowTable(fid, q, fid == 12148 ? c : a, -1);
		case 11148:
			return ipoNumbers(fid, q, a);
		case 12024:
			return lottery(fid, q, a);
		case 13082:
			return newStocks(fid, q);
		case 11130:
			return banks(fid, a);
		case 11122:
			return bankTransfer(q, a);
		case 11126:
			return bankBalance(q, a);
		case 12534:
			return transferRecords(fid, q, a);
		case 12092:
			return mergedAccounts(fid, q, a);
		case 12094:
		case 12100:
			return allocate(fid, q, a);
		case 12096:
		case 12098:
			return allocations(fid, q, a);
		case 12052:
			return profile(a);
		case 11916:
			return fundInfo(q);
		case 11924:
			return companies(fid, q);
		case 11926:
			return taAccounts(fid, q, a);
		case 11918:
			return openFundAccount(q, a);
		case 11906:
			return fundHoldings(fid, q, a);
		case 11900:
			return fundOrder(q, a);
		case 11904:
			return fundConvert(q, a);
		case 11902:
			return book.cancelFund(a, q.str("1042")) ? msg(fid, "撤单请求已提交")
					: refuse(-81, "该委托不能撤单");
		case 11908:
			return fundOrders(fid, q, a);
		case 11912:
			return fundDeals(fid, q, a);
		case 11914:
			return dividend(q, a);
		case 12184:
			return riskQuestions(fid, q);
		case 12186:
			return riskAnswers(q, a);
		case 12078:
			return riskLevels(fid);
		case 12122:
			return creditAssets(fid, q, c);
		case 12126:
		case 12028:
			return contracts(fid, q, c, fid == 12126);
		case 12320:
		case 12322:
		case 12324:
		case 12468:
			return paged(fid, q, new ArrayList<>());
		case 12050:
		case 12152:
		case 12154:
			return creditTargets(fid, q);
		case 12326:
			return creditInfo(c);
		case 12332:
			return boardQuery(q, a);
		case 12334:
			return boardApply(q, a);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Record ok(int fid) {
		return new Record(fid + 1);
	}

	private static Record msg(int fid, String text) {
		return ok(fid).row(fields("1208", text));
	}

	private static Record refuse(int code, String text) {
		throw new Refused(code, text);
	}

	static Map<String, String> fields(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put(kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	private Session session(Record q) {
		Session s = book.session(q.str("21010"));
		if (s == null) {
			throw new Refused(-100, "会话已失效，请重新登录");
		}
		return s;
	}

	private static boolean isCredit(Record q) {
		return "1".equals(q.str("1552"));
	}

	private static int intOf(String s, int def) {
		try {
			return s == null || s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static BigDecimal amountOf(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			throw new Refused(-71, "金额不正确");
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String price(BigDecimal v, int decimals) {
		return v.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	private static String currencyName(int c) {
		return c >= 0 && c < CURRENCY_NAMES.length ? CURRENCY_NAMES[c] : String.valueOf(c);
	}

	private static String ymd(LocalDateTime t) {
		return t.format(TradeBook.YMD);
	}

	private static String hms(LocalDateTime t) {
		return t.format(TradeBook.HMS);
	}

	/** Rows 1206 (start) .. + 1277 (count; 0 or empty = all), with 1289 = the total. */
	private static Record paged(int fid, Record q, List<Map<String, String>> rows) {
		int start = Math.max(0, intOf(q.str("1206"), 0));
		int count = intOf(q.str("1277"), 0);
		int end = count <= 0 ? rows.size() : Math.min(rows.size(), start + count);
		Record r = ok(fid).set("1289", rows.size());
		List<Map<String, String>> t = r.table();
		for (int i = start; i < end; i++) {
			t.add(rows.get(i));
		}
		return r;
	}

	/** The 1022/1023 date range (yyyyMMdd; empty = open). */
	private static boolean inRange(LocalDateTime t, Record q) {
		String d = ymd(t);
		String from = q.str("1022");
		String to = q.str("1023");
		return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
	}

	private static String directionName(Order o) {
		return o.buy ? "买入" : "卖出";
	}

	// ---------------------------------------------------------------- phones and activation

	private Record smsRegister(Record q) {
		String phone = q.str("2002");
		String code = book.smsRegister(phone);
		server.log("SMS to " + phone + ": " + code);
		return msg(13028, "验证码已发送至手机" + phone + "，请查收短信");
	}

	private Record smsCode(Record q) {
		String phone = q.str("2002");
		String code = book.code(phone);
		if (code == null) {
			throw new Refused(-2, "该手机号码尚未注册，请先发送短信注册");
		}
		return ok(13054).set("2007", TradeBook.xorHex(code, phone));
	}

	private Record serverInfo(int fid) {
		String phone = server.devicePhone();
		if (phone == null || phone.isEmpty()) {
			throw new Refused(-3, "未能识别本机号码");
		}
		String code = book.code(phone);
		if (code == null) {
			code = book.smsRegister(phone);
		}
		return ok(fid).set("2002", phone).set("2007", TradeBook.xorHex(code, phone));
	}

	private Record checkCode(Record q) {
		String phone = q.str("2002");
		String code = book.code(phone);
		String sent = q.str("2007");
		if (code == null || phone.isEmpty() || !code.equals(TradeBook.decodeXor(sent, phone))) {
			return TradeWire.failure(13084, -4, "手机验证码错误");
		}
		return msg(13084, "手机验证码正确");
	}

	private Record bind(Record q) {
		String phone = q.str("2002");
		if (!book.bind(phone, q.str("2007"))) {
			return TradeWire.failure(13008, -5, "手机号码或激活码不正确");
		}
		String account = book.phoneAccount(phone);
		Account a = account.isEmpty() ? null : book.find(account);
		return ok(13008).set("32003", a != null ? "1" : "0")
				.set("32002", a != null ? a.name + " " + a.dept : "请选择营业部后登录");
	}

	// ---------------------------------------------------------------- login

	private Record accountTypes(Record q) {
		Record r = ok(12010);
		List<Map<String, String>> t = r.table();
		for (String type : data.accountTypes) {
			t.add(fields("1021", type));
		}
		return r;
	}

	private Record areas(Record q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] a : data.areas) {
			rows.add(fields("1296", a[1], "1295", a[0]));
		}
		return paged(12058, q, rows);
	}

	private Record departments(Record q) {
		String area = q.str("1295");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] d : data.depts) {
			if (area.isEmpty() || d[2].equals(area)) {
				rows.add(fields("1006", d[1], "1005", d[0]));
			}
		}
		return paged(12056, q, rows);
	}

	/** Checks account, password, department, the mobile flag and the extra verification of a login. */
	private Account checkLogin(int fid, Record q) {
		String login = q.str("1016");
		Account a = book.findForLogin(login, q.str("1021"));
		if (a == null || !a.tradePwd.equals(q.str("1030"))) {
			throw new Refused(-10, "账号或交易密码错误");
		}
		String dept = q.str("1005");
		if (!dept.isEmpty() && !a.dept.isEmpty() && !dept.equals(a.dept)) {
			throw new Refused(-11, "该账号不属于所选营业部");
		}
		return a;
	}

	private Record login(Record q) {
		Account a = checkLogin(11100, q);
		if (!a.mobile) {
			return TradeWire.failure(11100, -12, "该账号尚未开通手机委托").set("1459", "1");
		}
		String authType = q.str("1332");
		String auth = q.header.get("1324");
		if (auth != null || !authType.isEmpty()) {
			String v = auth == null ? "" : auth;
			if (authType.equals("0") && auth == null) {
				// verify type 4 (captcha): the device checked the code it showed and sends only 1332 = 0
			} else if (authType.isEmpty() || authType.equals("0")) {
				if (!a.commPwd.isEmpty() && !a.commPwd.equals(v)) {
					throw new Refused(-13, "通讯密码错误");
				}
				if (v.isEmpty()) {
					throw new Refused(-13, "请输入通讯密码");
				}
			} else if (authType.equals("2") || authType.equals("5")) {
				if (v.isEmpty() || (!a.token.isEmpty() && !a.token.equals(v))) {
					throw new Refused(-14, "动态口令错误");
				}
			}
		}
		Session s = book.open(a, q.str("1016"));
		LocalDateTime now = book.now();
		String dictKey = server.dictKey();
		boolean sendDict = server.dictInLogin() && !data.dict.isEmpty() && !dictKey.equals(q.str("1329"));
		Map<String, String> f = fields("21010", s.token, "1207", "0", "1005", a.dept, "1016", q.str("1016"), "1017",
				a.fundAccount, "1018", a.name, "1215", ymd(now), "1216", hms(now), "1329", dictKey, "1460",
				a.commPwd.isEmpty() ? "1" : "0", "1403", "1", "1562", "0", "1393", "0", "1249", a.credit ? "1" : "0");
		// the other account of the pair: an ordinary account's margin account; a margin account's
		// ordinary account, which its collateral transfer (TransferPage) verifies by 12234
		Account pair = a.credit ? book.ordinaryOf(a) : a.link.isEmpty() ? null : book.find(a.link);
		if (pair != null) {
			f.put("1755", pair.fundAccount);
			f.put("1756", "0");
		}
		f.put("1570", "1");
		f.put("1563", "0");
		f.put("1831", pair == null ? "0" : "1");
		f.put("1832", "0");
		if (server.dictInLogin()) {
			f.put("1331", sendDict ? "01" : "00");
		}
		Record r = ok(11100).row(f);
		List<Map<String, String>> accounts = r.table();
		for (String[] h : a.holders) {
			accounts.add(fields("1021", h[0], "1019", h[1], "1394", "0"));
		}
		if (sendDict) {
			r.tables.add(dictRows());
		}
		return r;
	}

	private Record openMobile(Record q) {
		Account a = checkLogin(12120, q);
		a.mobile = true;
		return msg(12120, "手机委托已开通，请重新登录");
	}

	private Record marginLogin(Record q) {
		Session s = session(q);
		Account c = book.findForLogin(q.str("1016"), q.str("1021"));
		if (c == null || !c.tradePwd.equals(q.str("1030"))) {
			throw new Refused(-10, "信用账号或密码错误");
		}
		if (s.account.credit) {
			s.common = c;
		} else {
			s.credit = c;
		}
		Record r = ok(12234).set("1016", c.fundAccount);
		List<Map<String, String>> t = r.table();
		for (String[] h : c.holders) {
			t.add(fields("1021", h[0], "1019", h[1], "1016", c.fundAccount));
		}
		return r;
	}

	// ---------------------------------------------------------------- dictionary

	/**
	 * 1326 rows "fid,count,code=name:,..." of every X line. The app's list of ids (1325) is not
	 * applied: the login list depends on the trade mode at the time of the login, and an unchanged
	 * dictionary key would keep a dictionary that lacks 12327 for good.
	 */
	private List<Map<String, String>> dictRows() {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map.Entry<String, List<String[]>> e : data.dict.entrySet()) {
			StringBuilder s = new StringBuilder(e.getKey()).append(',').append(e.getValue().size()).append(',');
			for (String[] p : e.getValue()) {
				s.append(p[0]).append('=').append(p[1]).append(":,");
			}
			rows.add(fields("1326", s.toString()));
		}
		return rows;
	}

	private Record dict(Record q) {
		Record r = ok(12064);
		r.tables.add(dictRows());
		return r;
	}

	// ---------------------------------------------------------------- accounts and cash

	private Record holders(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] h : a.holders) {
			rows.add(fields("1021", h[0], "1019", h[1], "1017", a.fundAccount));
		}
		return paged(fid, q, rows);
	}

	/** A cash row (11105, 12133, 12093): 1415 = 1 marks the client's main fund account, whose rows the app shows. */
	private Map<String, String> cashRow(Account a, int currency) {
		Cash c = a.cash(currency);
		BigDecimal mv = book.marketValue(a, currency);
		BigDecimal profit = TradeBook.ZERO;
		for (Holding h : a.holdings.values()) {
			if (TradeBook.currencyOf(h.symbol) == currency) {
				profit = profit.add(TradeBook.money(book.last(h.symbol).multiply(BigDecimal.valueOf(h.quantity)))
						.subtract(h.cost));
			}
		}
		BankLink bank = null;
		for (BankLink b : a.banks) {
			if (b.currency == currency) {
				bank = b;
				break;
			}
		}
		return fields("1028", String.valueOf(currency), "1077", money(c.balance), "1078", money(c.available()), "1079",
				money(c.available()), "1065", money(mv), "1087", money(c.balance.add(mv)), "1064", money(profit),
				"1415", a.main.isEmpty() ? "1" : "0", "1017", a.fundAccount, "1471", "0.00", "1490", "0.00", "1186",
				bank == null ? "" : bank.code, "1187", bank == null ? "" : bank.name);
	}

	private Record capital(int fid, Record q, Account a) {
		int only = intOf(q.str("1028"), -1);
		Record r = ok(fid);
		List<Map<String, String>> t = r.table();
		for (Integer c : a.cash.keySet()) {
			if (only < 0 || only == c) {
				t.add(cashRow(a, c));
			}
		}
		if (t.isEmpty()) {
			t.add(cashRow(a, Math.max(0, only)));
		}
		return r;
	}

	private Record mergedAccounts(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Account m : book.family(a)) {
			for (Integer c : m.cash.keySet()) {
				rows.add(cashRow(m, c));
			}
		}
		return paged(fid, q, rows);
	}

	private Record changeTradePassword(Record q, Account a) {
		String pwd = q.str("1032");
		if (pwd.isEmpty()) {
			throw new Refused(-20, "新密码不能为空");
		}
		a.tradePwd = pwd;
		return msg(11106, "交易密码修改成功");
	}

	private Record changeFundPassword(Record q, Account a) {
		if (!a.fundPwd.equals(q.str("1031"))) {
			throw new Refused(-21, "原资金密码错误");
		}
		if (q.str("1033").isEmpty()) {
			throw new Refused(-20, "新密码不能为空");
		}
		a.fundPwd = q.str("1033");
		return msg(11108, "资金密码修改成功");
	}

	private Record registerComm(Record q, Account a) {
		String pwd = q.str("1324");
		if (pwd.length() < 6 || pwd.length() > 10) {
			throw new Refused(-22, "通讯密码长度必须在6-10位之间");
		}
		a.commPwd = pwd;
		return ok(13068).set("1208", "通讯密码注册成功");
	}

	/** 13070: 1324 the old communication password, 1028 the new one (as PasswordUpdateView sends them). */
	private Record changeComm(Record q, Account a) {
		if (!a.commPwd.equals(q.str("1324"))) {
			throw new Refused(-23, "原通讯密码错误");
		}
		if (q.str("1028").isEmpty()) {
			throw new Refused(-20, "新密码不能为空");
		}
		a.commPwd = q.str("1028");
		return ok(13070).set("1208", "通讯密码修改成功");
	}

	private Record profile(Account a) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("1018", a.name);
		p.put("1017", a.fundAccount);
		for (String k : new String[] {"1182", "1185", "1290", "2002", "1025"}) {
			p.put(k, "");
		}
		p.putAll(a.profile);
		return ok(12052).row(p);
	}

	// ---------------------------------------------------------------- quotes, holdings, orders

	private Symbol symbolOf(Record q) {
		Symbol s = book.symbol(q.str("1036"), q.str("1021"));
		if (s == null) {
			throw new Refused(-52, "证券代码不存在");
		}
		return s;
	}

	private Record quote(Record q, Account a) {
		Symbol s = symbolOf(q);
		MarketModel.Quote qt = book.quote(s);
		int[][] lv = book.model.book(qt, false);
		String[] keys = {"1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167", "1162", "1156", "1151",
				"1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155"};
		Map<String, String> f = fields("1021", String.valueOf(TradeBook.typeOf(s)), "1037", s.name, "1036", s.shortCode);
		for (int i = 0; i < 10; i++) {
			f.put(keys[i * 2], price(BigDecimal.valueOf(lv[i][0], s.decimals), s.decimals));
			f.put(keys[i * 2 + 1], String.valueOf(lv[i][1] * (long) s.kind.lot));
		}
		f.put("1181", price(book.last(s), s.decimals));
		f.put("1178", price(BigDecimal.valueOf(qt.preClose(), s.decimals), s.decimals));
		f.put("1172", price(book.limitUp(s), s.decimals));
		f.put("1173", price(book.limitDown(s), s.decimals));
		f.put("1019", a.holder(TradeBook.typeOf(s)));
		f.put("3801", String.valueOf(s.decimals));
		return ok(11102).row(f);
	}

	private Map<String, String> holdingRow(Account a, Holding h) {
		Symbol s = h.symbol;
		BigDecimal last = book.last(s);
		BigDecimal mv = TradeBook.money(last.multiply(BigDecimal.valueOf(h.quantity)));
		BigDecimal costPrice = h.quantity == 0 ? BigDecimal.ZERO
				: h.cost.divide(BigDecimal.valueOf(h.quantity), 3, RoundingMode.HALF_UP);
		int type = TradeBook.typeOf(s);
		return fields("1036", s.shortCode, "1037", s.name, "1060", String.valueOf(h.quantity), "1061",
				String.valueOf(book.sellable(h)), "1181", price(last, s.decimals), "1062", costPrice.toPlainString(),
				"1064", money(mv.subtract(h.cost)), "1065", money(mv), "1019", a.holder(type), "1021",
				String.valueOf(type), "1004", TradeBook.exchangeName(s), "1028",
				String.valueOf(TradeBook.currencyOf(s)), "1132", String.valueOf(h.quantity), "1559",
				String.valueOf(h.frozen), "1231", "0.00", "1560", "0.00", "1017", a.fundAccount);
	}

	/** 11146/12130: the holdings table, or with a code (1036) that holding's row (sellable quantity). */
	private Record holdings(int fid, Record q, Account a) {
		String code = q.str("1036");
		String holder = q.str("1019");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Holding h : a.holdings.values()) {
			if (!code.isEmpty() && !h.symbol.shortCode.equals(code) && !h.symbol.code.equalsIgnoreCase(code)) {
				continue;
			}
			if (!code.isEmpty() && !holder.isEmpty() && !holder.equals(a.holder(TradeBook.typeOf(h.symbol)))
					&& a.holders.stream().anyMatch(x -> x[1].equals(holder))) {
				continue;
			}
			rows.add(holdingRow(a, h));
		}
		return paged(fid, q, rows);
	}

	private Record maxQuantity(int fid, Record q, Account a) {
		Symbol s = symbolOf(q);
		// 70 fund split, 71 fund merge (FundSplitMergePanel): out of the shares held
		boolean buy = intOf(q.str("1026"), 0) % 2 == 0 && intOf(q.str("1026"), 0) != 70;
		BigDecimal p = amountOf(q.str("1041"));
		long n = book.maxQuantity(a, s, buy, p);
		return ok(fid).row(fields("1061", String.valueOf(n), "1019", a.holder(TradeBook.typeOf(s)), "1037", s.name));
	}

	private Record creditAvailable(Record q, Account c) {
		if ("5".equals(q.str("1026")) || "6".equals(q.str("1026"))) {
			return repayable(q, c);
		}
		Symbol s = symbolOf(q);
		boolean buy = TradeBook.buys(12124, intOf(q.str("1026"), 0));
		// a short sale (2) may sell as many as the account's cash covers
		long n = book.maxQuantity(c, s, buy || "2".equals(q.str("1026")), amountOf(q.str("1041")));
		return ok(12124).row(fields("1462", String.valueOf(n), "1463", "0.00", "1460", buy ? "可买数量" : "可卖数量",
				"1568", ""));
	}

	/**
	 * Orders: 11116 (stock), 12072 (quote transfer, 1026 64..69 kept as the direction),
	 * 12026/12134 (margin account). A risk-warning stock
	 * with 1396 = 1 and no 1515 = 1 gets a warning text without 1042 (the app then asks and sends
	 * again confirmed).
	 */
	private Record entrust(int fid, Record q, Account a, boolean checkRisk) {
		String code = q.str("1036");
		Symbol s = book.symbol(code, q.str("1021"));
		if (checkRisk && s != null && "1".equals(q.str("1396")) && !"1".equals(q.str("1515"))
				&& TradeBook.riskWarning(s)) {
			return msg(fid, s.name + "为风险警示股票，是否继续委托？");
		}
		String direction = q.str("1026");
		if (fid == 11116 && (direction.equals("70") || direction.equals("71"))) {
			return heldSharesOrder(fid, q, a, s);
		}
		String holder = q.str("1019").isEmpty() ? q.str("1003") : q.str("1019");
		Order o = book.place(a, fid, direction, q.str("1021"), holder, code, q.str("1041"), q.str("1040"));
		return ok(fid).row(fields("1042", o.no, "1208", "委托已提交，合同号：" + o.no));
	}

	/**
	 * 11116 with 1026 70 (split) or 71 (merge) of fund shares (FundSplitMergePanel) and 12020 warrant
	 * exercise (WarrantPanel): 1040 checked against the shares held and accepted; the stub keeps no
	 * sub-funds and no exercise results, so the holding stays as it is.
	 */
	private Record heldSharesOrder(int fid, Record q, Account a, Symbol s) {
		Holding h = s == null ? null : a.holdings.get(s.code);
		long n = intOf(q.str("1040"), 0);
		if (h == null || n <= 0 || n > book.sellable(h)) {
			throw new Refused(-72, "可用份额不足");
		}
		String no = book.newOrderNo();
		return ok(fid).row(fields("1042", no, "1208", "委托已提交，合同号：" + no));
	}

	/**
	 * 12150: collateral transfer of 1040 shares of 1036 between the ordinary account (verified by
	 * 12234 in a margin session, else the session's own) and the margin account: 1026 1 in (to the
	 * margin account), 2 out.
	 */
	private Record collateralTransfer(Record q, Session s, Account c) {
		Account common = s.common != null ? s.common : s.account != c ? s.account : book.ordinaryOf(c);
		if (common == null) {
			throw new Refused(-92, "请先验证普通账户");
		}
		boolean in = "1".equals(q.str("1026"));
		Account from = in ? common : c;
		Account to = in ? c : common;
		Symbol sym = symbolOf(q);
		Holding h = from.holdings.get(sym.code);
		long n = intOf(q.str("1040"), 0);
		if (h == null || n <= 0 || n > book.sellable(h)) {
			throw new Refused(-57, "可划转数量不足");
		}
		BigDecimal cost = h.cost.multiply(BigDecimal.valueOf(n)).divide(BigDecimal.valueOf(h.quantity), 2, RoundingMode.HALF_UP);
		h.quantity -= n;
		h.cost = h.cost.subtract(cost);
		if (h.quantity == 0) {
			from.holdings.remove(sym.code);
		}
		Holding t = to.holdings.computeIfAbsent(sym.code, k -> new Holding(sym));
		t.quantity += n;
		t.cost = t.cost.add(cost);
		String no = book.newOrderNo();
		return ok(12150).row(fields("1042", no, "1208", "担保品划转已提交，合同号：" + no));
	}

	/**
	 * 12018: an exchange-traded fund order of the trade account (FundTradeView): 1026 0 purchase or
	 * 2 subscription of 1040 yuan (bought at the latest price in whole lots), 1 redemption of 1040
	 * shares.
	 */
	private Record fundTrade(Record q, Account a) {
		String quantity = q.str("1040");
		Symbol s = book.symbol(q.str("1036"), q.str("1021"));
		if (!"1".equals(q.str("1026")) && s != null && amountOf(quantity) != null) {
			long shares = amountOf(quantity).divide(book.last(s), 0, RoundingMode.DOWN).longValue();
			quantity = String.valueOf(shares / s.kind.lot * s.kind.lot);
		}
		String holder = q.str("1019").isEmpty() ? q.str("1003") : q.str("1019");
		Order o = book.place(a, 12018, q.str("1026"), q.str("1021"), holder, q.str("1036"), "", quantity);
		return ok(12018).row(fields("1042", o.no, "1208", "委托已提交，合同号：" + o.no));
	}

	private Record cancel(int fid, Record q, Account a) {
		if (!book.cancel(a, q.str("1042"))) {
			throw new Refused(-80, "该委托已成交或已撤单，不能撤单");
		}
		return msg(fid, "撤单请求已提交，合同号：" + q.str("1042"));
	}

	private Map<String, String> orderRow(Order o) {
		int dec = o.symbol == null ? 2 : o.symbol.decimals;
		long cancelled = o.cancelled ? o.quantity - o.filled : 0;
		return fields("1036", o.code, "1037", o.name, "1026", o.direction, "1027", directionName(o), "1043", o.status(),
				"1040", String.valueOf(o.quantity), "1041", price(o.price, dec), "1039", hms(o.time), "1038", ymd(o.time),
				"1047", String.valueOf(o.filled), "1048", price(o.dealPrice, dec), "1054", String.valueOf(cancelled),
				"1042", o.no, "1019", o.holder, "1021", String.valueOf(o.type), "1003", o.holder, "1800", "", "1214",
				o.open() || (o.ipo && !o.cancelled) ? "1" : "0", "1044",
				money(o.price.multiply(BigDecimal.valueOf(o.quantity))), "1049",
				money(o.dealPrice.multiply(BigDecimal.valueOf(o.filled))), "1004", o.type == 3 || o.type == 5 ? "上海" : "深圳",
				"1017", o.account.fundAccount, "1028", String.valueOf(o.currency), "1083", directionName(o));
	}

	/** Orders of the account: all of today's (or of the date range), or only the cancellable ones. */
	private Record orderTable(int fid, Record q, Account a, boolean cancellable) {
		// the margin account's today's orders (12138) ask with 1026 = 2: all directions
		String dir = fid == 12138 && "2".equals(q.str("1026")) ? "" : q.str("1026");
		String code = q.str("1036");
		boolean history = fid == 11136 || fid == 12144;
		LocalDate today = book.today();
		List<Map<String, String>> rows = new ArrayList<>();
		for (Order o : book.orders(a)) {
			if (cancellable && !(o.open() || (o.ipo && !o.cancelled))) {
				continue;
			}
			if (history ? !inRange(o.time, q) : !o.time.toLocalDate().equals(today)) {
				continue;
			}
			if (!code.isEmpty() && !o.code.equals(code)) {
				continue;
			}
			if (!dir.isEmpty() && !cancellable && (dir.equals("23") ? !o.ipo : !dir.equals(o.direction))) {
				continue;
			}
			rows.add(orderRow(o));
		}
		return paged(fid, q, rows);
	}

	/**
	 * 12074: the quote-transfer orders (12072) of the account as the quote list shows them: of one
	 * type (1026 64..69), or all (empty 1026, the quote list), each with the seat (1059) and the
	 * agreement number (1347) a confirmation order names.
	 */
	private Record quoteTransfers(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Order o : book.orders(a)) {
			if (o.function == 12072 && (q.str("1026").isEmpty() || q.str("1026").equals(o.direction))) {
				Map<String, String> r = orderRow(o);
				r.putAll(fields("1346", o.no, "1059", "000001", "1018", a.name, "1024", "", "1248", hms(o.time), "1347",
						o.no, "1348", hms(book.now())));
				rows.add(r);
			}
		}
		return paged(fid, q, rows);
	}

	private Record creditCancelList(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Order o : book.orders(a)) {
			if (o.open()) {
				rows.add(orderRow(o));
			}
		}
		return paged(fid, q, rows);
	}

	private Map<String, String> dealRow(Deal d) {
		Order o = d.order;
		int dec = o.symbol.decimals;
		Map<String, String> f = orderRow(o);
		f.putAll(fields("1047", String.valueOf(d.quantity), "1048", price(d.price, dec), "1049", money(d.amount), "1046",
				hms(d.time), "1045", ymd(d.time), "3126", ymd(d.time), "1050", d.no, "1080",
				money(o.buy ? d.amount.negate() : d.amount), "1081", money(d.balanceAfter), "1137", "0.00", "1344", "0.00",
				"1345", "0.00", "1273", ""));
		return f;
	}

	private Record dealTable(int fid, Record q, Account a) {
		boolean history = fid != 11140 && fid != 12142;
		LocalDate today = book.today();
		String code = q.str("1036");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Deal d : book.deals(a)) {
			if (history ? !inRange(d.time, q) : !d.time.toLocalDate().equals(today)) {
				continue;
			}
			if (!code.isEmpty() && !d.order.code.equals(code)) {
				continue;
			}
			rows.add(dealRow(d));
		}
		return paged(fid, q, rows);
	}

	private Map<String, String> flowRow(Flow f) {
		return fields("1045", ymd(f.time), "1046", hms(f.time), "1083", f.business, "1080", money(f.amount), "1081",
				money(f.balance), "1047", f.quantity == 0 ? "" : String.valueOf(f.quantity), "1048",
				f.quantity == 0 ? "" : f.price.toPlainString(), "1036", f.code, "1037", f.name, "1028",
				String.valueOf(f.currency), "1017", f.account.fundAccount, "1042", f.no, "1186", f.bankCode, "1187",
				f.bankName);
	}

	private Record flowTable(int fid, Record q, Account a, int kind) {
		int currency = intOf(q.str("1028"), -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Flow f : book.flows(a)) {
			if (inRange(f.time, q) && (currency < 0 || currency == 9 || currency == f.currency)
					&& (kind < 0 || kind == f.kind)) {
				rows.add(flowRow(f));
			}
		}
		return paged(fid, q, rows);
	}

	/** 11148: the numbers given to new stock subscriptions (1000 shares a number). */
	private Record ipoNumbers(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		long next = 10000001;
		for (Order o : book.orders(a)) {
			if (o.ipo && !o.cancelled && inRange(o.time, q)) {
				long n = Math.max(1, o.quantity / 1000);
				rows.add(fields("1037", o.name, "1057", String.valueOf(next), "1058", String.valueOf(n), "1056",
						ymd(o.time), "1036", o.code));
				next += n;
			}
		}
		return paged(fid, q, rows);
	}

	/** 12024: lottery results: the first number of each subscription wins one lot of 1000 shares. */
	private Record lottery(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Order o : book.orders(a)) {
			if (o.ipo && !o.cancelled && inRange(o.time, q)) {
				rows.add(fields("1279", ymd(o.time), "1036", o.code, "1037", o.name, "1047",
						String.valueOf(Math.min(1000, o.quantity)), "1048", price(o.price, 2)));
			}
		}
		return paged(fid, q, rows);
	}

	private Record newStocks(int fid, Record q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] n : data.newStocks) {
			rows.add(fields("1037", n[0], "9017", n[1], "1116", n[2], "9013", n[3], "9018", n[4], "9014", n[5], "9015",
					n[6], "9016", n[7], "1036", n[1]));
		}
		return paged(fid, q, rows);
	}

	// ---------------------------------------------------------------- banks and capital transfers

	private Record banks(int fid, Account a) {
		Record r = ok(fid);
		List<Map<String, String>> t = r.table();
		for (BankLink b : a.banks) {
			t.add(fields("1028", String.valueOf(b.currency), "1186", b.code, "1187", b.name, "1303", b.modes[0], "1339",
					b.modes.length > 1 ? b.modes[1] : "2", "1340", b.modes.length > 2 ? b.modes[2] : "1"));
		}
		if (t.isEmpty()) {
			throw new Refused(-60, "没有签约银行");
		}
		return r;
	}

	private BankLink bankOf(Record q, Account a) {
		BankLink b = book.bank(a, q.str("1186"), intOf(q.str("1028"), 0));
		if (b == null) {
			throw new Refused(-60, "银行代码不正确");
		}
		return b;
	}

	/** 11122: 1193 0 bank to securities, 1 securities to bank, 2 bank balance. */
	private Record bankTransfer(Record q, Account a) {
		BankLink b = bankOf(q, a);
		int direction = intOf(q.str("1193"), 0);
		String mode = b.modes[Math.min(direction, b.modes.length - 1)];
		book.checkBankPasswords(a, b, mode, q.str("1189"), q.str("1031"));
		if (direction == 2) {
			return msg(11122, "银行余额：" + money(b.balance));
		}
		BigDecimal amount = amountOf(q.str("1192"));
		if (amount == null) {
			throw new Refused(-63, "转账金额不正确");
		}
		book.bankTransfer(a, b, direction, amount);
		return msg(11122, (direction == 0 ? "银行转证券" : "证券转银行") + "成功，金额：" + money(amount));
	}

	private Record bankBalance(Record q, Account a) {
		BankLink b = bankOf(q, a);
		book.checkBankPasswords(a, b, b.modes.length > 2 ? b.modes[2] : "1", q.str("1189"), q.str("1031"));
		return ok(11126).row(fields("1194", money(b.balance), "1028", String.valueOf(b.currency)));
	}

	private Record transferRecords(int fid, Record q, Account a) {
		String bank = q.str("1186");
		int currency = intOf(q.str("1028"), -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Flow f : book.flows(a)) {
			if ((f.kind != 0 && f.kind != 1) || !inRange(f.time, q) || (!bank.isEmpty() && !bank.equals(f.bankCode))
					|| (currency >= 0 && currency != 9 && currency != f.currency)) {
				continue;
			}
			rows.add(fields("1191", ymd(f.time), "1187", f.bankName, "1083", f.business, "1192", money(f.amount.abs()),
					"1195", hms(f.time), "1196", "成功", "1186", f.bankCode, "1028", String.valueOf(f.currency)));
		}
		return paged(fid, q, rows);
	}

	/** 12094: 1405 from, 1406 to; 12100: everything of the other accounts to 1406. */
	private Record allocate(int fid, Record q, Account a) {
		int currency = intOf(q.str("1028"), 0);
		List<Account> family = book.family(a);
		Account to = find(family, q.str("1406"));
		String pwd = q.header.get("1031");
		if (pwd != null && !pwd.equals(a.fundPwd)) {
			throw new Refused(-62, "资金密码错误");
		}
		if (fid == 12094) {
			Account from = find(family, q.str("1405"));
			BigDecimal amount = amountOf(q.str("1192"));
			book.allocate(from, to, currency, amount == null ? BigDecimal.ZERO : amount);
			return msg(fid, "资金调拨成功");
		}
		BigDecimal total = TradeBook.ZERO;
		for (Account m : family) {
			BigDecimal v = m.cash(currency).available();
			if (m != to && v.signum() > 0) {
				book.allocate(m, to, currency, v);
				total = total.add(v);
			}
		}
		return msg(fid, "资金归集成功，金额：" + money(total));
	}

	private static Account find(List<Account> family, String fundAccount) {
		for (Account m : family) {
			if (m.fundAccount.equals(fundAccount)) {
				return m;
			}
		}
		throw new Refused(-67, "资金帐号不正确：" + fundAccount);
	}

	private Record allocations(int fid, Record q, Account a) {
		boolean history = fid == 12096;
		LocalDate today = book.today();
		int currency = intOf(q.str("1028"), -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Account m : book.family(a)) {
			for (Flow f : book.flows(m)) {
				if (f.kind != 4 || (history ? !inRange(f.time, q) : !f.time.toLocalDate().equals(today))
						|| (currency >= 0 && currency != 9 && currency != f.currency)) {
					continue;
				}
				rows.add(fields("1045", ymd(f.time), "1046", hms(f.time), "1028", String.valueOf(f.currency), "1221",
						"资金调拨", "1080", money(f.amount.abs()), "1405", m.fundAccount, "1406", "资金帐户", "1409",
						f.other, "1410", "资金帐户"));
			}
		}
		return paged(fid, q, rows);
	}

	// ---------------------------------------------------------------- funds

	private TradeData.Fund fundOf(String code) {
		TradeData.Fund f = book.fund(code);
		if (f == null) {
			throw new Refused(-70, "基金代码不存在");
		}
		return f;
	}

	private String companyName(String code) {
		for (String[] c : data.companies) {
			if (c[0].equals(code)) {
				return c[1];
			}
		}
		return code;
	}

	/** A fund's row (11917); 1338 = "10": open for purchase (the list's tap opens 申购; "01" would be 认购). */
	private Map<String, String> fundRow(TradeData.Fund f) {
		TradeData.Level l = book.levelOf(f.risk);
		return fields("1090", f.code, "1091", f.name, "1123", f.status, "1323", l == null ? String.valueOf(f.risk) : l.name,
				"1094", f.nav.toPlainString(), "1089", companyName(f.company), "1115", f.company, "1286", f.mode, "1259",
				"", "1338", "10", "1414", f.mode, "1043", f.status, "1336", l == null ? "" : l.name);
	}

	/** 11916: with a code the fund's row (tag 1), without (1321 = 1) the fund list table (tag 9). */
	private Record fundInfo(Record q) {
		String code = q.str("1090");
		List<Map<String, String>> rows = new ArrayList<>();
		for (TradeData.Fund f : data.funds) {
			if (code.isEmpty() || f.code.equals(code)) {
				rows.add(fundRow(f));
			}
		}
		if (!code.isEmpty() && rows.isEmpty()) {
			throw new Refused(-70, "基金代码不存在");
		}
		return paged(11916, q, rows);
	}

	private Record companies(int fid, Record q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] c : data.companies) {
			rows.add(fields("1115", c[0], "1089", c[1]));
		}
		return paged(fid, q, rows);
	}

	private Record taAccounts(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] t : a.taAccounts) {
			rows.add(fields("1089", companyName(t[0]), "1114", t[1], "1020", a.name, "1288", t[2], "1115", t[0]));
		}
		return paged(fid, q, rows);
	}

	private Record openFundAccount(Record q, Account a) {
		String company = q.str("1115");
		if (company.isEmpty()) {
			throw new Refused(-73, "请选择基金公司");
		}
		for (String[] t : a.taAccounts) {
			if (t[0].equals(company)) {
				throw new Refused(-74, "已有该基金公司的基金帐号");
			}
		}
		String ta = q.str("1114").isEmpty() ? "TA" + company + a.fundAccount : q.str("1114");
		a.taAccounts.add(new String[] {company, ta, TradeBook.YMD.format(book.today())});
		for (String k : new String[] {"1182", "1185", "1290", "2002", "1025"}) {
			if (q.header.get(k) != null) {
				a.profile.put(k, q.header.get(k));
			}
		}
		return ok(11918).row(fields("1042", book.newOrderNo(), "1114", ta));
	}

	private Map<String, String> fundHoldingRow(Account a, FundHolding h) {
		return fields("1090", h.fund.code, "1091", h.fund.name, "1092", h.shares.toPlainString(), "1098",
				h.shares.subtract(h.frozen).toPlainString(), "1065", money(h.shares.multiply(h.fund.nav)), "1123",
				h.fund.status, "1094", h.fund.nav.toPlainString(), "1089", companyName(h.fund.company), "1096",
				h.dividendMode);
	}

	/** 11906: the fund holdings table (tag 9), or with a code its available shares (1098, tag 1). */
	private Record fundHoldings(int fid, Record q, Account a) {
		String code = q.str("1090");
		List<Map<String, String>> rows = new ArrayList<>();
		for (FundHolding h : a.funds.values()) {
			if (code.isEmpty() || h.fund.code.equals(code)) {
				rows.add(fundHoldingRow(a, h));
			}
		}
		return paged(fid, q, rows);
	}

	/** A fund above the account's risk level (1396 = 1, not confirmed by 1515 = 1) gets a warning without 1042. */
	private String riskWarning(Record q, Account a, TradeData.Fund f) {
		if ("1".equals(q.str("1396")) && !"1".equals(q.str("1515")) && f.risk > Math.max(a.risk, 0)) {
			TradeData.Level l = book.levelOf(f.risk);
			return f.name + "的风险等级（" + (l == null ? f.risk : l.name) + "）高于您的风险承受能力，是否继续？";
		}
		return null;
	}

	/** 11900: 1088 0 subscription, 1 purchase (1093 amount), 2 redemption (1092 shares). */
	private Record fundOrder(Record q, Account a) {
		TradeData.Fund f = fundOf(q.str("1090"));
		int kind = intOf(q.str("1088"), 1);
		if (kind != 2) {
			String warn = riskWarning(q, a, f);
			if (warn != null) {
				return msg(11900, warn);
			}
		}
		FundOrder o = book.fundOrder(a, kind, f, kind == 2 ? null : amountOf(q.str("1093")),
				kind == 2 ? amountOf(q.str("1092")) : null, null);
		return ok(11900).row(fields("1042", o.no));
	}

	private Record fundConvert(Record q, Account a) {
		TradeData.Fund f = fundOf(q.str("1090"));
		TradeData.Fund t = fundOf(q.str("1095"));
		String warn = riskWarning(q, a, t);
		if (warn != null) {
			return ok(11904).row(fields("1396", "1", "1208", warn));
		}
		BigDecimal shares = amountOf(q.str("1092"));
		FundOrder o = book.fundOrder(a, 3, f, null, shares, t);
		return ok(11904).row(fields("1396", "0", "1042", o.no, "1208", "基金转换已提交，合同号：" + o.no));
	}

	private Map<String, String> fundOrderRow(FundOrder o) {
		return fields("1090", o.fund.code, "1091", o.fund.name, "1043", o.status(), "1111",
				o.shares == null ? "" : o.shares.toPlainString(), "1093", o.amount == null ? "" : money(o.amount), "1283",
				o.kindName(), "1027", o.kindName(), "1038", ymd(o.time), "1039", hms(o.time), "1042", o.no, "1800", "",
				"1214", o.cancelled || o.settled ? "0" : "1");
	}

	/** 11908: fund orders in the date range; 1214 = 1 only the cancellable ones. */
	private Record fundOrders(int fid, Record q, Account a) {
		boolean onlyOpen = "1".equals(q.str("1214"));
		List<Map<String, String>> rows = new ArrayList<>();
		for (FundOrder o : book.fundOrders(a)) {
			if (inRange(o.time, q) && (!onlyOpen || (!o.cancelled && !o.settled))) {
				rows.add(fundOrderRow(o));
			}
		}
		return paged(fid, q, rows);
	}

	private Record fundDeals(int fid, Record q, Account a) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (FundOrder o : book.fundOrders(a)) {
			if (o.settled && inRange(o.time, q)) {
				Map<String, String> r = fundOrderRow(o);
				r.put("1045", ymd(o.time));
				r.put("1112", o.shares != null ? o.shares.toPlainString()
						: o.amount.divide(o.fund.nav, 2, RoundingMode.DOWN).toPlainString());
				r.put("1287", ymd(o.time));
				rows.add(r);
			}
		}
		return paged(fid, q, rows);
	}

	private Record dividend(Record q, Account a) {
		FundHolding h = a.funds.get(q.str("1090"));
		if (h == null) {
			throw new Refused(-75, "未持有该基金");
		}
		h.dividendMode = q.str("1096");
		return msg(11914, "分红方式设置成功");
	}

	private Record riskQuestions(int fid, Record q) {
		int start = Math.max(0, intOf(q.str("1352"), 0));
		int count = intOf(q.str("1353"), 0);
		int end = count <= 0 ? data.questions.size() : Math.min(data.questions.size(), start + count);
		Record r = ok(fid).set("1289", data.questions.size());
		List<Map<String, String>> t = r.table();
		for (int i = start; i < end; i++) {
			TradeData.Question qu = data.questions.get(i);
			Map<String, String> row = fields("1360", qu.text, "1381", String.valueOf(qu.labels.length));
			for (int j = 0; j < qu.labels.length; j++) {
				row.put(String.valueOf(1361 + j), qu.labels[j]);
				row.put(String.valueOf(1371 + j), String.valueOf(qu.scores[j]));
			}
			t.add(row);
		}
		return r;
	}

	/**
	 * 12186: 1333 the answers as RiskEvaluationPage sends them, the 1-based option of each question
	 * in order, each followed by ",;" ("2,;1,;4,;"); their scores summed give the level, which
	 * becomes the account's.
	 */
	private Record riskAnswers(Record q, Account a) {
		int score = 0;
		String[] answers = q.str("1333").split(",;");
		for (int i = 0; i < answers.length && i < data.questions.size(); i++) {
			int option = intOf(answers[i], 0) - 1;
			int[] scores = data.questions.get(i).scores;
			score += option >= 0 && option < scores.length ? scores[option] : 0;
		}
		TradeData.Level l = book.level(score);
		if (l == null) {
			throw new Refused(-76, "风险测评得分无效");
		}
		a.risk = l.level;
		return ok(12186).row(fields("1336", l.name, "1322", String.valueOf(l.level)));
	}

	private Record riskLevels(int fid) {
		Record r = ok(fid);
		List<Map<String, String>> t = r.table();
		for (TradeData.Level l : data.levels) {
			t.add(fields("1322", String.valueOf(l.level), "1336", l.name, "1354", String.valueOf(l.min), "1355",
					String.valueOf(l.max), "1273", l.note));
		}
		return r;
	}

	/** Boards opened per account: "flag:holder code" (1820 0 delisting board, 1 risk-warning board). */
	private final Map<Account, java.util.Set<String>> boards = new java.util.HashMap<>();

	private static String boardName(String flag) {
		return "0".equals(flag) ? "退市整理板" : "风险警示板";
	}

	/**
	 * 12332: for a board (1820) and an exchange (1021 3 Shanghai, 2 Shenzhen), the account types of
	 * the client's stockholder accounts there that may still open it (1021 = 1: the app lets the
	 * user pick them; 1819 the types, comma separated) and the agreement text (1208).
	 */
	private Record boardQuery(Record q, Account a) {
		String flag = q.str("1820");
		boolean shanghai = "3".equals(q.str("1021"));
		StringBuilder types = new StringBuilder();
		for (String[] h : a.holders) {
			boolean inShanghai = h[0].equals("3") || h[0].equals("5");
			boolean inShenzhen = h[0].equals("2") || h[0].equals("4");
			if ((shanghai ? inShanghai : inShenzhen) && !boards.getOrDefault(a, java.util.Set.of()).contains(flag + ":" + h[1])) {
				types.append(types.length() > 0 ? "," : "").append(h[0]);
			}
		}
		if (types.length() == 0) {
			throw new Refused(-90, "该市场的股东帐号均已开通" + boardName(flag) + "交易权限");
		}
		return ok(12332).row(fields("1021", "1", "1819", types.toString(), "1208",
				"请确认已阅读" + boardName(flag) + "风险揭示书，是否开通" + boardName(flag) + "交易权限？"));
	}

	/** 12334: opens the board (1820) for the stockholder accounts of 1019 (comma separated). */
	private Record boardApply(Record q, Account a) {
		String flag = q.str("1820");
		List<String> opened = new ArrayList<>();
		for (String holder : q.str("1019").split(",")) {
			for (String[] h : a.holders) {
				if (h[1].equals(holder.trim())) {
					boards.computeIfAbsent(a, k -> new java.util.HashSet<>()).add(flag + ":" + h[1]);
					opened.add(h[1]);
				}
			}
		}
		if (opened.isEmpty()) {
			throw new Refused(-91, "请选择股东帐号");
		}
		return msg(12334, boardName(flag) + "交易权限已开通：" + String.join(",", opened));
	}

	// ---------------------------------------------------------------- margin account

	private Record creditAssets(int fid, Record q, Account c) {
		Record r = ok(fid);
		List<Map<String, String>> t = r.table();
		for (Integer cur : c.cash.keySet()) {
			Map<String, String> row = cashRow(c, cur);
			row.put("1496", "--");
			row.put("1497", "0.00");
			t.add(row);
		}
		r.set("1289", t.size());
		return r;
	}

	/** 12050/12152/12154: the stocks of the market model as margin targets. */
	private Record creditTargets(int fid, Record q) {
		String code = q.str("1036");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Symbol s : book.model.data.symbols) {
			if (s.kind != MarketData.Kind.STOCK || TradeBook.typeOf(s) > 3 || (!code.isEmpty() && !s.shortCode.equals(code))) {
				continue;
			}
			rows.add(fields("1036", s.shortCode, "1037", s.name, "1464", "0", "1494", "1", "1495", "1", "1477", "1.00",
					"1487", "1.00", "1567", "0.70", "1004", TradeBook.exchangeName(s), "1021",
					String.valueOf(TradeBook.typeOf(s)), "1273", ""));
		}
		return paged(fid, q, rows);
	}

	/** 12326: one row with every field the 12327 dictionary lists (group markers "1", "2" ... empty), 1613 interest. */
	private Record creditInfo(Account c) {
		Map<String, String> known = cashRow(c, 0);
		Map<String, String> row = new LinkedHashMap<>();
		List<String[]> dict = data.dict.get("12327");
		if (dict != null) {
			for (String[] p : dict) {
				String v = known.get(p[0]);
				row.put(p[0], v != null ? v : p[0].length() == 1 ? "" : "0.00");
			}
		}
		row.putAll(known);
		String finance = money(financeDebt(c));
		row.putAll(fields("1498", finance, "1500", finance));
		row.put("1613", "0.00");
		return ok(12326).row(row);
	}

	private static BigDecimal financeDebt(Account c) {
		BigDecimal sum = BigDecimal.ZERO;
		for (TradeBook.Contract k : c.contracts) {
			sum = k.finance ? sum.add(k.amount) : sum;
		}
		return sum;
	}

	private static long shortDebt(Account c, Symbol s) {
		long n = 0;
		for (TradeBook.Contract k : c.contracts) {
			n += !k.finance && k.symbol == s ? k.quantity : 0;
		}
		return n;
	}

	/** 12126 (financed buys) / 12028 (short sales): the margin debts still owed. */
	private Record contracts(int fid, Record q, Account c, boolean finance) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (TradeBook.Contract k : c.contracts) {
			if (k.finance == finance && (finance ? k.amount.signum() > 0 : k.quantity > 0)) {
				rows.add(fields("1042", k.no, "1036", k.symbol.shortCode, "1037", k.symbol.name, "1498", money(k.amount),
						"1047", String.valueOf(k.quantity), "1045", k.date, "1028", "0"));
			}
		}
		return paged(fid, q, rows);
	}

	/**
	 * 12124 with 1026 5 (cash repayment: 1462 the cash available, 1463 the financed debt) or 6
	 * (repayment in shares of 1036: 1462 the shares that can be returned, 1463 the shares owed).
	 */
	private Record repayable(Record q, Account c) {
		if ("5".equals(q.str("1026"))) {
			return ok(12124).row(fields("1462", money(c.cash(0).available()), "1463", money(financeDebt(c)), "1460",
					"可用资金", "1568", ""));
		}
		Symbol s = symbolOf(q);
		Holding h = c.holdings.get(s.code);
		long owed = shortDebt(c, s);
		long n = Math.min(owed, h == null ? 0 : book.sellable(h));
		return ok(12124).row(fields("1462", String.valueOf(n), "1463", String.valueOf(owed), "1460", "可还数量",
				"1568", ""));
	}

	/**
	 * 12026 with 1026 5: repays 1041 yuan of financed debt from the cash; 6: returns 1040 shares of
	 * 1036 held against the short debt (oldest debts first).
	 */
	private Record repay(Record q, Account c) {
		boolean cash = "5".equals(q.str("1026"));
		Symbol s = cash ? null : symbolOf(q);
		BigDecimal amount = cash ? amountOf(q.str("1041")) : null;
		long shares = cash ? 0 : intOf(q.str("1040"), 0);
		if (cash ? amount == null || amount.signum() <= 0 || amount.compareTo(c.cash(0).available()) > 0
				|| amount.compareTo(financeDebt(c)) > 0
				: shares <= 0 || shares > shortDebt(c, s) || c.holdings.get(s.code) == null
						|| shares > book.sellable(c.holdings.get(s.code))) {
			throw new Refused(-93, cash ? "还款金额不正确" : "还券数量不正确");
		}
		BigDecimal left = amount;
		long due = shares;
		for (TradeBook.Contract k : c.contracts) {
			if (cash && k.finance) {
				BigDecimal part = left.min(k.amount);
				k.amount = k.amount.subtract(part);
				left = left.subtract(part);
			} else if (!cash && !k.finance && k.symbol == s) {
				long part = Math.min(due, k.quantity);
				k.quantity -= part;
				due -= part;
			}
		}
		if (cash) {
			c.cash(0).balance = c.cash(0).balance.subtract(amount);
		} else {
			Holding h = c.holdings.get(s.code);
			h.cost = h.cost.subtract(h.cost.multiply(BigDecimal.valueOf(shares)).divide(BigDecimal.valueOf(h.quantity), 2,
					RoundingMode.HALF_UP));
			h.quantity -= shares;
			if (h.quantity == 0) {
				c.holdings.remove(s.code);
			}
		}
		String no = book.newOrderNo();
		return ok(12026).row(fields("1042", no, "1208", (cash ? "还款" : "还券") + "成功，合同号：" + no));
	}
}
