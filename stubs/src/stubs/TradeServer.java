/*
 * Stand-in for a broker's trade server (and the gateway in front of it), which the app can't reach
 * here. One port on 127.0.0.1 takes the app's trade frames raw (the socket path) and as HTTP POST
 * bodies (the HTTP path), and the quote-format frames of the gateway login mode.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.TradeWire.Frame;
import stubs.TradeWire.Record;

/**
 * The trade server stub.
 *
 * <pre>
 * QuoteServer q = new QuoteServer();
 * TradeServer t = new TradeServer(q);     // same market model and clock as q; port 0: a free port
 * q.start();
 * t.start();
 * q.setTradeAddress(t.getAddress());      // 1000 then names it; or point the broker's servers at it
 * ...
 * t.stop();
 * </pre>
 *
 * Transport. Raw: per request frame (22-byte header, see TradeWire) one reply frame, in order, the
 * empty-bodied heartbeat included; nothing is pushed. HTTP/1.1 POST (any path) with one or more
 * frames as the body gets their reply frames with Content-Length. A connection (or a POST body)
 * that starts with a quote-format frame ('{' ...) is the gateway path (TradeGateway: 1000, 1003,
 * 1904 here, other records relayed to the quote stub). Connections stay open; each has a thread.
 *
 * Answers: TradeFunctions (function codes), TradeBook.activate (type 13). Data:
 * stubs/data/trade.txt. Prices: the quote stub's market model.
 *
 * Command line: java stubs.TradeServer [port [trade-data [market-data]]]  (port default 8662, the
 * broker address of trader_attributes_local.xml; 0 = a free port; quote records of the gateway path
 * are relayed to -Dstubs.quote=host:port, default 127.0.0.1:8661).
 */
public final class TradeServer extends StubSocketServer {

	/** A snapshot of one order, for tests. */
	public static final class OrderInfo {
		public final String contractNo;
		public final String fundAccount;
		public final String code;
		public final String name;
		public final String direction;
		public final boolean buy;
		public final String price;
		public final long quantity;
		public final long filled;
		public final String dealPrice;
		public final boolean cancelled;
		public final String status;

		OrderInfo(TradeBook.Order o) {
			this.contractNo = o.no;
			this.fundAccount = o.account.fundAccount;
			this.code = o.code;
			this.name = o.name;
			this.direction = o.direction;
			this.buy = o.buy;
			this.price = o.price.toPlainString();
			this.quantity = o.quantity;
			this.filled = o.filled;
			this.dealPrice = o.dealPrice.toPlainString();
			this.cancelled = o.cancelled;
			this.status = o.status();
		}

		@Override
		public String toString() {
			return contractNo + " " + code + " " + (buy ? "buy " : "sell ") + quantity + "@" + price + " filled " + filled
					+ " " + status;
		}
	}

	private final QuoteServer quote;
	private final TradeData data;
	private final TradeBook book;
	private final TradeFunctions functions;
	private final TradeGateway gateway;

	private final AtomicInteger heartbeats = new AtomicInteger();
	private final List<Integer> functionCodes = Collections.synchronizedList(new ArrayList<>());

	private volatile Clock clock;
	private volatile String quoteAddress;
	private volatile String devicePhone;
	private volatile boolean dictInLogin;
	private volatile boolean verbose;

	/** A server on a free port with its own market model (stubs/data/market.txt) and stubs/data/trade.txt. */
	public TradeServer() {
		this(0, MarketData.defaultFile(), TradeData.defaultFile());
	}

	/** A server on a free port with the quote stub's market model and clock; gateway quote records go to it. */
	public TradeServer(QuoteServer quote) {
		this(0, quote);
	}

	/** A server on the given port (0 = a free port) with the quote stub's market model and clock. */
	public TradeServer(int port, QuoteServer quote) {
		this(port, quote, quote.model(), TradeData.defaultFile());
	}

	/** As above with another trade data file. */
	public TradeServer(int port, QuoteServer quote, Path tradeData) {
		this(port, quote, quote.model(), tradeData);
	}

	/** A server on a free port with the given market model and stubs/data/trade.txt. */
	TradeServer(MarketModel model) {
		this(0, null, model, TradeData.defaultFile());
	}

	/** A server with its own market model read from a market data file. */
	public TradeServer(int port, Path marketData, Path tradeData) {
		this(port, null, new MarketModel(loadMarket(marketData)), tradeData);
	}

	TradeServer(int port, QuoteServer quote, MarketModel model, Path tradeData) {
		super(port, "trade-stub");
		this.quote = quote;
		try {
			this.data = TradeData.load(tradeData);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + tradeData, e);
		}
		this.book = new TradeBook(data, model, this::clock);
		this.functions = new TradeFunctions(this, book);
		this.gateway = new TradeGateway(this, book);
		this.dictInLogin = !"0".equals(data.option("dictInLogin", "1"));
		this.devicePhone = data.option("devicePhone", data.phones.isEmpty() ? "" : data.phones.get(0).phone);
	}

	private static MarketData loadMarket(Path file) {
		try {
			return MarketData.load(file);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	// ---------------------------------------------------------------- settings

	/** Clock of the dates, times and prices; null = the quote stub's clock (or the machine's). */
	public void setClock(Clock clock) {
		this.clock = clock;
	}

	/** Where the gateway path relays quote records ("host:port"); default: the quote stub given, else none. */
	public void setQuoteAddress(String hostPort) {
		this.quoteAddress = hostPort;
	}

	/** The phone 13064 reports for this device; default: O devicePhone, else the first P line. */
	public void setDevicePhone(String phone) {
		this.devicePhone = phone;
	}

	/**
	 * True (default, O dictInLogin): the login reply carries 1331 and, when the app's dictionary key
	 * differs, the dictionary rows; false: no 1331, so the app asks 12064 itself.
	 */
	public void setDictInLogin(boolean inLogin) {
		this.dictInLogin = inLogin;
	}

	/** Logs every request to stderr. */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	// ---------------------------------------------------------------- state for tests

	/** The code last "sent" by SMS (13028) to the phone, or null. */
	public String getSmsCode(String phone) {
		synchronized (book.lock()) {
			return book.smsSent(phone);
		}
	}

	/** The phone's activation code (from the data file, 13028, 13064, 1904 or registerPhone), or null. */
	public String getActiveCode(String phone) {
		synchronized (book.lock()) {
			return book.code(phone);
		}
	}

	/** Registers a phone as if its owner had sent the registration SMS (13054 then answers); returns its code. */
	public String registerPhone(String phone) {
		synchronized (book.lock()) {
			return book.smsRegister(phone);
		}
	}

	/** True once the phone passed 13008 with its activation code. */
	public boolean isActivated(String phone) {
		synchronized (book.lock()) {
			return book.isActivated(phone);
		}
	}

	/** Orders placed on a fund account, in order (after matching them against the current prices). */
	public List<OrderInfo> getOrders(String fundAccount) {
		synchronized (book.lock()) {
			book.matchAll();
			List<OrderInfo> out = new ArrayList<>();
			TradeBook.Account a = book.find(fundAccount);
			if (a != null) {
				for (TradeBook.Order o : book.orders(a)) {
					out.add(new OrderInfo(o));
				}
			}
			return out;
		}
	}

	/** Cash balance of a fund account in a currency (0 yuan, 1 dollar, 2 Hong Kong dollar). */
	public BigDecimal getCash(String fundAccount, int currency) {
		synchronized (book.lock()) {
			book.matchAll();
			return account(fundAccount).cash(currency).balance;
		}
	}

	/** Available cash (balance less what open orders hold). */
	public BigDecimal getAvailableCash(String fundAccount, int currency) {
		synchronized (book.lock()) {
			book.matchAll();
			return account(fundAccount).cash(currency).available();
		}
	}

	/** Quantity held of a code ("600000" or "SH600000"); 0 when none. */
	public long getHolding(String fundAccount, String code) {
		synchronized (book.lock()) {
			book.matchAll();
			for (TradeBook.Holding h : account(fundAccount).holdings.values()) {
				if (h.symbol.code.equalsIgnoreCase(code) || h.symbol.shortCode.equals(code)) {
					return h.quantity;
				}
			}
			return 0;
		}
	}

	/** Balance of a linked bank account. */
	public BigDecimal getBankBalance(String fundAccount, String bankCode) {
		synchronized (book.lock()) {
			for (TradeBook.BankLink b : account(fundAccount).banks) {
				if (b.code.equals(bankCode)) {
					return b.balance;
				}
			}
			throw new IllegalArgumentException("no bank " + bankCode + " for " + fundAccount);
		}
	}

	/** Fund shares held. */
	public BigDecimal getFundShares(String fundAccount, String fundCode) {
		synchronized (book.lock()) {
			TradeBook.FundHolding h = account(fundAccount).funds.get(fundCode);
			return h == null ? BigDecimal.ZERO : h.shares;
		}
	}

	/** Confirms every pending fund order now (they are otherwise confirmed on the next day). */
	public void settleFundOrders() {
		synchronized (book.lock()) {
			book.settleFunds(true);
		}
	}

	/** Current passwords of an account: {trade, fund, communication}. */
	public String[] getPasswords(String fundAccount) {
		synchronized (book.lock()) {
			TradeBook.Account a = account(fundAccount);
			return new String[] {a.tradePwd, a.fundPwd, a.commPwd};
		}
	}

	/** Function codes received, in order (heartbeats and activations not included). */
	public List<Integer> getFunctionCodes() {
		synchronized (functionCodes) {
			return new ArrayList<>(functionCodes);
		}
	}

	/** Heartbeats (empty frames) answered. */
	public int getHeartbeatCount() {
		return heartbeats.get();
	}

	private TradeBook.Account account(String fundAccount) {
		TradeBook.Account a = book.find(fundAccount);
		if (a == null) {
			throw new IllegalArgumentException("no account " + fundAccount);
		}
		return a;
	}

	// ---------------------------------------------------------------- values for the handlers

	Clock clock() {
		Clock c = clock;
		if (c != null) {
			return c;
		}
		return quote != null ? quote.clock() : Clock.systemDefaultZone();
	}

	String quoteAddress() {
		String q = quoteAddress;
		if (q != null && !q.isEmpty()) {
			return q;
		}
		return quote != null ? quote.getAddress() : null;
	}

	String devicePhone() {
		return devicePhone;
	}

	boolean dictInLogin() {
		return dictInLogin;
	}

	/** 1329 of the login reply: O dictKey, else a digest of the X lines. */
	String dictKey() {
		String k = data.option("dictKey", "");
		if (!k.isEmpty()) {
			return k;
		}
		int h = 17;
		for (Map.Entry<String, List<String[]>> e : data.dict.entrySet()) {
			h = h * 31 + e.getKey().hashCode();
			for (String[] p : e.getValue()) {
				h = h * 31 + p[0].hashCode() * 7 + p[1].hashCode();
			}
		}
		return String.format(Locale.ROOT, "D%08X", h);
	}

	/** Version of the 1003 reply: O brokerVersion, else a non-zero digest of the B lines. */
	int brokerVersion() {
		String v = data.option("brokerVersion", "");
		if (!v.isEmpty()) {
			return Integer.parseInt(v);
		}
		int version = 0;
		for (TradeData.Broker b : data.brokers) {
			version = version * 31 + b.name.hashCode() + b.addrs.length;
		}
		return (version & 0x7FFF) | 1;
	}

	/** The quote stub's reply to a quote frame (HTTP POST), or null when there is none to ask. */
	byte[] relayQuote(byte[] frame) {
		String q = quoteAddress();
		if (q == null) {
			return null;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + q + "/").openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(10000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream o = c.getOutputStream()) {
				o.write(frame);
			}
			try (InputStream i = c.getInputStream()) {
				return TradeWire.readAll(i);
			}
		} catch (IOException e) {
			log("relay to " + q + " failed: " + e);
			return null;
		}
	}

	void log(String message) {
		if (verbose) {
			System.err.println("[trade stub] " + message);
		}
	}

	// ---------------------------------------------------------------- answers

	/** The reply frame of one trade frame. */
	private byte[] answer(Frame f) {
		byte[] body;
		if (f.body == null) {
			log("frame with a bad checksum: answered empty");
			body = new byte[0];
		} else if (f.type == TradeWire.TYPE_ACTIVATION) {
			synchronized (book.lock()) {
				body = book.activate(f.body);
			}
			log("activation: status " + (body.length > 0 ? body[0] : -1));
		} else if (f.body.length == 0) {
			heartbeats.incrementAndGet();
			body = new byte[0];
		} else {
			Record req = Record.parse(f.body);
			functionCodes.add(req.function());
			Record reply;
			synchronized (book.lock()) {
				reply = functions.answer(req);
			}
			log(req + " -> " + reply);
			body = reply.bytes();
		}
		return TradeWire.encode(f.type, f.sequence, body);
	}

	/** Replies to an HTTP body: the gateway's to a quote frame, else one reply frame per trade frame. */
	private byte[] answerBody(byte[] body) throws IOException {
		if (body.length >= 8 && TradeWire.isQuoteFrame(java.util.Arrays.copyOf(body, 8))) {
			return gateway.answer(TradeGateway.parse(body));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Frame f : TradeWire.parse(body)) {
			out.write(answer(f));
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- connections

	@Override
	void serve(Socket s) {
		try {
			s.setTcpNoDelay(true);
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			in.mark(16);
			byte[] first = new byte[8];
			int n = 0;
			while (n < 8) {
				int r = in.read(first, n, 8 - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.reset();
			String head = new String(first, 0, n, StandardCharsets.ISO_8859_1);
			if (head.startsWith("POST ") || head.startsWith("GET ") || head.startsWith("HEAD ")) {
				serveHttp(in, out);
			} else if (n == 8 && TradeWire.isQuoteFrame(first)) {
				while (in.read() == '{') {
					out.write(gateway.answer(Wire.readFrame(in)));
					out.flush();
				}
			} else {
				Frame f;
				while ((f = TradeWire.read(in)) != null) {
					out.write(answer(f));
					out.flush();
				}
			}
		} catch (SocketException e) {
			// closed by the peer or by stop()
		} catch (IOException | RuntimeException e) {
			log("connection: " + e);
		}
	}

	private void serveHttp(InputStream in, OutputStream out) throws IOException {
		while (true) {
			String line;
			do {
				line = Wire.readLine(in);
				if (line == null) {
					return;
				}
			} while (line.isEmpty());
			String[] parts = line.trim().split(" ");
			if (parts.length < 2) {
				return;
			}
			String method = parts[0].toUpperCase(Locale.ROOT);
			boolean http11 = parts.length > 2 && parts[2].toUpperCase(Locale.ROOT).equals("HTTP/1.1");
			Map<String, String> headers = new HashMap<>();
			String h;
			while ((h = Wire.readLine(in)) != null && !h.isEmpty()) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
				}
			}
			byte[] body = Wire.readBody(in, headers);
			String conn = headers.getOrDefault("connection", "");
			boolean keepAlive = http11 ? !conn.equalsIgnoreCase("close") : conn.equalsIgnoreCase("keep-alive");
			int status;
			byte[] reply;
			if (method.equals("POST")) {
				status = 200;
				reply = answerBody(body);
			} else {
				status = 404;
				reply = "trade server: POST frames only".getBytes(StandardCharsets.US_ASCII);
			}
			String headText = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
					+ "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + reply.length + "\r\nConnection: "
					+ (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
			out.write(headText.getBytes(StandardCharsets.ISO_8859_1));
			if (!method.equals("HEAD")) {
				out.write(reply);
			}
			out.flush();
			if (!keepAlive) {
				return;
			}
		}
	}

	/**
	 * Starts the stub on the port given as the first argument (default 8662, the broker address of
	 * trader_attributes_local.xml; 0 = a free port) with its own market model, and waits.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8662;
		Path trade = args.length > 1 ? Paths.get(args[1]) : TradeData.defaultFile();
		Path market = args.length > 2 ? Paths.get(args[2]) : MarketData.defaultFile();
		TradeServer server = new TradeServer(port, market, trade);
		server.setQuoteAddress(System.getProperty("stubs.quote", "127.0.0.1:8661"));
		server.verbose = true;
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Trade server stub on " + server.getAddress() + " (gateway quote records relayed to "
				+ server.quoteAddress() + ")");
		Thread t = server.acceptor;
		if (t != null) {
			t.join();
		}
	}
}
