/*
 * Stand-in for the vendor's and the broker's web servers (home page, news, register, F10 pages
 * of a stock, the links util/HttpFetcher fetches, the update APK of util/ApkUpdater), which the
 * app can't reach here. Pages are built from the market model; any host of the app's URLs works
 * once its settings point at the stub.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.MarketData.Symbol;
import stubs.MarketModel.Bar;
import stubs.MarketModel.Quote;
import stubs.MarketModel.Session;

/**
 * GET pages by path: *.apk the update package; paths with "register" the register page; paths
 * naming a symbol (/stock/SH/600000/..., /stkcd/600000, /wml/ipad/stock/600000/...) its F10
 * page (a stock rather than an index when the code is ambiguous); paths with "news" the news page; any other page path the home page. Paths with another
 * file extension get 404.
 */
final class WebPages {
	static final class Page {
		final int status;
		final String type;
		final byte[] body;

		Page(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final QuoteServer server;
	private final MarketData data;
	private final MarketModel model;
	private final QuoteRecords records;

	WebPages(QuoteServer server, MarketData data, MarketModel model, QuoteRecords records) {
		this.server = server;
		this.data = data;
		this.model = model;
		this.records = records;
	}

	private final List<String> paths = new java.util.ArrayList<>();

	synchronized List<String> paths() {
		return new java.util.ArrayList<>(paths);
	}

	Page get(String path) {
		String p = path == null || path.isEmpty() ? "/" : path;
		synchronized (this) {
			paths.add(p);
		}
		String lower = p.toLowerCase(Locale.ROOT);
		String last = lower.substring(lower.lastIndexOf('/') + 1);
		String ext = last.matches(".*\\.[a-z][a-z0-9]*") ? last.substring(last.lastIndexOf('.') + 1) : "";
		if (ext.equals("apk")) {
			return new Page(200, "application/vnd.android.package-archive", apk());
		}
		if (!ext.isEmpty() && !ext.matches("html?|shtml|jsp|php|aspx?|wml")) {
			return html(404, "404", "<p>Not found: " + esc(p) + "</p>");
		}
		Session ss = MarketModel.session(server.clock());
		if (lower.contains("register")) {
			return register(p);
		}
		Symbol s = symbolIn(p);
		if (s != null) {
			return f10(s, last, ss);
		}
		if (lower.contains("news")) {
			return news(ss);
		}
		return home(ss);
	}

	/** The page answering a form POST (register, login forms of the pages). */
	Page posted(String path, String form) {
		return html(200, "OK", "<p>Received " + esc(path) + "</p><pre>" + esc(form) + "</pre><p><a href=\"/\">Home</a></p>");
	}

	private Symbol symbolIn(String path) {
		String[] seg = path.split("/");
		for (int i = 0; i < seg.length; i++) {
			String a = seg[i].toUpperCase(Locale.ROOT);
			if (i + 1 < seg.length && a.length() == 2 && a.chars().allMatch(Character::isLetter)) {
				Symbol s = data.byCode.get(a + seg[i + 1].toUpperCase(Locale.ROOT));
				if (s != null) {
					return s;
				}
			}
			if ((a.equals("STKCD") || a.equals("STOCK")) && i + 1 < seg.length) {
				List<Symbol> found = records.search(seg[i + 1]);
				for (Symbol s : found) {
					if (found.size() == 1 || s.kind != MarketData.Kind.INDEX) {
						return s;
					}
				}
			}
		}
		return null;
	}

	private Page home(Session ss) {
		StringBuilder b = new StringBuilder();
		b.append("<h1>Market</h1><table border=\"1\"><tr><th>Index</th><th>Latest</th><th>Change</th></tr>");
		for (Symbol s : data.list(101)) {
			Quote q = model.quote(s, ss);
			b.append("<tr><td><a href=\"/market/ipadf10/stkcd/").append(s.shortCode).append("\">").append(esc(s.name))
					.append("</a></td><td>").append(QuoteRecords.price(q.last(), s.decimals)).append("</td><td>")
					.append(percent(q.changeBp())).append("</td></tr>");
		}
		b.append("</table><p><a href=\"/wap/news/index.html\">News</a> | <a href=\"/market/register\">Register</a></p>");
		b.append("<p>").append(ss.clock.toLocalDate()).append(' ').append(ss.clock.toLocalTime().withNano(0)).append("</p>");
		return html(200, "Home", b.toString());
	}

	private Page news(Session ss) {
		List<Quote> movers = new java.util.ArrayList<>();
		for (Symbol s : data.list(0)) {
			movers.add(model.quote(s, ss));
		}
		movers.sort((x, y) -> Integer.compare(y.changeBp(), x.changeBp()));
		StringBuilder b = new StringBuilder("<h1>News</h1><ul>");
		for (Symbol s : data.list(101)) {
			Quote q = model.quote(s, ss);
			b.append("<li>").append(esc(s.name)).append(q.c == 0 ? " has not opened yet" : " at "
					+ QuoteRecords.price(q.last(), s.decimals) + " (" + percent(q.changeBp()) + ")").append("</li>");
		}
		if (!movers.isEmpty() && movers.get(0).c > 0) {
			Quote top = movers.get(0);
			Quote bottom = movers.get(movers.size() - 1);
			b.append("<li>Top gainer: ").append(esc(top.s.name)).append(' ').append(percent(top.changeBp())).append("</li>");
			b.append("<li>Top loser: ").append(esc(bottom.s.name)).append(' ').append(percent(bottom.changeBp())).append("</li>");
		}
		b.append("</ul><p><a href=\"/\">Home</a></p>");
		return html(200, "News", b.toString());
	}

	private Page register(String path) {
		String b = "<h1>Register</h1><form method=\"post\" action=\"" + esc(path) + "\">"
				+ "<p>Phone <input name=\"phone\"/></p><p>User <input name=\"user\"/></p>"
				+ "<p>Password <input name=\"password\" type=\"password\"/></p>"
				+ "<p><input type=\"submit\" value=\"Register\"/></p></form>";
		return html(200, "Register", b);
	}

	private Page f10(Symbol s, String file, Session ss) {
		Quote q = model.quote(s, ss);
		StringBuilder b = new StringBuilder();
		b.append("<h1>").append(esc(s.name)).append(' ').append(s.shortCode).append("</h1>");
		b.append("<p>Section: ").append(esc(file.isEmpty() ? "f10" : file)).append("</p><table border=\"1\">");
		row(b, "Code", s.code);
		row(b, "Pinyin", s.pinyin);
		row(b, "Type", s.kind.name().toLowerCase(Locale.ROOT));
		row(b, "Previous close", QuoteRecords.price(q.preClose(), s.decimals));
		row(b, "Latest", q.c == 0 ? "-" : QuoteRecords.price(q.latest(), s.decimals));
		row(b, "Change", percent(q.changeBp()));
		row(b, "Volume (lots)", String.valueOf(q.volume()));
		if (MarketModel.pe(s) > 0) {
			row(b, "PE", QuoteRecords.price(MarketModel.pe(s), 2));
			row(b, "PB", QuoteRecords.price(MarketModel.pb(s), 2));
		}
		b.append("</table><h2>Recent days</h2><table border=\"1\"><tr><th>Date</th><th>Open</th><th>High</th><th>Low</th><th>Close</th></tr>");
		for (int k = 0; k < 5; k++) {
			Bar bar = model.dayBar(s, ss.date, k);
			b.append("<tr><td>").append(bar.date).append("</td><td>").append(QuoteRecords.price(bar.open, s.decimals))
					.append("</td><td>").append(QuoteRecords.price(bar.high, s.decimals)).append("</td><td>")
					.append(QuoteRecords.price(bar.low, s.decimals)).append("</td><td>")
					.append(QuoteRecords.price(bar.close, s.decimals)).append("</td></tr>");
		}
		b.append("</table>");
		return html(200, s.name, b.toString());
	}

	private static void row(StringBuilder b, String k, String v) {
		b.append("<tr><th>").append(esc(k)).append("</th><td>").append(esc(v)).append("</td></tr>");
	}

	private static String percent(int bp) {
		return (bp > 0 ? "+" : "") + QuoteRecords.price(bp, 2) + "%";
	}

	private static Page html(int status, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
		return new Page(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private byte[] apkBytes;

	/** A small zip standing for the update package, naming the configured version. */
	private synchronized byte[] apk() {
		if (apkBytes == null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					entry(zip, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n\r\n");
					entry(zip, "AndroidManifest.xml", "<manifest versionName=\"" + esc(server.version()) + "\"/>\n");
					entry(zip, "assets/version.txt", server.version() + "\n");
				}
				apkBytes = bytes.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return apkBytes;
	}

	synchronized void versionChanged() {
		apkBytes = null;
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(0L);
		zip.putNextEntry(e);
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
