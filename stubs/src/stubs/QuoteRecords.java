/*
 * Stand-in for the request handling of the broker's/vendor's quote server, which the app can't
 * reach here: every record the app sends (start-up, quote screens, lists, funds, K-line, the
 * subscriber account) and the reply record its parsers read, computed from the market model.
 * The layouts follow the app's writers and parsers (net/, view/, ctrl/, SymbolTableLoader,
 * TradeManager); QuoteServer's header lists them.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToLongFunction;
import java.util.zip.Deflater;

import stubs.MarketData.Kind;
import stubs.MarketData.Symbol;
import stubs.MarketModel.Bar;
import stubs.MarketModel.Quote;
import stubs.MarketModel.Session;
import stubs.Wire.In;
import stubs.Wire.Out;
import stubs.Wire.Rec;

/** Turns one request frame into one reply frame. Thread-safe. */
final class QuoteRecords {
	/** SymbolTableLoader.marketCodes (two ASCII characters, low byte first) and marketPrefixes. */
	private static final int[] MARKET_CODES = {18515, 23123, 19272, 22356, 22862, 21326, 17734, 17235, 17242, 17220,
			17219, 18003, 18259, 9282, 9252, 18758, 22601, 18778, 22350, 21320};
	private static final String[] MARKET_PREFIXES = {"SH", "SZ", "HK", "TW", "NY", "NSQ", "FE", "SC", "ZC", "DC", "CC",
			"SF", "SG", "BI", "UI", "FI", "IX", "ZI", "NW", "HS"};

	private final QuoteServer server;
	private final MarketData data;
	private final MarketModel model;
	private final Accounts accounts;
	private final Map<String, byte[]> tables = new ConcurrentHashMap<>();

	QuoteRecords(QuoteServer server, MarketData data, MarketModel model, Accounts accounts) {
		this.server = server;
		this.data = data;
		this.model = model;
		this.accounts = accounts;
	}

	/** One reply frame for one request frame; never empty (a key-0 record stands in for none). */
	byte[] answer(List<Rec> request) {
		Session ss = MarketModel.session(server.clock());
		long key = 0;
		int seenNotices = -1;
		for (Rec r : request) {
			server.received(r.code);
			if (r.code == 2925) {
				key = new In(r.body).i64();
			}
		}
		List<Rec> out = new ArrayList<>();
		int kick = key == 0 ? 0 : accounts.kick(key);
		if (kick != 0) {
			out.add(new Rec(2907, 0, new Out().u8(kick).bytes()));
			return Wire.buildFrame(out);
		}
		for (Rec r : request) {
			if (r.code == 2925 || r.code == 2949) {
				continue;
			}
			if (r.code == 2946) {
				seenNotices = new In(r.body).i32();
				continue;
			}
			Rec reply;
			try {
				reply = record(r.code, r.body, ss, key);
			} catch (RuntimeException e) {
				server.log("record " + r.code + " failed: " + e);
				reply = null;
			}
			if (reply != null) {
				out.add(reply);
			}
		}
		if (seenNotices >= 0) {
			Object[] notice = server.announcement();
			if (notice != null && (Integer) notice[0] > seenNotices) {
				out.add(new Rec(2946, 0, new Out().i32((Integer) notice[0]).str((String) notice[1]).bytes()));
			}
		}
		if (out.isEmpty()) {
			out.add(new Rec(0, 0, new byte[0]));
		}
		return Wire.buildFrame(out);
	}

	private Rec record(int code, byte[] body, Session ss, long key) {
		In in = new In(body);
		switch (code) {
		case 1000:
			return rec(code, startup(in));
		case 1001:
			return rec(code, brokerList(in));
		case 1003:
			return rec(code, brokers());
		case 1902:
			return rec(code, syncStocks(in));
		case 1904:
			return rec(code, new Out().u8(1).str("OK").bytes());
		case 2207:
			return rec(code, ticker(ss));
		case 2300:
		case 2301:
			return rec(code, fundList(in, code == 2301, ss));
		case 2310:
			return rec(code, fundHeader(in));
		case 2311:
			return rec(code, fundLine(in, ss));
		case 2312:
			return rec(code, fundHoldings(in, ss));
		case 2315:
			return rec(code, fundFacts(in, ss));
		case 2500:
		case 2600:
			return rec(code, new byte[0]);
		case 2903:
			return rec(code, sms(in));
		case 2904:
			return rec(code, register(in, ss));
		case 2908:
			return rec(code, invite(in));
		case 2910:
			return rec(code, points(key));
		case 2929:
			return rec(code, indexContributions(in, ss));
		case 2932:
			return rec(code, marketAlerts(in, ss));
		case 2936:
			return rec(code, login(in, ss));
		case 2937:
			return rec(code, tree());
		case 2938:
			return rec(code, commodityList(in, ss));
		case 2939:
			return header(in);
		case 2954:
			return rec(code, bulletin());
		case 2955:
			return rec(code, lists(body, ss));
		case 2956:
			return rec(code, symbolTable(in));
		case 2963:
			return rec(code, clock(ss));
		case 2204:
		case 2206:
		case 2915:
		case 2917:
		case 2922:
		case 2923:
		case 2924:
		case 2930:
		case 2931:
		case 2940:
		case 2941:
		case 2942:
		case 2944:
		case 2957: {
			Symbol s = resolve(in.str());
			return s == null ? null : rec(code, perSymbol(code, in, model.quote(s, ss), ss));
		}
		default:
			return null;
		}
	}

	private static Rec rec(int code, byte[] body) {
		return body == null ? null : new Rec(code, 0, body);
	}

	// ---------------------------------------------------------------- start-up

	/** 1000: quote and trade addresses, notice, version, download URL, update flag, 0, refresh 0. */
	private byte[] startup(In in) {
		String clientVersion = in.str();
		String version = server.version();
		int update = !version.isEmpty() && !version.equals(clientVersion) ? 1 : 0;
		List<String> quote = new ArrayList<>();
		quote.add(server.getAddress());
		List<String> trade = new ArrayList<>();
		trade.add(server.tradeAddress());
		return new Out().strs(quote).strs(trade).str(server.notice()).str(version).str(server.downloadUrl())
				.u8(update).u8(0).u8(0).bytes();
	}

	/** 1001 (broker list screen): u8 3, u8 0 list / 1 select, u16 index; nothing in the app parses the reply. */
	private byte[] brokerList(In in) {
		in.u8();
		int action = in.u8();
		int index = in.u16();
		List<String> names = new ArrayList<>();
		for (MarketData.Broker b : data.brokers) {
			names.add(b.name);
		}
		if (action == 1) {
			return new Out().u16(index).str(index < names.size() ? names.get(index) : "").bytes();
		}
		return new Out().strs(names).bytes();
	}

	/** 1003: u16 version, u16 n, n x {str name, u8 separator, u16 m x {u8 key, u8 value}, u16 2 x {str addr, u16 port, u8 isp type 0, u8 addr type 1 trade / 2 gateway}}: every broker's servers are the trade address. */
	private byte[] brokers() {
		Out o = new Out();
		List<MarketData.Broker> list = data.brokers;
		if (list.isEmpty()) {
			return o.u16(0).bytes();
		}
		int version = 0;
		for (MarketData.Broker b : list) {
			version = version * 31 + b.name.hashCode() + b.functionNames.length;
		}
		version = (version & 0x7FFF) | 1;
		o.u16(version).u16(list.size());
		for (MarketData.Broker b : list) {
			o.str(b.name).u8(b.separator).u16(b.props.length);
			for (int[] kv : b.props) {
				o.u8(kv[0]).u8(kv[1]);
			}
			String[] trade = server.tradeAddress().split(":");
			o.u16(2);
			for (int type = 1; type <= 2; type++) {
				o.str(trade[0]).u16(Integer.parseInt(trade[1])).u8(0).u8(type);
			}
		}
		return o.bytes();
	}

	/** 2937: the commodity tree (one root, its nodes, each branch followed by its leaves). */
	private byte[] tree() {
		Out o = new Out();
		List<MarketData.TreeNode> top = data.tree;
		if (top.isEmpty()) {
			return o.u16(0).bytes();
		}
		o.u16(1).str("商品市场").u8(0).u8(1).u8(1).u16(top.size());
		for (MarketData.TreeNode n : top) {
			node(o, n);
		}
		return o.bytes();
	}

	private static void node(Out o, MarketData.TreeNode n) {
		if (n.children.isEmpty()) {
			o.str(n.name).u8(0).u8(n.marketId).u8(0).u16(n.listId);
		} else {
			o.str(n.name).u8(0).u8(1).u8(1).u16(n.children.size());
			for (MarketData.TreeNode c : n.children) {
				node(o, c);
			}
		}
	}

	/** 2954: u16 0, str WML with the bulletin's title and text ("" when there is none). */
	private byte[] bulletin() {
		String[] b = server.bulletin();
		String wml = b[1].isEmpty() ? ""
				: "<wml><card id=\"notice\" title=\"" + xml(b[0]) + "\"><p>" + xml(b[1]).replace("\n", "<br/>") + "</p></card></wml>";
		return new Out().u16(0).str(wml).bytes();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 2963: u16 year, u8 month, u8 day, u8 hour, u8 minute, u8 second of the clock. */
	private static byte[] clock(Session ss) {
		LocalDateTime t = ss.clock;
		return new Out().u16(t.getYear()).u8(t.getMonthValue()).u8(t.getDayOfMonth()).u8(t.getHour())
				.u8(t.getMinute()).u8(t.getSecond()).bytes();
	}

	/**
	 * 2956 (u16 market code, i32 cached version): i32 market code, i32 version, u16 count,
	 * zlib{count x (str code without prefix, str name, str pinyin)}; count 0 when the cached
	 * version is current or the market has no symbols.
	 */
	private byte[] symbolTable(In in) {
		int market = in.u16();
		int cached = in.i32();
		String prefix = null;
		for (int i = 0; i < MARKET_CODES.length; i++) {
			if (MARKET_CODES[i] == market) {
				prefix = MARKET_PREFIXES[i];
			}
		}
		byte[] table = prefix == null ? null : tables.computeIfAbsent(prefix, this::buildTable);
		if (table == null) {
			return new Out().i32(market).i32(0).u16(0).bytes();
		}
		int version = new In(table).i32();
		if (cached == version) {
			return new Out().i32(market).i32(version).u16(0).bytes();
		}
		return new Out().i32(market).raw(table).bytes();
	}

	/** i32 version, u16 count, zlib body of one market's table. */
	private byte[] buildTable(String prefix) {
		List<Symbol> list = data.market(prefix);
		Out body = new Out();
		for (Symbol s : list) {
			body.str(s.shortCode).str(s.name).str(s.pinyin);
		}
		byte[] plain = body.bytes();
		int version = (java.util.Arrays.hashCode(plain) & 0x7FFFFFFF) | 1;
		Deflater z = new Deflater();
		z.setInput(plain);
		z.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!z.finished()) {
			packed.write(buf, 0, z.deflate(buf));
		}
		z.end();
		return new Out().i32(version).u16(list.size()).raw(packed.toByteArray()).bytes();
	}

	/** 2207 (index ticker): u16 n, n x {str name, u8 decimals, i32 latest, i32 previous close, i32 amount (10,000 yuan)}. */
	private byte[] ticker(Session ss) {
		List<Symbol> list = data.list(101);
		Out o = new Out().u16(list.size());
		for (Symbol s : list) {
			Quote q = model.quote(s, ss);
			o.str(s.name).u8(s.decimals).i32(q.latest()).i32(q.preClose()).i32(q.amount10k());
		}
		return o.bytes();
	}

	// ---------------------------------------------------------------- subscriber account

	/** 2936 (i32 user id, str phone, str user, str password): see Accounts.login for the result. */
	private byte[] login(In in, Session ss) {
		in.i32();
		in.str();
		String user = in.str();
		String password = in.str();
		Accounts.Login l = accounts.login(user, password);
		Out o = new Out().u8(l.result);
		if (l.result != 10) {
			o.i64(l.key);
		}
		if (l.account == null) {
			return o.i64(0).ints(new int[0]).u16(0).bytes();
		}
		return o.i64(l.account.limits()).ints(l.account.expiries(ss.date)).u16(0).bytes();
	}

	/** 2903 (str phone): "sends" a code; u8 0, or 1 for a number that is not 11 digits. */
	private byte[] sms(In in) {
		String phone = in.str();
		if (!phone.matches("\\d{11}")) {
			return new Out().u8(1).bytes();
		}
		accounts.sendSms(phone);
		return new Out().u8(0).bytes();
	}

	/** 2904 (i32 code, str phone): u8 0, i32 user id, i64 limits, i32[] expiries; or u8 2 / 4. */
	private byte[] register(In in, Session ss) {
		int code = in.i32();
		String phone = in.str();
		Object[] r = accounts.register(code, phone);
		Out o = new Out().u8((Integer) r[0]);
		if (r[1] != null) {
			Accounts.Account a = (Accounts.Account) r[1];
			o.i32(a.userId).i64(a.limits()).ints(a.expiries(ss.date));
		}
		return o.bytes();
	}

	/** 2908 (str sender, str[] phones): u8 0 ok, 1 refused. */
	private byte[] invite(In in) {
		String sender = in.str();
		return new Out().u8(accounts.invite(sender, in.strs()) ? 0 : 1).bytes();
	}

	/** 2910: i32 points, i32 level of the session's account (0, 0 without one). */
	private byte[] points(long key) {
		Accounts.Account a = accounts.session(key);
		return new Out().i32(a == null ? 0 : a.points).i32(a == null ? 0 : a.level).bytes();
	}

	/** 1902 (str phone, str active code, i32 action, str[] codes): u8 1 + str[] kept codes, or u8 0. */
	private byte[] syncStocks(In in) {
		String phone = in.str();
		in.str();
		int action = in.i32();
		List<String> kept = accounts.syncStocks(phone, action, in.strs());
		return kept == null ? new Out().u8(0).bytes() : new Out().u8(1).strs(kept).bytes();
	}

	// ---------------------------------------------------------------- search and lists

	/** Matches of a search input: exact code, else exchange code, else pinyin or name, else prefixes. */
	List<Symbol> search(String input) {
		String q = input == null ? "" : input.trim().toUpperCase(Locale.ROOT);
		List<Symbol> out = new ArrayList<>();
		if (q.isEmpty()) {
			return out;
		}
		Symbol exact = data.byCode.get(q);
		if (exact != null) {
			out.add(exact);
			return out;
		}
		for (int tier = 0; tier < 3 && out.isEmpty(); tier++) {
			for (Symbol s : data.symbols) {
				boolean hit;
				if (tier == 0) {
					hit = s.shortCode.equals(q);
				} else if (tier == 1) {
					hit = s.pinyin.equals(q) || s.name.equals(input.trim());
				} else {
					hit = s.shortCode.startsWith(q) || s.pinyin.startsWith(q) || s.name.contains(input.trim());
				}
				if (hit && out.size() < 50) {
					out.add(s);
				}
			}
		}
		return out;
	}

	Symbol resolve(String input) {
		List<Symbol> l = search(input);
		return l.size() == 1 ? l.get(0) : null;
	}

	/**
	 * 2939 (str code or search input): str code, str name, u8 type, u8 decimals, u16 lot, i32
	 * previous close, i32 limit up, i32 limit down, i32 float lots (futures: previous open
	 * interest), i32 previous settlement (futures) or 0. Several matches answer 2943 instead
	 * (u16 n, n x {str code, str name, u8 type}); none answers an empty 2939.
	 */
	private Rec header(In in) {
		List<Symbol> l = search(in.str());
		if (l.isEmpty()) {
			return new Rec(2939, 0, new byte[0]);
		}
		if (l.size() > 1) {
			Out o = new Out().u16(l.size());
			for (Symbol s : l) {
				o.str(s.code).str(s.name).u8(s.kind.wireType);
			}
			return new Rec(2943, 0, o.bytes());
		}
		Symbol s = l.get(0);
		int pre = s.preClose;
		return new Rec(2939, 0, new Out().str(s.code).str(s.name).u8(s.kind.wireType).u8(s.decimals).u16(s.kind.lot)
				.i32(pre).i32(MarketModel.limitUp(s, pre)).i32(MarketModel.limitDown(s, pre))
				.i32(MarketModel.floatLots(s)).i32(s.kind.isFuture() ? pre : 0).bytes());
	}

	/**
	 * 2955, three request shapes: (a) u16 106/107, u16 mask, str[] codes: rows in the order asked,
	 * unknown codes left out; (b) u16 list, u16 mask, u8 sort column, u8 direction (1 descending),
	 * u16 start, u16 count (0 = all); (c) the same as i32 list, i32 mask, u16 column, u16
	 * direction, i32 start, i32 count (20 bytes). Reply: u16 list, u16 mask, u16 total, u16 n,
	 * n rows (see row()).
	 */
	private byte[] lists(byte[] body, Session ss) {
		In in = new In(body);
		int list = in.u16();
		int mask = in.u16();
		List<Quote> rows = new ArrayList<>();
		int total;
		if (list == 106 || list == 107) {
			for (String c : in.strs()) {
				Symbol s = data.byCode.get(c.trim().toUpperCase(Locale.ROOT));
				if (s != null) {
					rows.add(model.quote(s, ss));
				}
			}
			total = rows.size();
		} else {
			int col;
			int dir;
			int start;
			int count;
			if (body.length == 20 && body[2] == 0 && body[3] == 0 && body[6] == 0 && body[7] == 0) {
				In c = new In(body);
				list = c.i32();
				mask = c.i32();
				col = c.u16();
				dir = c.u16();
				start = c.i32();
				count = c.i32();
			} else {
				col = in.u8();
				dir = in.u8();
				start = in.u16();
				count = in.u16();
			}
			List<Quote> all = new ArrayList<>();
			for (Symbol s : data.list(list)) {
				all.add(model.quote(s, ss));
			}
			sort(all, q -> sortKey(q, col, ss), dir);
			total = all.size();
			rows = page(all, start, count);
		}
		Out o = new Out().u16(list).u16(mask).u16(total).u16(rows.size());
		for (Quote q : rows) {
			row(o, q, mask, list == 105, ss);
		}
		return o.bytes();
	}

	/**
	 * One list row: str code, str name, u8 decimals, u8 0, i32 previous close, i32 open, i32
	 * latest, i32 high, i32 low, i32 amount (10,000 yuan); list 105 (sectors) adds u16 the
	 * sector's member list; then per mask bit: 0 u16 0 + i32 volume (lots); 3 u16 volume ratio
	 * (x100); 4 u16 turnover (1/100 %); 5 s16 rise speed (1/100 %); 6 s16 bid-ask imbalance
	 * (1/100 %); 7 u8 0 (not suspended); 8 i32 PE, i32 PB (x100); 10 i32 7-day change, 7-day
	 * turnover, 30-day change, 30-day turnover (1/100 %); 11 s16 ddx, s16 ddy, i32 ddz, i32 60-day
	 * ddx, i32 60-day ddy (thousandths), u8 up days of 10, u8 up-day streak.
	 */
	private void row(Out o, Quote q, int mask, boolean sectors, Session ss) {
		Symbol s = q.s;
		o.str(s.code).str(s.name).u8(s.decimals).u8(0).i32(q.preClose()).i32(q.open()).i32(q.latest()).i32(q.high())
				.i32(q.low()).i32(q.amount10k());
		if (sectors) {
			o.u16(s.members);
		}
		if ((mask & 1) != 0) {
			o.u16(0).i32(q.volume());
		}
		if ((mask & 8) != 0) {
			o.u16(q.volumeRatio());
		}
		if ((mask & 16) != 0) {
			o.u16(q.turnoverBp());
		}
		if ((mask & 32) != 0) {
			o.u16(q.speedBp());
		}
		if ((mask & 64) != 0) {
			o.u16(model.entrustBp(q));
		}
		if ((mask & 128) != 0) {
			o.u8(0);
		}
		if ((mask & 256) != 0) {
			o.i32(MarketModel.pe(s)).i32(MarketModel.pb(s));
		}
		if ((mask & 1024) != 0) {
			int[] w = model.periodStats(q, 7, ss);
			int[] m = model.periodStats(q, 30, ss);
			o.i32(w[0]).i32(w[1]).i32(m[0]).i32(m[1]);
		}
		if ((mask & 2048) != 0) {
			int[] f = model.flowStats(q, ss);
			o.u16(f[0]).u16(f[1]).i32(f[2]).i32(f[3]).i32(f[4]).u8(f[5]).u8(f[6]);
		}
	}

	/**
	 * Sort value of a list column (StockTypeTable.columnCodes): 1 change, 2 volume, 3 amount, 4
	 * latest, 5-8 7/30-day change and turnover, 10-16 money flow, 20 volume ratio, 21 turnover, 22
	 * amplitude, 23 PE, 24 PB, 25 rise speed, 26 bid-ask imbalance; others (0, 9 code) keep the
	 * file's order.
	 */
	private long sortKey(Quote q, int col, Session ss) {
		switch (col) {
		case 1:
			return q.changeBp();
		case 2:
			return q.volume();
		case 3:
			return q.amountYuan();
		case 4:
			return scaled(q);
		case 5:
			return model.periodStats(q, 7, ss)[0];
		case 6:
			return model.periodStats(q, 7, ss)[1];
		case 7:
			return model.periodStats(q, 30, ss)[0];
		case 8:
			return model.periodStats(q, 30, ss)[1];
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			return model.flowStats(q, ss)[col - 10];
		case 20:
			return q.volumeRatio();
		case 21:
			return q.turnoverBp();
		case 22:
			return q.amplitudeBp();
		case 23:
			return MarketModel.pe(q.s);
		case 24:
			return MarketModel.pb(q.s);
		case 25:
			return q.speedBp();
		case 26:
			return model.entrustBp(q);
		default:
			return -q.s.order;
		}
	}

	/** The latest price with 4 decimals, so that prices of symbols with other decimals compare. */
	private static long scaled(Quote q) {
		return q.latest() * (long) Math.pow(10, 4 - q.s.decimals);
	}

	/** Sorts by key, descending when dir is 1; ties keep the file's order. */
	private static void sort(List<Quote> list, ToLongFunction<Quote> key, int dir) {
		Map<Quote, Long> keys = new LinkedHashMap<>();
		for (Quote q : list) {
			keys.put(q, key.applyAsLong(q));
		}
		Comparator<Quote> byKey = Comparator.comparingLong(keys::get);
		if (dir == 1) {
			byKey = byKey.reversed();
		}
		list.sort(byKey.thenComparingInt(q -> q.s.order));
	}

	private static <T> List<T> page(List<T> all, int start, int count) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = count <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + count);
		return new ArrayList<>(all.subList(from, to));
	}

	/**
	 * 2938 (u16 list, u8 direction, u8 key, u16 start, u16 count): u16 total, u16 n, n x {str
	 * code, str name, u8 decimals, u16 0, i32 latest, i32 previous close, i32 volume (10,000 lots:
	 * QuoteListPresenter multiplies it by 10000), i32 high,
	 * i32 low, i32 open, i32 amount, i32 average, i32 previous settlement (0 = previous close), i32
	 * open interest, i32 previous open interest}. Keys (as QuoteListPresenter maps its columns): 1
	 * change, 2 latest, 3 volume, 4 open interest, 5 open-interest change, else the file's order.
	 */
	private byte[] commodityList(In in, Session ss) {
		int list = in.u16();
		int dir = in.u8();
		int key = in.u8();
		int start = in.u16();
		int count = in.u16();
		List<Quote> all = new ArrayList<>();
		for (Symbol s : data.list(list)) {
			all.add(model.quote(s, ss));
		}
		sort(all, q -> {
			switch (key) {
			case 1:
				return q.changeBp();
			case 2:
				return scaled(q);
			case 3:
				return q.volume();
			case 4:
				return q.s.kind.isFuture() ? q.oi() : 0;
			case 5:
				return q.s.kind.isFuture() ? q.oi() - (long) q.p.preOi : 0;
			default:
				return -q.s.order;
			}
		}, dir);
		List<Quote> rows = page(all, start, count);
		Out o = new Out().u16(all.size()).u16(rows.size());
		for (Quote q : rows) {
			boolean fut = q.s.kind.isFuture();
			o.str(q.s.code).str(q.s.name).u8(q.s.decimals).u16(0).i32(q.latest()).i32(q.preClose()).i32((int) Math.round(q.volume() / 10000.0))
					.i32(q.high()).i32(q.low()).i32(q.open()).i32(q.amount10k()).i32(q.avg())
					.i32(fut ? q.preClose() : 0).i32(fut ? q.oi() : 0).i32(fut ? q.p.preOi : 0);
		}
		return o.bytes();
	}

	/**
	 * 2929 (u8 c1, u8 c2 market prefix, u8 1 descending, u16 start, u16 count): the members of the
	 * market's index (its first index whose line names a member list) by the points each added to
	 * it: u16 n, n x {str code, str name, i32 contribution (index points, 2 decimals), s16 change
	 * (1/10000)}. Contribution = the index's previous close x the member's share of the members'
	 * float value at the previous close x its change = indexPre x float x (last - pre) / sum(float x
	 * pre); float in shares, prices in yuan.
	 */
	private byte[] indexContributions(In in, Session ss) {
		String prefix = "" + (char) in.u8() + (char) in.u8();
		int dir = in.u8();
		int start = in.u16();
		int count = in.u16();
		Symbol index = null;
		for (Symbol s : data.market(prefix)) {
			if (s.kind == Kind.INDEX && s.members != 0 && index == null) {
				index = s;
			}
		}
		List<Quote> all = new ArrayList<>();
		double base = 0;
		for (Symbol s : index == null ? new ArrayList<Symbol>() : data.list(index.members)) {
			Quote q = model.quote(s, ss);
			all.add(q);
			base += MarketModel.floatLots(s) * (double) s.kind.lot * q.preClose() / Math.pow(10, s.decimals);
		}
		double perYuan = index == null ? 0 : rescale(model.quote(index, ss).preClose(), index.decimals, 2) / base;
		ToLongFunction<Quote> points = q -> Math.round(perYuan * MarketModel.floatLots(q.s) * q.s.kind.lot
				* (q.last() - q.preClose()) / Math.pow(10, q.s.decimals));
		sort(all, points, dir);
		List<Quote> rows = page(all, start, count);
		Out o = new Out().u16(rows.size());
		for (Quote q : rows) {
			o.str(q.s.code).str(q.s.name).i32((int) points.applyAsLong(q)).u16(q.changeBp());
		}
		return o.bytes();
	}

	private static int rescale(int v, int from, int to) {
		return (int) Math.round(v * Math.pow(10, to - from));
	}

	/** Alerts of one day: minute points where a stock moved fast or traded heavily. */
	private static final class Alert {
		final Symbol s;
		final int type;
		final int hhmm;
		final int value;

		Alert(Symbol s, int type, int hhmm, int value) {
			this.s = s;
			this.type = type;
			this.hhmm = hhmm;
			this.value = value;
		}
	}

	/**
	 * Types: 1 fast rise, 2 fast fall (0.5% of the previous close within 5 minutes), 3 heavy
	 * volume (a minute above 3x the average), 4 new high, 5 new low; value = price.
	 */
	private static List<Alert> alerts(Quote q) {
		List<Alert> out = new ArrayList<>();
		int minutes = q.minutes();
		long avgMinute = Math.max(1, MarketModel.dailyVolume(q.s) / MarketModel.MINUTES);
		int hi = 0;
		int lo = Integer.MAX_VALUE;
		for (int m = 0; m < minutes; m++) {
			int t = q.p.lastTickOfMinute(m, q.c);
			if (t < 0) {
				continue;
			}
			int price = q.p.price[t];
			int label = MarketModel.minuteLabel(m);
			if (m >= 5) {
				int back = q.p.lastTickOfMinute(m - 5, q.c);
				long move = back < 0 ? 0 : (price - (long) q.p.price[back]) * 10000 / Math.max(1, q.preClose());
				if (move >= 50) {
					out.add(new Alert(q.s, 1, label, price));
				} else if (move <= -50) {
					out.add(new Alert(q.s, 2, label, price));
				}
			}
			int first = q.p.firstTick[m];
			long vol = q.p.cumVol[t] - (first > 0 ? q.p.cumVol[first - 1] : 0);
			if (vol > 3 * avgMinute) {
				out.add(new Alert(q.s, 3, label, price));
			}
			if (m > 10 && price > hi) {
				out.add(new Alert(q.s, 4, label, price));
			}
			if (m > 10 && price < lo) {
				out.add(new Alert(q.s, 5, label, price));
			}
			hi = Math.max(hi, q.p.runHigh[t]);
			lo = Math.min(lo, q.p.runLow[t]);
		}
		return out;
	}

	/** 2932 (str market prefix, u16 start, u16 count): u16 total, u16 n, n x {str code, str name, u8 type, u16 HHMM, i32 price}, oldest first, the latest count. */
	private byte[] marketAlerts(In in, Session ss) {
		String prefix = in.str();
		in.u16();
		int count = in.u16();
		List<Alert> all = new ArrayList<>();
		for (Symbol s : data.market(prefix)) {
			if (s.kind == Kind.STOCK) {
				all.addAll(alerts(model.quote(s, ss)));
			}
		}
		all.sort(Comparator.comparingInt((Alert a) -> a.hhmm).thenComparingInt(a -> a.s.order));
		List<Alert> rows = all.subList(Math.max(0, all.size() - Math.max(0, count)), all.size());
		Out o = new Out().u16(all.size()).u16(rows.size());
		for (Alert a : rows) {
			o.str(a.s.code).str(a.s.name).u8(a.type).u16(a.hhmm).i32(a.value);
		}
		return o.bytes();
	}

	// ---------------------------------------------------------------- one symbol

	private byte[] perSymbol(int code, In in, Quote q, Session ss) {
		switch (code) {
		case 2940:
			return snapshot(q);
		case 2204:
			return new Out().i32(q.preClose()).raw(levels(model.book(q, false))).bytes();
		case 2206:
			return breadth(q, ss);
		case 2915:
			return deepBook(q);
		case 2917:
			return bigOrders(q);
		case 2941:
			return ticks(q, in.i32(), in.u16());
		case 2942:
			return trend(q, in.u16());
		case 2922:
		case 2923:
		case 2924:
			return minuteSeries(code, q, in.i32());
		case 2930:
			return orderStats(q);
		case 2931:
			return stockAlerts(q, in.u16(), in.u16());
		case 2944:
			if (in.left() >= 7) {
				return kline(q, ss, in.u8(), in.u16(), in.i32());
			}
			return kline(q, ss, 0, 120, in.i32());
		case 2957:
			return new Out().i32(highTime(q)).bytes();
		default:
			return null;
		}
	}

	private static byte[] levels(int[][] lv) {
		Out o = new Out().u16(lv.length);
		for (int[] l : lv) {
			o.i32(l[0]).i32(l[1]);
		}
		return o.bytes();
	}

	/**
	 * 2940: u8 format (1 for futures), i32 latest, open, high, low, volume (lots), amount (10,000
	 * yuan), inner (sell-side) volume, current volume, average price; format 1: i32 previous
	 * settlement, i32 open interest, int24 open-interest change; u16 volume ratio (x100); u16 10,
	 * 10 x {i32 price, i32 lots} (sell5..sell1, buy1..buy5).
	 */
	private byte[] snapshot(Quote q) {
		boolean fut = q.s.kind.isFuture();
		Out o = new Out().u8(fut ? 1 : 0).i32(q.latest()).i32(q.open()).i32(q.high()).i32(q.low()).i32(q.volume())
				.i32(q.amount10k()).i32(q.inner()).i32(q.current()).i32(q.avg());
		if (fut) {
			o.i32(q.preClose()).i32(q.oi()).i24(q.oi() - q.p.preOi);
		}
		return o.u16(q.volumeRatio()).raw(levels(model.book(q, false))).bytes();
	}

	/** 2206: u16 rising, u16 unchanged, u16 falling stocks of the symbol's market; i32 limit up, limit down; i32 inner, outer volume. */
	private byte[] breadth(Quote q, Session ss) {
		int up = 0;
		int flat = 0;
		int down = 0;
		for (Symbol s : data.market(q.s.prefix)) {
			if (s.kind != Kind.STOCK && s.kind != Kind.HK) {
				continue;
			}
			Quote sq = model.quote(s, ss);
			if (sq.c == 0 || sq.latest() == sq.preClose()) {
				flat++;
			} else if (sq.latest() > sq.preClose()) {
				up++;
			} else {
				down++;
			}
		}
		return new Out().u16(up).u16(flat).u16(down).i32(MarketModel.limitUp(q.s, q.preClose()))
				.i32(MarketModel.limitDown(q.s, q.preClose())).i32(q.inner()).i32(q.volume() - q.inner()).bytes();
	}

	/** 2915: i32 bid lots, i32 average bid, i32 ask lots, i32 average ask (levels 6-10); u16 10, sell10..sell6, buy6..buy10. */
	private byte[] deepBook(Quote q) {
		int[][] lv = model.book(q, true);
		long bid = 0;
		long bidPv = 0;
		long ask = 0;
		long askPv = 0;
		for (int i = 0; i < 10; i++) {
			if (i < 5) {
				ask += lv[i][1];
				askPv += (long) lv[i][0] * lv[i][1];
			} else {
				bid += lv[i][1];
				bidPv += (long) lv[i][0] * lv[i][1];
			}
		}
		return new Out().i32(bid).i32(bid == 0 ? 0 : bidPv / bid).i32(ask).i32(ask == 0 ? 0 : askPv / ask)
				.raw(levels(lv)).bytes();
	}

	/**
	 * 2917: i32 time of the last trade, u8 2, then {u8 0 buy / 1 sell, i32 best price, i32 lots of
	 * big trades, i32[] the last five big trades in shares}; a big trade is over 3x the average.
	 */
	private byte[] bigOrders(Quote q) {
		long avg = Math.max(1, MarketModel.dailyVolume(q.s) / (MarketModel.MINUTES * 3L));
		int[][] book = model.book(q, false);
		Out o = new Out().i32(q.c > 0 ? q.p.time[q.c - 1] : 0).u8(2);
		for (int side = 0; side < 2; side++) {
			long sum = 0;
			List<Integer> last = new ArrayList<>();
			for (int i = 0; i < q.c; i++) {
				if (q.p.vol[i] > 3 * avg && q.p.buy[i] == (side == 0)) {
					sum += q.p.vol[i];
					last.add(q.p.vol[i] * q.s.kind.lot);
				}
			}
			List<Integer> tail = last.subList(Math.max(0, last.size() - 5), last.size());
			int[] details = new int[tail.size()];
			for (int i = 0; i < details.length; i++) {
				details[i] = tail.get(i);
			}
			o.u8(side).i32(side == 0 ? book[5][0] : book[4][0]).i32(sum).ints(details);
		}
		return o.bytes();
	}

	/**
	 * 2941 (i32 offset from the latest, u16 count): u8 format, i32 history flag, u16 n, n x {i32
	 * time HHMMSS, i32 price with bit 31 set for a buy, i32 lots, [format 1: i32 open interest]},
	 * oldest first. Futures use format 1 and, when there is one, a first baseline row (flag 1).
	 */
	private byte[] ticks(Quote q, int offset, int count) {
		boolean fut = q.s.kind.isFuture();
		int end = Math.max(0, q.c - Math.max(0, offset));
		int start = Math.max(0, end - Math.max(0, count));
		int flag = fut && start > 0 ? 1 : 0;
		int from = start - flag;
		Out o = new Out().u8(fut ? 1 : 0).i32(flag).u16(end - from);
		for (int i = from; i < end; i++) {
			o.i32(q.p.time[i]).i32(q.p.price[i] | (q.p.buy[i] ? 0x80000000 : 0)).i32(q.p.vol[i]);
			if (fut) {
				o.i32(q.p.oi[i]);
			}
		}
		return o.bytes();
	}

	/**
	 * 2942 (u16 points the client holds): u8 1 for futures (open interest column) else 0, u8 0,
	 * u8 0, u16 minute points so far, u16 n, n x {i32 time HHMMSS, i32 price, i32 volume so far
	 * (lots), i32 average price, [i32 open interest]} from point max(0, held - 1).
	 */
	private byte[] trend(Quote q, int held) {
		boolean fut = q.s.kind.isFuture();
		int minutes = q.minutes();
		int from = Math.min(Math.max(0, held - 1), minutes);
		Out o = new Out().u8(fut ? 1 : 0).u8(0).u8(0).u16(minutes).u16(minutes - from);
		for (int m = from; m < minutes; m++) {
			int t = q.p.lastTickOfMinute(m, q.c);
			o.i32(MarketModel.minuteLabel(m) * 100).i32(q.p.price[t]).i32(q.p.cumVol[t]).i32(q.p.avgPrice(t + 1));
			if (fut) {
				o.i32(q.p.oi[t]);
			}
		}
		return o.bytes();
	}

	/**
	 * Per minute point from max(0, held - 1): 2922 u16 n, n x s16 buy-minus-sell share of the
	 * volume so far (thousandths); 2923 u16 n, n x int24 lots of the minute; 2924 u16 n, n x {i32
	 * big-buy lots, i32 big-sell lots so far}.
	 */
	private byte[] minuteSeries(int code, Quote q, int held) {
		int minutes = q.minutes();
		int from = Math.min(Math.max(0, held - 1), minutes);
		long avg = Math.max(1, MarketModel.dailyVolume(q.s) / (MarketModel.MINUTES * 3L));
		Out o = new Out().u16(minutes - from);
		long buyVol = 0;
		long bigBuy = 0;
		long bigSell = 0;
		int tick = 0;
		for (int m = 0; m < minutes; m++) {
			int t = q.p.lastTickOfMinute(m, q.c);
			for (; tick <= t; tick++) {
				int v = q.p.vol[tick];
				if (q.p.buy[tick]) {
					buyVol += v;
					bigBuy += v > 3 * avg ? v : 0;
				} else {
					bigSell += v > 3 * avg ? v : 0;
				}
			}
			if (m < from) {
				continue;
			}
			long cum = q.p.cumVol[t];
			if (code == 2922) {
				o.u16(MarketModel.clampShort((2 * buyVol - cum) * 1000 / Math.max(1, cum)));
			} else if (code == 2923) {
				int first = q.p.firstTick[m];
				o.i24((int) Math.min(0x7FFFFF, cum - (first > 0 ? q.p.cumVol[first - 1] : 0)));
			} else {
				o.i32(bigBuy).i32(bigSell);
			}
		}
		return o.bytes();
	}

	/**
	 * 2930: i32 buy trades, i32 average buy price, i32 sell trades, i32 average sell price, s16
	 * buy/sell volume ratio (thousandths, centred on 0), i32 big buy trades, big sell trades, buy
	 * lots, sell lots, up ticks, down ticks, trades.
	 */
	private byte[] orderStats(Quote q) {
		long buyN = 0;
		long sellN = 0;
		long buyPv = 0;
		long sellPv = 0;
		long buyV = 0;
		long sellV = 0;
		long bigBuy = 0;
		long bigSell = 0;
		long ups = 0;
		long downs = 0;
		long avg = Math.max(1, MarketModel.dailyVolume(q.s) / (MarketModel.MINUTES * 3L));
		for (int i = 0; i < q.c; i++) {
			int v = q.p.vol[i];
			if (q.p.buy[i]) {
				buyN++;
				buyV += v;
				buyPv += (long) q.p.price[i] * v;
				bigBuy += v > 3 * avg ? 1 : 0;
			} else {
				sellN++;
				sellV += v;
				sellPv += (long) q.p.price[i] * v;
				bigSell += v > 3 * avg ? 1 : 0;
			}
			if (i > 0) {
				ups += q.p.price[i] > q.p.price[i - 1] ? 1 : 0;
				downs += q.p.price[i] < q.p.price[i - 1] ? 1 : 0;
			}
		}
		int ratio = buyV + sellV == 0 ? 0 : MarketModel.clampShort((buyV - sellV) * 1000 / (buyV + sellV));
		return new Out().i32(buyN).i32(buyV == 0 ? 0 : buyPv / buyV).i32(sellN).i32(sellV == 0 ? 0 : sellPv / sellV)
				.u16(ratio).i32(bigBuy).i32(bigSell).i32(buyV).i32(sellV).i32(ups).i32(downs).i32(q.c).bytes();
	}

	/** 2931 (u16 start, u16 count): u16 x 10 alert counts by type, u16 total, u16 n, n x {u8 type, u16 HHMM, i32 price}, oldest first, the latest count. */
	private byte[] stockAlerts(Quote q, int start, int count) {
		List<Alert> all = alerts(q);
		int[] counts = new int[10];
		for (Alert a : all) {
			counts[a.type - 1]++;
		}
		Out o = new Out();
		for (int c : counts) {
			o.u16(c);
		}
		List<Alert> rows = all.subList(Math.max(0, all.size() - Math.max(0, count)), all.size());
		o.u16(all.size()).u16(rows.size());
		for (Alert a : rows) {
			o.u8(a.type).u16(a.hhmm).i32(a.value);
		}
		return o.bytes();
	}

	/** 2957: i32 time of the minute point of the day's high so far, as 2942 times its rows (HHMM00; 0 before the first trade). */
	private static int highTime(Quote q) {
		for (int i = 0; i < q.c; i++) {
			if (q.p.price[i] == q.high()) {
				return MarketModel.minuteLabel(q.p.minute[i]) * 100;
			}
		}
		return 0;
	}

	/**
	 * 2944 K-line, as view.KlineScreen asks it: str code, i32 date of the oldest bar the app holds
	 * (0 = the newest bars) -> the last 120 day bars older than that date. Optional longer form: str
	 * code, u8 period (0 day, 1 week, 2 month, 3/4/5/6/7 = 1/5/15/30/60-minute), u16 count, i32
	 * date. Reply (KLineView.setKlineData): u8 1 with open interest (futures) else 0, u16 n, n x
	 * {i32 date yyyyMMdd (minute periods MMddHHmm), i32 open, high, low, close, i32 volume (lots),
	 * i32 amount (10,000 yuan), [i32 open interest]}, oldest first; an empty body when there are no
	 * (more) bars, which the chart reads as the end of the history.
	 */
	private byte[] kline(Quote q, Session ss, int period, int count, int before) {
		boolean fut = q.s.kind.isFuture();
		List<Bar> bars = model.kline(q.s, ss, period, count, before);
		if (bars.isEmpty()) {
			return new byte[0];
		}
		Out o = new Out().u8(fut ? 1 : 0).u16(bars.size());
		for (Bar b : bars) {
			o.i32(b.date).i32(b.open).i32(b.high).i32(b.low).i32(b.close).i32(b.volume).i32(b.amountYuan / 10000);
			if (fut) {
				o.i32(b.oi);
			}
		}
		return o.bytes();
	}

	// ---------------------------------------------------------------- funds

	private static boolean isMoney(Symbol s) {
		return s.kind == Kind.MONEY;
	}

	/** Net value (4 decimals) at the close of history day k (0 = the previous trading day). */
	private int nav(Symbol s, Session ss, int k) {
		return rescale(model.dayBar(s, ss.date, k).close, s.decimals, 4);
	}

	/** Money funds: income per 10,000 units (4 decimals) of history day k. */
	private static int income(Symbol s, Session ss, int k) {
		long d = MarketModel.previousTradingDay(ss.date).toEpochDay() - k;
		return 4000 + (int) Math.floorMod(MarketModel.mix(s.hash() ^ d), 5000L);
	}

	/** Money funds: 7-day annualised yield in percent (4 decimals) at history day k. */
	private static int yield7(Symbol s, Session ss, int k) {
		long sum = 0;
		for (int i = 0; i < 7; i++) {
			sum += income(s, ss, k + i);
		}
		return (int) (sum / 7 * 365 / 100);
	}

	/**
	 * 2300 (u8 0, u8 direction, u16 start, u16 count): u16 n, n x {str code, str name, u8 4, i32
	 * net value, i32 previous net value, i32 accumulated net value, i32 date}, u16 total; sorted by
	 * growth. 2301 (u8 1, ...): money funds, n x {str, str, u8 4, i32 income per 10,000, i32 7-day
	 * yield %, i32 previous income, i32 previous yield, i32 date}, u16 total; sorted by yield.
	 */
	private byte[] fundList(In in, boolean money, Session ss) {
		in.u8();
		int dir = in.u8();
		int start = in.u16();
		int count = in.u16();
		List<Symbol> funds = new ArrayList<>();
		for (Symbol s : data.symbols) {
			if (money ? isMoney(s) : s.kind == Kind.FUND) {
				funds.add(s);
			}
		}
		Map<Symbol, Long> keys = new LinkedHashMap<>();
		for (Symbol s : funds) {
			keys.put(s, money ? (long) yield7(s, ss, 0)
					: (nav(s, ss, 0) - (long) nav(s, ss, 1)) * 1000000 / Math.max(1, nav(s, ss, 1)));
		}
		Comparator<Symbol> c = Comparator.comparingLong(keys::get);
		funds.sort((dir == 1 ? c.reversed() : c).thenComparingInt(s -> s.order));
		List<Symbol> rows = page(funds, start, count);
		Out o = new Out().u16(rows.size());
		for (Symbol s : rows) {
			int date = model.dayBar(s, ss.date, 0).date;
			o.str(s.code).str(s.name).u8(4);
			if (money) {
				o.i32(income(s, ss, 0)).i32(yield7(s, ss, 0)).i32(income(s, ss, 1)).i32(yield7(s, ss, 1)).i32(date);
			} else {
				int nav = nav(s, ss, 0);
				o.i32(nav).i32(nav(s, ss, 1)).i32(nav + MarketModel.fixed(s, 5, 0, 8000)).i32(date);
			}
		}
		return o.u16(funds.size()).bytes();
	}

	/** 2310: str code, str name, u8 4, u8 4 (decimals of the values of 2311). */
	private byte[] fundHeader(In in) {
		Symbol s = resolve(in.str());
		return s == null ? null : new Out().str(s.code).str(s.name).u8(4).u8(4).bytes();
	}

	/**
	 * 2311: u16 n, n x {i32 date, i32 net value, i32 accumulated net value} for the last 120
	 * trading days, oldest first; money funds {date, income per 10,000, 7-day yield %}.
	 */
	private byte[] fundLine(In in, Session ss) {
		Symbol s = resolve(in.str());
		if (s == null) {
			return null;
		}
		int n = 120;
		Out o = new Out().u16(n);
		int extra = MarketModel.fixed(s, 5, 0, 8000);
		for (int k = n - 1; k >= 0; k--) {
			o.i32(model.dayBar(s, ss.date, k).date);
			if (isMoney(s)) {
				o.i32(income(s, ss, k)).i32(yield7(s, ss, k));
			} else {
				int nav = nav(s, ss, k);
				o.i32(nav).i32(nav + extra);
			}
		}
		return o.bytes();
	}

	/**
	 * 2312: the fund's five largest holdings, u16 n, n x {str code, str name, i32 shares held at the
	 * previous report (10,000), i32 shares held now (10,000), i32 share of the net assets (1/100
	 * %), i32 share of the stock's float (1/100 %)}, as FundLineScreen shows them.
	 */
	private byte[] fundHoldings(In in, Session ss) {
		Symbol f = resolve(in.str());
		if (f == null) {
			return null;
		}
		List<Symbol> stocks = new ArrayList<>();
		for (Symbol s : data.symbols) {
			if (s.kind == Kind.STOCK && s.decimals == 2) {
				stocks.add(s);
			}
		}
		stocks.sort(Comparator.comparingLong(s -> MarketModel.mix(s.hash() ^ f.hash())));
		List<Symbol> top = stocks.subList(0, Math.min(5, stocks.size()));
		Out o = new Out().u16(top.size());
		int weight = 1200;
		for (Symbol s : top) {
			int shares = MarketModel.fixed(s, f.order + 7, 100, 5000);
			int before = shares * MarketModel.fixed(s, f.order + 11, 80, 120) / 100;
			o.str(s.code).str(s.name).i32(before).i32(shares).i32(weight)
					.i32(shares * 10000L / Math.max(1, MarketModel.floatLots(s) / 100));
			weight -= 150;
		}
		return o.bytes();
	}

	/** 2315: str basic facts of the symbol as text lines. */
	private byte[] fundFacts(In in, Session ss) {
		Symbol s = resolve(in.str());
		if (s == null) {
			return new Out().str("").bytes();
		}
		Quote q = model.quote(s, ss);
		StringBuilder t = new StringBuilder();
		t.append("代码: ").append(s.shortCode).append('\n');
		t.append("名称: ").append(s.name).append('\n');
		t.append("简拼: ").append(s.pinyin).append('\n');
		t.append("类别: ").append(s.kind.name().toLowerCase(Locale.ROOT)).append('\n');
		t.append("昨收: ").append(price(q.preClose(), s.decimals)).append('\n');
		t.append("最新: ").append(price(q.last(), s.decimals)).append('\n');
		if (s.kind == Kind.FUND || s.kind == Kind.MONEY) {
			Bar b = model.dayBar(s, ss.date, 0);
			t.append(isMoney(s) ? "万份收益: " : "单位净值: ")
					.append(price(isMoney(s) ? income(s, ss, 0) : nav(s, ss, 0), 4)).append('\n');
			t.append("净值日期: ").append(b.date).append('\n');
		}
		return new Out().str(t.toString()).bytes();
	}

	static String price(int v, int decimals) {
		return java.math.BigDecimal.valueOf(v, decimals).toPlainString();
	}
}
