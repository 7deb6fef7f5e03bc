/*
 * Stand-in for the broker's gateway in front of its trade server, which the app can't reach here.
 * In the gateway phone-login mode (broker option 4 = 2) the app sends quote-format records to the
 * broker address of type 2 (TradeManager.connectServer: 1000; verifyClient: 1904 over HTTP) and,
 * as RequestManager.serverAddress then names the gateway, every later quote request too (1003 for
 * the broker list among them). This answers 1000, 1003 and 1904 itself and passes the rest on to
 * the quote stub.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.Wire.In;
import stubs.Wire.Out;
import stubs.Wire.Rec;

/** Answers one quote-format frame that reached the trade port. */
final class TradeGateway {
	private final TradeServer server;
	private final TradeBook book;

	TradeGateway(TradeServer server, TradeBook book) {
		this.server = server;
		this.book = book;
	}

	/** The reply frame of a request frame ('{' ... '}'). */
	byte[] answer(List<Rec> request) {
		boolean mine = false;
		for (Rec r : request) {
			mine |= r.code == 1000 || r.code == 1003 || r.code == 1904;
		}
		if (!mine) {
			byte[] relayed = server.relayQuote(encode(request));
			if (relayed != null) {
				return relayed;
			}
		}
		List<Rec> out = new ArrayList<>();
		for (Rec r : request) {
			In in = new In(r.body);
			switch (r.code) {
			case 1000:
				out.add(new Rec(1000, 0, startup(in)));
				break;
			case 1003:
				out.add(new Rec(1003, 0, brokers()));
				break;
			case 1904:
				out.add(new Rec(1904, 0, verify(in)));
				break;
			default:
				break;
			}
		}
		if (out.isEmpty()) {
			out.add(new Rec(0, 0, new byte[0]));
		}
		return Wire.buildFrame(out);
	}

	/**
	 * 1000 (str version, str device, str "gpad", i32 0): strs quote servers, strs trade servers
	 * (this server), str notice, str version (the client's, so no update), str download URL, three u8.
	 */
	private byte[] startup(In in) {
		String version = in.str();
		List<String> quote = new ArrayList<>();
		String q = server.quoteAddress();
		quote.add(q == null ? server.getAddress() : q);
		List<String> trade = new ArrayList<>();
		trade.add(server.getAddress());
		return new Out().strs(quote).strs(trade).str("").str(version).str("").u8(0).u8(0).u8(0).bytes();
	}

	/**
	 * 1003: u16 version, u16 n, n x {str name, u8 separator, u16 m x {u8 key, u8 value}, u16 k x
	 * {str addr, u16 port, u8 isp, u8 addrType}} from the B lines; "self" with port 0 is this server.
	 */
	private byte[] brokers() {
		Out o = new Out();
		List<TradeData.Broker> list = book.data.brokers;
		if (list.isEmpty()) {
			return o.u16(0).bytes();
		}
		o.u16(server.brokerVersion()).u16(list.size());
		for (TradeData.Broker b : list) {
			o.str(b.name).u8(b.separator).u16(b.props.length);
			for (int[] kv : b.props) {
				o.u8(kv[0]).u8(kv[1]);
			}
			o.u16(b.addrs.length);
			for (int i = 0; i < b.addrs.length; i++) {
				boolean self = b.addrs[i].equals("self");
				o.str(self ? "127.0.0.1" : b.addrs[i]).u16(self && b.addrInts[i][0] == 0 ? server.getPort() : b.addrInts[i][0])
						.u8(b.addrInts[i][1]).u8(b.addrInts[i][2]);
			}
		}
		return o.bytes();
	}

	/** 1904 (str phone): u8 1 + the phone's activation code (a new one for a new phone), or u8 0 + a reason. */
	private byte[] verify(In in) {
		String phone = in.str().trim();
		synchronized (book.lock()) {
			try {
				String code = book.code(phone);
				if (code == null) {
					code = book.smsRegister(phone);
				}
				return new Out().u8(1).str(code).bytes();
			} catch (TradeBook.Refused e) {
				return new Out().u8(0).str(e.getMessage()).bytes();
			}
		}
	}

	/** A request frame again as bytes ('{', per record u16 code, u16 flag, u16 length [u16 high], body, ':' / '}'). */
	static byte[] encode(List<Rec> request) {
		Out o = new Out().u8('{');
		for (int i = 0; i < request.size(); i++) {
			Rec r = request.get(i);
			if (i > 0) {
				o.u8(':');
			}
			o.u16(r.code).u16(r.flag).u16(r.body.length);
			if ((r.flag & 8) == 8) {
				o.u16(r.body.length >>> 16);
			}
			o.raw(r.body);
		}
		return o.u8('}').bytes();
	}

	static List<Rec> parse(byte[] frame) throws IOException {
		return Wire.parseFrame(frame);
	}
}
