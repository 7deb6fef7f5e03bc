/*
 * Stand-in for the broker's/vendor's quote server and its web server, which the app can't reach
 * here. One port on 127.0.0.1 takes the app's raw quote frames (first byte '{', the socket path)
 * and HTTP (POST of a frame: the same answer; GET: the web pages and the update APK).
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The quote server stub.
 *
 * <pre>
 * QuoteServer s = new QuoteServer();   // port 0: a free port chosen at start
 * s.start();
 * Constants.hosts = {s.getAddress()};  // "127.0.0.1:port" (the app's settings are set by the caller)
 * ...
 * s.stop();
 * </pre>
 *
 * Transport. Raw: the app writes '{' + records + '}' (per record u16 code, u8 type, u8 0, u16
 * length, body; ':' between records) and reads one reply frame (per record u16 code, u16 flag 0,
 * u16 length, or i32 for 2956, body) per request frame, in order; nothing is pushed. HTTP/1.1
 * POST (any path) with a frame body gets the same reply frame with Content-Length; GET serves the
 * pages of WebPages. Both keep the connection alive; every connection has its own thread.
 *
 * Records answered (request body -> reply record; all little-endian, str = u16 length + UTF-8):
 * 1000 start-up, 1001 broker list, 1003 broker trade infos, 1902 my-stock sync, 1904 client
 * check, 2204 order book, 2206 market breadth, 2207 index ticker, 2300/2301 fund lists,
 * 2310/2311 fund net-value line, 2312 fund holdings, 2315 facts text, 2500 and 2600 (empty),
 * 2903 SMS code, 2904 register, 2908 tell a friend, 2910 points, 2915 deeper book, 2917 big
 * orders, 2922/2923/2924 per-minute series, 2929 index contributions, 2930 trade statistics, 2931
 * stock alerts, 2932 market alerts, 2936 login, 2937 commodity tree, 2938 commodity list, 2939
 * header (2943 for several matches), 2940 snapshot, 2941 ticks, 2942 minute trend, 2944 K-line,
 * 2946 announcement (appended when the app's 2946 count is below the current one), 2954
 * bulletin, 2955 lists, 2956 symbol tables, 2957 high time, 2963 clock. 2925 (session key) and
 * 2949 are read, not answered; a request whose session key was superseded by a login elsewhere or
 * ended gets only 2907 (u8 1 / 2). Layouts: the comments of QuoteRecords. Data: stubs/data/market.txt.
 *
 * Command line: java stubs.QuoteServer [port [data-file]]  (port default 8661, 0 = a free port;
 * the data file can also be given as -Dstubs.data=FILE).
 */
public final class QuoteServer extends StubSocketServer {
	private final MarketData data;
	private final MarketModel model;
	private final Accounts accounts;
	private final QuoteRecords records;
	private final WebPages pages;

	private final Map<Integer, AtomicInteger> received = new ConcurrentHashMap<>();

	private volatile Clock clock = Clock.systemDefaultZone();
	private volatile String tradeAddress = System.getProperty("gpad.trade.host");
	private volatile String notice = "";
	private volatile String version = "1.20";
	private volatile String downloadUrl;
	private volatile String bulletinTitle = "";
	private volatile String bulletinText = "";
	private volatile String announcement = "";
	private volatile int announcementId;
	private volatile boolean verbose;

	/** A server on a free port, with stubs/data/market.txt. */
	public QuoteServer() {
		this(0);
	}

	/** A server on the given port (0 = a free port), with stubs/data/market.txt. */
	public QuoteServer(int port) {
		this(port, MarketData.defaultFile());
	}

	/** A server on the given port (0 = a free port) with another data file. */
	public QuoteServer(int port, Path dataFile) {
		super(port, "quote-stub");
		try {
			this.data = MarketData.load(dataFile);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + dataFile, e);
		}
		this.model = new MarketModel(data);
		this.accounts = new Accounts(data);
		this.records = new QuoteRecords(this, data, model, accounts);
		this.pages = new WebPages(this, data, model, records);
	}

	/** "http://127.0.0.1:port/": the base of the web pages. */
	public String getWebBase() {
		return "http://" + getAddress() + "/";
	}

	/** Trade address answered by 1000 and 1003 ("host:port"); default the setting gpad.trade.host, null = this server's own address. */
	public void setTradeAddress(String hostPort) {
		this.tradeAddress = hostPort;
	}

	/** Notice of 1000; a non-empty one makes the app open its notice screen. Default "". */
	public void setNotice(String text) {
		this.notice = text == null ? "" : text;
	}

	/** Version of 1000; one that differs from the app's ("1.20") sets the update flag. Default "1.20". */
	public void setVersion(String version) {
		this.version = version == null ? "" : version;
		pages.versionChanged();
	}

	/** Download URL of 1000; null = this server's update APK. */
	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	/** Bulletin of 2954 (sent as WML); a non-empty text shows the app's agreement dialog. Default empty. */
	public void setBulletin(String title, String text) {
		this.bulletinTitle = title == null ? "" : title;
		this.bulletinText = text == null ? "" : text;
	}

	/** Announcement of 2946; each call makes a new one (id + 1) that the app is told once. Empty = none. */
	public synchronized void setAnnouncement(String text) {
		this.announcement = text == null ? "" : text;
		this.announcementId++;
	}

	/** Clock of the market model and 2963. Default: the machine's clock in its time zone. */
	public void setClock(Clock clock) {
		this.clock = clock == null ? Clock.systemDefaultZone() : clock;
	}

	/** Adds a subscriber account (status vip, normal or expired) to those of the data file. */
	public void addUser(String user, String password, String phone, String status) {
		accounts.add(user, password, phone, 0, 1, status.toLowerCase(Locale.ROOT));
	}

	/** The SMS code last "sent" to the phone by 2903 and not yet used by 2904, or null. */
	public String getSmsCode(String phone) {
		return accounts.smsCode(phone);
	}

	/** The user logs in on another device: the app's session gets 2907 "logged in elsewhere". */
	public void loginElsewhere(String user) {
		accounts.loginElsewhere(user);
	}

	/** Ends every session: requests with their keys get 2907 "not connected". */
	public void endSessions() {
		accounts.endSessions();
	}

	/** Paths of the web pages asked by GET so far, in order. */
	public List<String> getPagePaths() {
		return pages.paths();
	}

	/** Invitations accepted by 2908, each {sender, friend}. */
	public List<String[]> getInvitations() {
		return accounts.invitations();
	}

	/** Number of records of this code the app has sent so far (raw and HTTP). */
	public int getReceivedCount(int code) {
		AtomicInteger n = received.get(code);
		return n == null ? 0 : n.get();
	}

	void received(int code) {
		received.computeIfAbsent(code, c -> new AtomicInteger()).incrementAndGet();
	}

	// ---------------------------------------------------------------- values for the records

	MarketModel model() {
		return model;
	}

	Clock clock() {
		return clock;
	}

	String tradeAddress() {
		String t = tradeAddress;
		return t == null || t.isEmpty() ? getAddress() : t;
	}

	String notice() {
		return notice;
	}

	String version() {
		return version;
	}

	String downloadUrl() {
		String u = downloadUrl;
		return u == null ? getWebBase() + "download/update.apk" : u;
	}

	String[] bulletin() {
		return new String[] {bulletinTitle, bulletinText};
	}

	/** {id, text} of the current announcement, or null. */
	synchronized Object[] announcement() {
		return announcement.isEmpty() ? null : new Object[] {announcementId, announcement};
	}

	void log(String message) {
		if (verbose) {
			System.err.println("[quote stub] " + message);
		}
	}

	// ---------------------------------------------------------------- connections

	@Override
	void serve(Socket s) {
		try {
			s.setTcpNoDelay(true);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			int first = in.read();
			if (first == '{') {
				while (first == '{') {
					byte[] reply = records.answer(Wire.readFrame(in));
					out.write(reply);
					out.flush();
					first = in.read();
				}
			} else if (first >= 0) {
				serveHttp(first, in, out);
			}
		} catch (SocketException e) {
			// closed by the peer or by stop()
		} catch (IOException | RuntimeException e) {
			log("connection: " + e);
		}
	}

	private void serveHttp(int first, InputStream in, OutputStream out) throws IOException {
		String line = (char) first + Wire.readLine(in);
		while (true) {
			String[] parts = line.trim().split(" ");
			if (parts.length < 2) {
				return;
			}
			String method = parts[0].toUpperCase(Locale.ROOT);
			String target = parts[1];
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

			String path = target;
			if (path.startsWith("http://") || path.startsWith("https://")) {
				int slash = path.indexOf('/', path.indexOf("//") + 2);
				path = slash < 0 ? "/" : path.substring(slash);
			}
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			int status;
			String type;
			byte[] reply;
			if (method.equals("POST") && isFrame(body)) {
				status = 200;
				type = "application/octet-stream";
				reply = records.answer(Wire.parseFrame(body));
			} else if (method.equals("POST")) {
				WebPages.Page p = pages.posted(path, new String(body, StandardCharsets.UTF_8));
				status = p.status;
				type = p.type;
				reply = p.body;
			} else if (method.equals("GET") || method.equals("HEAD")) {
				WebPages.Page p = pages.get(path);
				status = p.status;
				type = p.type;
				reply = p.body;
			} else {
				status = 405;
				type = "text/plain";
				reply = "method not allowed".getBytes(StandardCharsets.US_ASCII);
			}
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
					.append("\r\nContent-Type: ").append(type)
					.append("\r\nContent-Length: ").append(reply.length)
					.append("\r\nConnection: ").append(keepAlive ? "keep-alive" : "close")
					.append("\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!method.equals("HEAD")) {
				out.write(reply);
			}
			out.flush();
			if (!keepAlive) {
				return;
			}
			do {
				line = Wire.readLine(in);
				if (line == null) {
					return;
				}
			} while (line.isEmpty());
		}
	}

	private static boolean isFrame(byte[] body) {
		for (byte b : body) {
			if (b == '{') {
				return true;
			}
			if (b != ' ' && b != '\r' && b != '\n' && b != '\t') {
				return false;
			}
		}
		return false;
	}

	/**
	 * Starts the stub on the port given as the first argument (default 8661, the app's default
	 * quote host; 0 = a free port) and waits.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8661;
		Path file = args.length > 1 ? Paths.get(args[1]) : null;
		QuoteServer server = file == null ? new QuoteServer(port) : new QuoteServer(port, file);
		server.verbose = true;
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Quote server stub on " + server.getAddress() + " (web " + server.getWebBase() + ")");
		Thread t = server.acceptor;
		if (t != null) {
			t.join();
		}
	}
}
