/*
 * Stand-in for the broker's back office and matching engine behind its trade server, which the
 * app can't reach here: phone registration and activation, client accounts and sessions, cash,
 * holdings, orders matched against the quote stub's market model, deals, bank and capital
 * transfers, fund orders and the risk evaluation. Starts from TradeData; everything else lives in
 * memory. Thread-safe: every public operation holds the book's lock.
 */
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import stubs.MarketData.Kind;
import stubs.MarketData.Symbol;

/** The trade server's state. */
final class TradeBook {
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
	static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

	/** A refusal: the function answers with 21009 = code and 21008 = text. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	static final class Cash {
		BigDecimal balance = ZERO;
		/** Held by open buy orders and pending fund subscriptions. */
		BigDecimal frozen = ZERO;

		BigDecimal available() {
			return balance.subtract(frozen);
		}
	}

	static final class Holding {
		final Symbol symbol;
		long quantity;
		/** Total cost of the quantity held. */
		BigDecimal cost = ZERO;
		long boughtToday;
		LocalDate boughtDate;
		/** Held by open sell orders. */
		long frozen;

		Holding(Symbol symbol) {
			this.symbol = symbol;
		}
	}

	/** A margin debt: financed cash (amount, yuan) or sold short shares (quantity) still owed. */
	static final class Contract {
		final String no;
		final Symbol symbol;
		final boolean finance;
		BigDecimal amount;
		long quantity;
		final String date;

		Contract(String no, Symbol symbol, boolean finance, BigDecimal amount, long quantity, String date) {
			this.no = no;
			this.symbol = symbol;
			this.finance = finance;
			this.amount = amount;
			this.quantity = quantity;
			this.date = date;
		}
	}

	static final class BankLink {
		final String code;
		final String name;
		final int currency;
		String password;
		BigDecimal balance;
		final String[] modes;

		BankLink(TradeData.Bank b) {
			this.code = b.code;
			this.name = b.name;
			this.currency = b.currency;
			this.password = b.password;
			this.balance = b.balance.setScale(2, RoundingMode.HALF_UP);
			this.modes = b.modes;
		}
	}

	static final class FundHolding {
		final TradeData.Fund fund;
		BigDecimal shares;
		BigDecimal cost;
		BigDecimal frozen = BigDecimal.ZERO;
		String dividendMode = "1";

		FundHolding(TradeData.Fund fund, BigDecimal shares, BigDecimal cost) {
			this.fund = fund;
			this.shares = shares;
			this.cost = cost;
		}
	}

	static final class Account {
		final String fundAccount;
		final String customerNo;
		String tradePwd;
		String fundPwd;
		String commPwd;
		final String name;
		final String dept;
		final boolean credit;
		boolean mobile;
		final String link;
		final String main;
		final String token;
		int risk;
		/** {type, holder code}. */
		final List<String[]> holders = new ArrayList<>();
		final Map<Integer, Cash> cash = new LinkedHashMap<>();
		final Map<String, Holding> holdings = new LinkedHashMap<>();
		final List<BankLink> banks = new ArrayList<>();
		final Map<String, String> profile = new LinkedHashMap<>();
		final Map<String, FundHolding> funds = new LinkedHashMap<>();
		/** {company code, TA account, open date}. */
		final List<String[]> taAccounts = new ArrayList<>();
		/** Margin debts not yet repaid. */
		final List<Contract> contracts = new ArrayList<>();

		Account(TradeData.Account a) {
			this.fundAccount = a.fundAccount;
			this.customerNo = a.customerNo;
			this.tradePwd = a.tradePwd;
			this.fundPwd = a.fundPwd;
			this.commPwd = a.commPwd;
			this.name = a.name;
			this.dept = a.dept;
			this.credit = a.flags.containsKey("credit");
			this.mobile = !a.flags.containsKey("nomobile");
			this.link = a.flags.getOrDefault("link", "");
			this.main = a.flags.getOrDefault("main", "");
			this.token = a.flags.getOrDefault("token", "");
			this.risk = Integer.parseInt(a.flags.getOrDefault("risk", "0"));
		}

		Cash cash(int currency) {
			return cash.computeIfAbsent(currency, c -> new Cash());
		}

		String holder(int type) {
			for (String[] h : holders) {
				if (h[0].equals(String.valueOf(type))) {
					return h[1];
				}
			}
			return null;
		}
	}

	static final class Order {
		final String no;
		final Account account;
		final Symbol symbol;
		final String code;
		final String name;
		final String direction;
		final boolean buy;
		final BigDecimal price;
		final long quantity;
		final int type;
		final String holder;
		final LocalDateTime time;
		final int function;
		final boolean ipo;
		final int currency;
		long filled;
		BigDecimal dealPrice = BigDecimal.ZERO;
		boolean cancelled;
		BigDecimal frozenCash = ZERO;

		Order(String no, Account account, Symbol symbol, String code, String name, String direction, boolean buy,
				BigDecimal price, long quantity, int type, String holder, LocalDateTime time, int function, boolean ipo,
				int currency) {
			this.no = no;
			this.account = account;
			this.symbol = symbol;
			this.code = code;
			this.name = name;
			this.direction = direction;
			this.buy = buy;
			this.price = price;
			this.quantity = quantity;
			this.type = type;
			this.holder = holder;
			this.time = time;
			this.function = function;
			this.ipo = ipo;
			this.currency = currency;
		}

		boolean open() {
			return !cancelled && !ipo && filled < quantity;
		}

		String status() {
			if (cancelled) {
				return filled > 0 ? "部撤" : "已撤";
			}
			if (filled >= quantity) {
				return "已成";
			}
			return filled > 0 ? "部成" : "已报";
		}
	}

	static final class Deal {
		final String no;
		final Order order;
		final long quantity;
		final BigDecimal price;
		final BigDecimal amount;
		final LocalDateTime time;
		final BigDecimal balanceAfter;

		Deal(String no, Order order, long quantity, BigDecimal price, BigDecimal amount, LocalDateTime time,
				BigDecimal balanceAfter) {
			this.no = no;
			this.order = order;
			this.quantity = quantity;
			this.price = price;
			this.amount = amount;
			this.time = time;
			this.balanceAfter = balanceAfter;
		}
	}

	/** One movement of cash (cash flow, statement, bank and capital transfer lists). */
	static final class Flow {
		final Account account;
		final LocalDateTime time;
		final int currency;
		/** Business name shown by the app (1083). */
		final String business;
		/** 0 bank in, 1 bank out, 2 stock buy, 3 stock sell, 4 allocation out, 5 allocation in, 6 fund. */
		final int kind;
		final BigDecimal amount;
		final BigDecimal balance;
		final String code;
		final String name;
		final long quantity;
		final BigDecimal price;
		final String bankCode;
		final String bankName;
		final String other;
		final String no;

		Flow(Account account, LocalDateTime time, int currency, String business, int kind, BigDecimal amount,
				BigDecimal balance, String code, String name, long quantity, BigDecimal price, String bankCode,
				String bankName, String other, String no) {
			this.account = account;
			this.time = time;
			this.currency = currency;
			this.business = business;
			this.kind = kind;
			this.amount = amount;
			this.balance = balance;
			this.code = code;
			this.name = name;
			this.quantity = quantity;
			this.price = price;
			this.bankCode = bankCode;
			this.bankName = bankName;
			this.other = other;
			this.no = no;
		}
	}

	static final class FundOrder {
		final String no;
		final Account account;
		final TradeData.Fund fund;
		/** 0 subscription (认购), 1 purchase (申购), 2 redemption, 3 conversion. */
		final int kind;
		final BigDecimal amount;
		final BigDecimal shares;
		final TradeData.Fund target;
		final LocalDateTime time;
		boolean cancelled;
		boolean settled;

		FundOrder(String no, Account account, TradeData.Fund fund, int kind, BigDecimal amount, BigDecimal shares,
				TradeData.Fund target, LocalDateTime time) {
			this.no = no;
			this.account = account;
			this.fund = fund;
			this.kind = kind;
			this.amount = amount;
			this.shares = shares;
			this.target = target;
			this.time = time;
		}

		String kindName() {
			return kind == 0 ? "认购" : kind == 1 ? "申购" : kind == 2 ? "赎回" : "转换";
		}

		String status() {
			return cancelled ? "已撤" : settled ? "已确认" : "已报";
		}
	}

	static final class Session {
		final String token;
		final Account account;
		Account credit;
		/** In a margin account's session, the ordinary account verified by 12234 (collateral transfer). */
		Account common;
		final String login;

		Session(String token, Account account, String login) {
			this.token = token;
			this.account = account;
			this.login = login;
			this.credit = account.credit ? account : null;
		}
	}

	final TradeData data;
	final MarketModel model;
	private final Supplier<Clock> clock;
	private final Object lock = new Object();

	private final Map<String, String> codes = new LinkedHashMap<>();
	private final Map<String, String> phoneAccounts = new HashMap<>();
	private final Map<String, String> smsSent = new HashMap<>();
	private final Map<String, Integer> smsCount = new HashMap<>();
	private final Map<String, Boolean> activated = new HashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<Deal> deals = new ArrayList<>();
	private final List<Flow> flows = new ArrayList<>();
	private final List<FundOrder> fundOrders = new ArrayList<>();
	private final java.security.SecureRandom random = new java.security.SecureRandom();
	private int nextOrder = 1;
	private int nextDeal = 1;
	private int nextToken = 1;

	TradeBook(TradeData data, MarketModel model, Supplier<Clock> clock) {
		this.data = data;
		this.model = model;
		this.clock = clock;
		for (TradeData.Phone p : data.phones) {
			codes.put(p.phone, p.code);
			phoneAccounts.put(p.phone, p.account);
		}
		for (TradeData.Account a : data.accounts) {
			accounts.put(a.fundAccount, new Account(a));
		}
		for (String[] h : data.holders) {
			account(h[0]).holders.add(new String[] {h[1], h[2]});
		}
		for (String[] c : data.cash) {
			account(c[0]).cash(Integer.parseInt(c[1])).balance = new BigDecimal(c[2]).setScale(2, RoundingMode.HALF_UP);
		}
		for (String[] s : data.holdings) {
			Symbol sym = model.data.byCode.get(s[1]);
			if (sym == null) {
				throw new IllegalArgumentException("trade data: holding of unknown symbol " + s[1]);
			}
			Holding h = account(s[0]).holdings.computeIfAbsent(sym.code, k -> new Holding(sym));
			h.quantity += Long.parseLong(s[2]);
			h.cost = h.cost.add(new BigDecimal(s[3]).multiply(BigDecimal.valueOf(Long.parseLong(s[2])))).setScale(2,
					RoundingMode.HALF_UP);
		}
		for (TradeData.Bank b : data.banks) {
			account(b.account).banks.add(new BankLink(b));
		}
		for (Map.Entry<String, Map<String, String>> e : data.profiles.entrySet()) {
			account(e.getKey()).profile.putAll(e.getValue());
		}
		for (String[] d : data.contracts) {
			Symbol sym = model.data.byCode.get(d[2]);
			boolean finance = d[1].equals("finance");
			account(d[0]).contracts.add(new Contract("C" + (account(d[0]).contracts.size() + 1) + d[4], sym, finance,
					finance ? new BigDecimal(d[3]) : BigDecimal.ZERO, finance ? 0 : Long.parseLong(d[3]), d[4]));
		}
		for (String[] w : data.fundAccounts) {
			account(w[0]).taAccounts.add(new String[] {w[1], w[2], w[3]});
		}
		for (String[] v : data.fundHoldings) {
			TradeData.Fund f = fund(v[1]);
			if (f == null) {
				throw new IllegalArgumentException("trade data: holding of unknown fund " + v[1]);
			}
			BigDecimal shares = new BigDecimal(v[2]);
			account(v[0]).funds.put(f.code, new FundHolding(f, shares, shares.multiply(new BigDecimal(v[3]))));
		}
	}

	private Account account(String fundAccount) {
		Account a = accounts.get(fundAccount);
		if (a == null) {
			throw new IllegalArgumentException("trade data: unknown account " + fundAccount);
		}
		return a;
	}

	Object lock() {
		return lock;
	}

	LocalDateTime now() {
		return LocalDateTime.now(clock.get());
	}

	LocalDate today() {
		return now().toLocalDate();
	}

	// ---------------------------------------------------------------- phones and activation

	/** 13028: the phone's code (a new six-digit one for an unknown phone), kept as "sent". */
	String smsRegister(String phone) {
		if (phone.length() != 11 || !phone.chars().allMatch(Character::isDigit)) {
			throw new Refused(-1, "手机号码格式不正确");
		}
		String code = codes.get(phone);
		if (code == null) {
			int n = smsCount.merge(phone, 1, Integer::sum);
			code = String.valueOf(100000 + (int) Math.floorMod(MarketModel.mix(phone.hashCode() * 131L + n), 900000L));
			codes.put(phone, code);
		}
		smsSent.put(phone, code);
		return code;
	}

	String code(String phone) {
		return codes.get(phone);
	}

	String smsSent(String phone) {
		return smsSent.get(phone);
	}

	String phoneAccount(String phone) {
		String a = phoneAccounts.get(phone);
		return a == null ? "" : a;
	}

	boolean isActivated(String phone) {
		return activated.getOrDefault(phone, false);
	}

	void bindPhone(String phone, String fundAccount) {
		phoneAccounts.put(phone, fundAccount);
	}

	/**
	 * Type 13: body = MD5(broker name) 16, i32 0, MD5(phone) 16, client key 16, i32 sequence. The
	 * reply is u8 1, server key, mix key = server key XOR MD5(server key + code + client key), the
	 * sequence; u8 0 and zeros when no registered phone has that digest.
	 */
	byte[] activate(byte[] body) {
		byte[] b = body == null ? new byte[0] : body;
		byte[] phoneKey = Arrays.copyOfRange(b, Math.min(b.length, 20), Math.min(b.length, 36));
		byte[] clientKey = Arrays.copyOfRange(b, Math.min(b.length, 36), Math.min(b.length, 52));
		int seq = b.length >= 56 ? TradeWire.get32(b, 52) : 0;
		String phone = null;
		for (String p : codes.keySet()) {
			if (Arrays.equals(md5(p.getBytes(StandardCharsets.UTF_8)), phoneKey)) {
				phone = p;
				break;
			}
		}
		byte[] out = new byte[1 + 16 + 16 + 4];
		TradeWire.put32(out, 33, seq);
		if (phone == null || clientKey.length != 16) {
			return out;
		}
		byte[] serverKey = new byte[16];
		random.nextBytes(serverKey);
		byte[] code = codes.get(phone).getBytes(StandardCharsets.UTF_8);
		byte[] all = new byte[16 + code.length + 16];
		System.arraycopy(serverKey, 0, all, 0, 16);
		System.arraycopy(code, 0, all, 16, code.length);
		System.arraycopy(clientKey, 0, all, 16 + code.length, 16);
		byte[] session = md5(all);
		out[0] = 1;
		for (int i = 0; i < 16; i++) {
			out[1 + i] = serverKey[i];
			out[17 + i] = (byte) (serverKey[i] ^ session[i]);
		}
		return out;
	}

	/** 13008: true when the code is the phone's; the phone then counts as activated. */
	boolean bind(String phone, String code) {
		String c = codes.get(phone);
		if (c == null || !c.equals(code)) {
			return false;
		}
		activated.put(phone, true);
		return true;
	}

	static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The code as the app decodes it (TradeSession.xorHexWithKey): per digit (code XOR phone digit) as two hex digits. */
	static String xorHex(String code, String phone) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < code.length(); i++) {
			int d = Character.digit(code.charAt(i), 10);
			int p = phone.isEmpty() ? 0 : Character.digit(phone.charAt(i % phone.length()), 10);
			s.append(String.format(Locale.ROOT, "%02x", (Math.max(d, 0) ^ Math.max(p, 0)) & 0xFF));
		}
		return s.toString();
	}

	/** The app's 13084 encoding: per digit "0" + hex of (code digit XOR phone digit). */
	static String decodeXor(String encoded, String phone) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i + 1 < encoded.length(); i += 2) {
			int v = Integer.parseInt(encoded.substring(i, i + 2), 16);
			int p = Character.digit(phone.charAt((i / 2) % phone.length()), 10);
			s.append(v ^ p);
		}
		return s.toString();
	}

	// ---------------------------------------------------------------- accounts and sessions

	Account find(String fundAccount) {
		return accounts.get(fundAccount);
	}

	List<Account> accounts() {
		return new ArrayList<>(accounts.values());
	}

	/**
	 * The account a login names: type 0 the fund account, 1 the customer number, else a holder code
	 * of that type; no type (12120) any of them.
	 */
	Account findForLogin(String login, String type) {
		for (Account a : accounts.values()) {
			if ((type.isEmpty() || type.equals("0")) && a.fundAccount.equals(login)) {
				return a;
			}
			if (type.equals("1") && a.customerNo.equals(login)) {
				return a;
			}
			for (String[] h : a.holders) {
				if ((type.isEmpty() || h[0].equals(type)) && h[1].equals(login)) {
					return a;
				}
			}
		}
		for (Account a : accounts.values()) {
			if (a.fundAccount.equals(login) || a.customerNo.equals(login)) {
				return a;
			}
		}
		return null;
	}

	Session open(Account a, String login) {
		String token = String.format(Locale.ROOT, "T%04d%08X", nextToken++, random.nextInt());
		Session s = new Session(token, a, login);
		sessions.put(token, s);
		return s;
	}

	Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** The ordinary account whose link names this margin account, or null. */
	Account ordinaryOf(Account credit) {
		for (Account a : accounts.values()) {
			if (a.link.equals(credit.fundAccount)) {
				return a;
			}
		}
		return null;
	}

	/** The margin account of a session: the one logged in by 12234, the account itself, or its link. */
	Account credit(Session s) {
		if (s.credit != null) {
			return s.credit;
		}
		Account l = s.account.link.isEmpty() ? null : accounts.get(s.account.link);
		return l != null ? l : s.account;
	}

	/** The client's fund accounts for 12092: the main one and those naming it as main. */
	List<Account> family(Account a) {
		Account main = a.main.isEmpty() ? a : accounts.getOrDefault(a.main, a);
		List<Account> out = new ArrayList<>();
		out.add(main);
		for (Account o : accounts.values()) {
			if (o != main && o.main.equals(main.fundAccount)) {
				out.add(o);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- symbols and prices

	/**
	 * The symbol of an exchange code: with a market (1021 type 3/5/7 Shanghai, 2/4/6/8 Shenzhen, or
	 * a code with its prefix) that market's; else a tradable symbol before an index.
	 */
	Symbol symbol(String code, String type) {
		String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
		if (c.isEmpty()) {
			return null;
		}
		Symbol direct = model.data.byCode.get(c);
		if (direct != null) {
			return direct;
		}
		String prefix = "3".equals(type) || "5".equals(type) || "7".equals(type) ? "SH"
				: "2".equals(type) || "4".equals(type) || "6".equals(type) || "8".equals(type) ? "SZ" : null;
		Symbol best = null;
		for (Symbol s : model.data.symbols) {
			if (!s.shortCode.equals(c) || (prefix != null && !s.prefix.equals(prefix))) {
				continue;
			}
			if (!s.prefix.equals("SH") && !s.prefix.equals("SZ")) {
				continue;
			}
			if (best == null || (best.kind == Kind.INDEX && s.kind != Kind.INDEX)) {
				best = s;
			}
		}
		return best;
	}

	/** 1021 account type of a symbol: 3 Shanghai A (and funds, bonds), 5 Shanghai B, 2 Shenzhen A, 4 Shenzhen B. */
	static int typeOf(Symbol s) {
		boolean b = s.inList(2) || s.inList(12) || s.inList(22);
		if (s.prefix.equals("SH")) {
			return b ? 5 : 3;
		}
		return b ? 4 : 2;
	}

	/** Currency of a symbol: Shanghai B in dollars (1), Shenzhen B in Hong Kong dollars (2), else yuan (0). */
	static int currencyOf(Symbol s) {
		int t = typeOf(s);
		return t == 5 ? 1 : t == 4 ? 2 : 0;
	}

	static String exchangeName(Symbol s) {
		return s.prefix.equals("SH") ? "上海" : "深圳";
	}

	MarketModel.Quote quote(Symbol s) {
		return model.quote(s, MarketModel.session(clock.get()));
	}

	/** The latest price (the previous close before the first trade). */
	BigDecimal last(Symbol s) {
		return BigDecimal.valueOf(quote(s).last(), s.decimals);
	}

	BigDecimal limitUp(Symbol s) {
		return BigDecimal.valueOf(MarketModel.limitUp(s, quote(s).preClose()), s.decimals);
	}

	BigDecimal limitDown(Symbol s) {
		return BigDecimal.valueOf(MarketModel.limitDown(s, quote(s).preClose()), s.decimals);
	}

	static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	/** Risk warning stocks (list 5 or an ST name) ask for a confirmation. */
	static boolean riskWarning(Symbol s) {
		return s.inList(5) || s.name.contains("ST");
	}

	// ---------------------------------------------------------------- orders

	String newOrderNo() {
		return String.valueOf(100000 + nextOrder++);
	}

	TradeData.Fund fund(String code) {
		for (TradeData.Fund f : data.funds) {
			if (f.code.equals(code)) {
				return f;
			}
		}
		return null;
	}

	String[] newStock(String code) {
		for (String[] n : data.newStocks) {
			if (n[1].equals(code)) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Places an order: buy (even direction codes) or sell (odd). A limit buy at or above the latest
	 * price and a limit sell at or below it fill at once at the latest price; others stay open and
	 * are tried again on every later request. Refuses unknown codes, prices outside the day's
	 * limits, buys not in whole lots, and more than the cash or the sellable quantity.
	 */
	Order place(Account a, int function, String direction, String type, String holder, String code, String priceText,
			String quantityText) {
		long qty;
		try {
			qty = Long.parseLong(quantityText.trim());
		} catch (NumberFormatException e) {
			throw new Refused(-51, "委托数量不正确");
		}
		if (qty <= 0) {
			throw new Refused(-51, "委托数量不正确");
		}
		int dir;
		try {
			dir = Integer.parseInt(direction.trim());
		} catch (NumberFormatException e) {
			throw new Refused(-50, "买卖方向不正确");
		}
		boolean buy = buys(function, dir);
		// a short sale (margin trade 12026, 2) needs no holding
		boolean shortSale = function == 12026 && dir == 2;
		String[] ipo = newStock(code.trim());
		if (ipo != null && buy) {
			BigDecimal price = new BigDecimal(ipo[2]);
			int t = code.startsWith("7") ? 3 : 2;
			Order o = new Order(newOrderNo(), a, null, code.trim(), ipo[0], direction.trim(), true, price, qty, t,
					holderFor(a, t, holder), now(), function, true, 0);
			orders.add(o);
			return o;
		}
		Symbol s = symbol(code, type);
		if (s == null || s.kind == Kind.INDEX || s.kind == Kind.SECTOR) {
			throw new Refused(-52, "证券代码不存在");
		}
		BigDecimal price;
		try {
			price = priceText == null || priceText.trim().isEmpty() ? last(s) : new BigDecimal(priceText.trim());
		} catch (NumberFormatException e) {
			throw new Refused(-53, "委托价格不正确");
		}
		price = price.setScale(s.decimals, RoundingMode.HALF_UP);
		if (price.signum() <= 0 || price.compareTo(limitUp(s)) > 0 || price.compareTo(limitDown(s)) < 0) {
			throw new Refused(-53, "委托价格超出涨跌停限制");
		}
		int t = typeOf(s);
		int currency = currencyOf(s);
		String h = holderFor(a, t, holder);
		if (h == null) {
			throw new Refused(-54, "没有该市场的股东帐号");
		}
		Order o = new Order(newOrderNo(), a, s, s.shortCode, s.name, direction.trim(), buy, price, qty, t, h, now(),
				function, false, currency);
		if (buy) {
			if (qty % s.kind.lot != 0) {
				throw new Refused(-55, "买入数量必须是" + s.kind.lot + "的整数倍");
			}
			BigDecimal need = money(price.multiply(BigDecimal.valueOf(qty)));
			Cash c = a.cash(currency);
			if (need.compareTo(c.available()) > 0) {
				throw new Refused(-56, "可用资金不足");
			}
			c.frozen = c.frozen.add(need);
			o.frozenCash = need;
		} else if (!shortSale) {
			Holding hd = a.holdings.get(s.code);
			if (hd == null || qty > sellable(hd)) {
				throw new Refused(-57, "可卖数量不足");
			}
			hd.frozen += qty;
		}
		orders.add(o);
		match(o);
		return o;
	}

	/**
	 * Whether a direction (1026) buys: 0 buy, 1 sell; in margin trades (12026, 12124) 1 is a financed
	 * buy and 2 a short sale (then 3 sell to repay, 4 buy to return).
	 */
	static boolean buys(int function, int dir) {
		return (function == 12026 || function == 12124) && (dir == 1 || dir == 2) ? dir == 1 : dir % 2 == 0;
	}

	private String holderFor(Account a, int type, String given) {
		if (given != null && !given.trim().isEmpty()) {
			for (String[] h : a.holders) {
				if (h[1].equals(given.trim())) {
					return h[1];
				}
			}
		}
		String h = a.holder(type);
		if (h == null && (type == 5 || type == 7)) {
			h = a.holder(3);
		}
		if (h == null && (type == 4 || type == 6 || type == 8)) {
			h = a.holder(2);
		}
		return h;
	}

	long sellable(Holding h) {
		long today = today().equals(h.boughtDate) ? h.boughtToday : 0;
		return Math.max(0, h.quantity - today - h.frozen);
	}

	/** Tries every open order against the current prices. */
	void matchAll() {
		for (Order o : new ArrayList<>(orders)) {
			if (o.open()) {
				match(o);
			}
		}
		settleFunds(false);
	}

	private void match(Order o) {
		// quote-transfer intents and priced quotes (12072 64..67) wait for a counterparty; only
		// confirmations (68, 69) deal
		if (!o.open() || o.function == 12072 && !o.direction.equals("68") && !o.direction.equals("69")) {
			return;
		}
		BigDecimal last = last(o.symbol);
		if (last.signum() <= 0) {
			return;
		}
		boolean fills = o.buy ? o.price.compareTo(last) >= 0 : o.price.compareTo(last) <= 0;
		if (!fills) {
			return;
		}
		long qty = o.quantity - o.filled;
		BigDecimal amount = money(last.multiply(BigDecimal.valueOf(qty)));
		Account a = o.account;
		Cash c = a.cash(o.currency);
		LocalDateTime t = now();
		if (o.buy) {
			c.frozen = c.frozen.subtract(o.frozenCash).max(ZERO);
			o.frozenCash = ZERO;
			c.balance = c.balance.subtract(amount);
			Holding h = a.holdings.computeIfAbsent(o.symbol.code, k -> new Holding(o.symbol));
			h.quantity += qty;
			h.cost = h.cost.add(amount);
			if (!t.toLocalDate().equals(h.boughtDate)) {
				h.boughtDate = t.toLocalDate();
				h.boughtToday = 0;
			}
			h.boughtToday += qty;
		} else {
			c.balance = c.balance.add(amount);
			Holding h = a.holdings.get(o.symbol.code);
			if (h != null) {
				h.frozen = Math.max(0, h.frozen - qty);
				BigDecimal unit = h.quantity == 0 ? BigDecimal.ZERO
						: h.cost.divide(BigDecimal.valueOf(h.quantity), 6, RoundingMode.HALF_UP);
				h.quantity -= qty;
				h.cost = money(unit.multiply(BigDecimal.valueOf(h.quantity)));
				if (h.quantity <= 0) {
					a.holdings.remove(o.symbol.code);
				}
			}
		}
		o.filled += qty;
		o.dealPrice = last;
		Deal d = new Deal(String.valueOf(500000 + nextDeal++), o, qty, last, amount, t, c.balance);
		deals.add(d);
		flows.add(new Flow(a, t, o.currency, o.buy ? "证券买入" : "证券卖出", o.buy ? 2 : 3,
				o.buy ? amount.negate() : amount, c.balance, o.code, o.name, qty, last, "", "", "", o.no));
	}

	/** Cancels an open order of the account; false when it is not open (filled, cancelled or unknown). */
	boolean cancel(Account a, String no) {
		for (Order o : orders) {
			if (o.account == a && o.no.equals(no)) {
				if (o.cancelled || o.filled >= o.quantity) {
					return false;
				}
				o.cancelled = true;
				if (o.ipo) {
					return true;
				}
				if (o.buy) {
					Cash c = a.cash(o.currency);
					c.frozen = c.frozen.subtract(o.frozenCash).max(ZERO);
					o.frozenCash = ZERO;
				} else {
					Holding h = a.holdings.get(o.symbol.code);
					if (h != null) {
						h.frozen = Math.max(0, h.frozen - (o.quantity - o.filled));
					}
				}
				return true;
			}
		}
		return false;
	}

	List<Order> orders(Account a) {
		List<Order> out = new ArrayList<>();
		for (Order o : orders) {
			if (o.account == a) {
				out.add(o);
			}
		}
		return out;
	}

	List<Deal> deals(Account a) {
		List<Deal> out = new ArrayList<>();
		for (Deal d : deals) {
			if (d.order.account == a) {
				out.add(d);
			}
		}
		return out;
	}

	List<Flow> flows(Account a) {
		List<Flow> out = new ArrayList<>();
		for (Flow f : flows) {
			if (f.account == a) {
				out.add(f);
			}
		}
		return out;
	}

	/** Largest quantity to buy (whole lots the available cash pays for) or sell (the sellable quantity). */
	long maxQuantity(Account a, Symbol s, boolean buy, BigDecimal price) {
		if (buy) {
			BigDecimal p = price == null || price.signum() <= 0 ? last(s) : price;
			if (p.signum() <= 0) {
				return 0;
			}
			long n = a.cash(currencyOf(s)).available().divide(p, 0, RoundingMode.DOWN).longValue();
			return n / s.kind.lot * s.kind.lot;
		}
		Holding h = a.holdings.get(s.code);
		return h == null ? 0 : sellable(h);
	}

	BigDecimal marketValue(Account a, int currency) {
		BigDecimal v = ZERO;
		for (Holding h : a.holdings.values()) {
			if (currencyOf(h.symbol) == currency) {
				v = v.add(money(last(h.symbol).multiply(BigDecimal.valueOf(h.quantity))));
			}
		}
		return v;
	}

	// ---------------------------------------------------------------- transfers and passwords

	BankLink bank(Account a, String code, int currency) {
		BankLink first = null;
		for (BankLink b : a.banks) {
			if (b.code.equals(code)) {
				if (b.currency == currency) {
					return b;
				}
				if (first == null) {
					first = b;
				}
			}
		}
		return first;
	}

	/** Checks the passwords a bank operation needs (mode 1 bank, 2 fund, 3 both) against those sent. */
	void checkBankPasswords(Account a, BankLink b, String mode, String bankPwd, String fundPwd) {
		boolean needBank = mode.equals("1") || mode.equals("3");
		boolean needFund = mode.equals("2") || mode.equals("3");
		if ((needBank || !bankPwd.isEmpty()) && !bankPwd.equals(b.password)) {
			throw new Refused(-61, "银行密码错误");
		}
		if ((needFund || !fundPwd.isEmpty()) && !fundPwd.equals(a.fundPwd)) {
			throw new Refused(-62, "资金密码错误");
		}
	}

	/** Bank to securities (0) or securities to bank (1). */
	void bankTransfer(Account a, BankLink b, int direction, BigDecimal amount) {
		if (amount.signum() <= 0) {
			throw new Refused(-63, "转账金额不正确");
		}
		Cash c = a.cash(b.currency);
		if (direction == 0) {
			if (amount.compareTo(b.balance) > 0) {
				throw new Refused(-64, "银行余额不足");
			}
			b.balance = b.balance.subtract(amount);
			c.balance = c.balance.add(amount);
		} else {
			if (amount.compareTo(c.available()) > 0) {
				throw new Refused(-65, "可取资金不足");
			}
			b.balance = b.balance.add(amount);
			c.balance = c.balance.subtract(amount);
		}
		flows.add(new Flow(a, now(), b.currency, direction == 0 ? "银行转证券" : "证券转银行", direction,
				direction == 0 ? amount : amount.negate(), c.balance, "", "", 0, BigDecimal.ZERO, b.code, b.name, "",
				""));
	}

	/** 12094/12100: moves cash between fund accounts of one client. */
	void allocate(Account from, Account to, int currency, BigDecimal amount) {
		Cash cf = from.cash(currency);
		if (amount.signum() <= 0 || amount.compareTo(cf.available()) > 0) {
			throw new Refused(-66, "可用资金不足");
		}
		Cash ct = to.cash(currency);
		cf.balance = cf.balance.subtract(amount);
		ct.balance = ct.balance.add(amount);
		LocalDateTime t = now();
		flows.add(new Flow(from, t, currency, "资金调出", 4, amount.negate(), cf.balance, "", "", 0, BigDecimal.ZERO, "",
				"", to.fundAccount, ""));
		flows.add(new Flow(to, t, currency, "资金调入", 5, amount, ct.balance, "", "", 0, BigDecimal.ZERO, "", "",
				from.fundAccount, ""));
	}

	// ---------------------------------------------------------------- funds

	BigDecimal nav(TradeData.Fund f) {
		return f.nav;
	}

	FundOrder fundOrder(Account a, int kind, TradeData.Fund f, BigDecimal amount, BigDecimal shares, TradeData.Fund target) {
		LocalDateTime t = now();
		if (kind <= 1) {
			if (amount == null || amount.signum() <= 0) {
				throw new Refused(-71, "委托金额不正确");
			}
			Cash c = a.cash(0);
			if (amount.compareTo(c.available()) > 0) {
				throw new Refused(-56, "可用资金不足");
			}
			c.frozen = c.frozen.add(money(amount));
		} else {
			FundHolding h = a.funds.get(f.code);
			BigDecimal free = h == null ? BigDecimal.ZERO : h.shares.subtract(h.frozen);
			if (shares == null || shares.signum() <= 0 || shares.compareTo(free) > 0) {
				throw new Refused(-72, "可用份额不足");
			}
			h.frozen = h.frozen.add(shares);
		}
		FundOrder o = new FundOrder(newOrderNo(), a, f, kind, amount, shares, target, t);
		fundOrders.add(o);
		return o;
	}

	boolean cancelFund(Account a, String no) {
		for (FundOrder o : fundOrders) {
			if (o.account == a && o.no.equals(no) && !o.cancelled && !o.settled) {
				o.cancelled = true;
				release(o);
				return true;
			}
		}
		return false;
	}

	private void release(FundOrder o) {
		if (o.kind <= 1) {
			Cash c = o.account.cash(0);
			c.frozen = c.frozen.subtract(money(o.amount)).max(ZERO);
		} else {
			FundHolding h = o.account.funds.get(o.fund.code);
			if (h != null) {
				h.frozen = h.frozen.subtract(o.shares).max(BigDecimal.ZERO);
			}
		}
	}

	/** Confirms fund orders of earlier days (all of them with force) at the fund's net value. */
	void settleFunds(boolean force) {
		LocalDate today = today();
		for (FundOrder o : fundOrders) {
			if (o.cancelled || o.settled || (!force && !o.time.toLocalDate().isBefore(today))) {
				continue;
			}
			release(o);
			o.settled = true;
			Account a = o.account;
			Cash c = a.cash(0);
			if (o.kind <= 1) {
				BigDecimal shares = o.amount.divide(nav(o.fund), 2, RoundingMode.DOWN);
				c.balance = c.balance.subtract(money(o.amount));
				FundHolding h = a.funds.computeIfAbsent(o.fund.code,
						k -> new FundHolding(o.fund, BigDecimal.ZERO, BigDecimal.ZERO));
				h.shares = h.shares.add(shares);
				h.cost = h.cost.add(o.amount);
				flows.add(new Flow(a, now(), 0, "基金" + o.kindName(), 6, money(o.amount).negate(), c.balance, o.fund.code,
						o.fund.name, shares.longValue(), nav(o.fund), "", "", "", o.no));
			} else {
				FundHolding h = a.funds.get(o.fund.code);
				if (h == null) {
					continue;
				}
				BigDecimal value = money(o.shares.multiply(nav(o.fund)));
				h.shares = h.shares.subtract(o.shares);
				if (h.shares.signum() <= 0) {
					a.funds.remove(o.fund.code);
				}
				if (o.kind == 2) {
					c.balance = c.balance.add(value);
					flows.add(new Flow(a, now(), 0, "基金赎回", 6, value, c.balance, o.fund.code, o.fund.name,
							o.shares.longValue(), nav(o.fund), "", "", "", o.no));
				} else if (o.target != null) {
					BigDecimal in = value.divide(nav(o.target), 2, RoundingMode.DOWN);
					FundHolding t = a.funds.computeIfAbsent(o.target.code,
							k -> new FundHolding(o.target, BigDecimal.ZERO, BigDecimal.ZERO));
					t.shares = t.shares.add(in);
					t.cost = t.cost.add(value);
				}
			}
		}
	}

	List<FundOrder> fundOrders(Account a) {
		List<FundOrder> out = new ArrayList<>();
		for (FundOrder o : fundOrders) {
			if (o.account == a) {
				out.add(o);
			}
		}
		return out;
	}

	/** The risk level a score falls in (L lines), or null. */
	TradeData.Level level(int score) {
		for (TradeData.Level l : data.levels) {
			if (score >= l.min && score <= l.max) {
				return l;
			}
		}
		return null;
	}

	TradeData.Level levelOf(int level) {
		for (TradeData.Level l : data.levels) {
			if (l.level == level) {
				return l;
			}
		}
		return null;
	}
}
