/*
 * Stand-in for the vendor's market database behind its quote server (symbols, lists, the
 * commodity tree, subscriber accounts, broker trade infos), which the app can't reach here.
 * Loaded from stubs/data/market.txt; the format is described at the top of that file.
 */
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The parsed data file. Immutable after loading. */
final class MarketData {

	/** Symbol kinds, with the type byte of 2939/2943 and the per-kind model parameters. */
	enum Kind {
		INDEX(0, 100, 0.0006), STOCK(1, 100, 0.0011), FUND(2, 100, 0.0007), BOND(3, 10, 0.00015),
		MONEY(4, 100, 0.00002), SECTOR(5, 100, 0.0009), HK(6, 100, 0.0010), FUTURE(7, 1, 0.0010),
		FINFUTURE(8, 1, 0.0008), FOREX(9, 1, 0.0002), GOLD(17, 1, 0.0007);

		final int wireType;
		final int lot;
		final double sigma;

		Kind(int wireType, int lot, double sigma) {
			this.wireType = wireType;
			this.lot = lot;
			this.sigma = sigma;
		}

		boolean isFuture() {
			return this == FUTURE || this == FINFUTURE || this == GOLD;
		}
	}

	static final class Symbol {
		final String code;
		final String prefix;
		final String shortCode;
		final String name;
		final String pinyin;
		final Kind kind;
		final int decimals;
		final int preClose;
		final int[] lists;
		final int members;
		/** Position in the file, the "natural" order of lists. */
		final int order;

		Symbol(String code, String name, String pinyin, Kind kind, int decimals, int preClose,
				int[] lists, int members, int order) {
			this.code = code;
			this.prefix = prefixOf(code);
			this.shortCode = code.substring(prefix.length());
			this.name = name;
			this.pinyin = pinyin;
			this.kind = kind;
			this.decimals = decimals;
			this.preClose = preClose;
			this.lists = lists;
			this.members = members;
			this.order = order;
		}

		boolean inList(int id) {
			for (int l : lists) {
				if (l == id) {
					return true;
				}
			}
			return false;
		}

		/** Stable per-symbol number for the model's fixed properties. */
		long hash() {
			return MarketModel.mix(code.hashCode() * 0x9E3779B97F4A7C15L);
		}
	}

	static final class TreeNode {
		final String name;
		final int marketId;
		final int listId;
		final List<TreeNode> children = new ArrayList<>();

		TreeNode(String name, int marketId, int listId) {
			this.name = name;
			this.marketId = marketId;
			this.listId = listId;
		}
	}

	static final class User {
		final String user;
		final String password;
		final String phone;
		final int points;
		final int level;
		final String status;

		User(String user, String password, String phone, int points, int level, String status) {
			this.user = user;
			this.password = password;
			this.phone = phone;
			this.points = points;
			this.level = level;
			this.status = status;
		}
	}

	static final class Broker {
		final String name;
		final char separator;
		final int[][] props;
		final String[] functionNames;
		final int[][] functions;

		Broker(String name, char separator, int[][] props, String[] functionNames, int[][] functions) {
			this.name = name;
			this.separator = separator;
			this.props = props;
			this.functionNames = functionNames;
			this.functions = functions;
		}
	}

	/** Market prefixes the app knows (SymbolTableLoader.marketPrefixes), longest first for parsing. */
	private static final String[] PREFIXES = {"NSQ", "SH", "SZ", "HK", "TW", "NY", "FE", "SC", "ZC", "DC",
			"CC", "SF", "SG", "BI", "UI", "FI", "IX", "ZI", "NW", "HS"};

	final List<Symbol> symbols;
	final Map<String, Symbol> byCode;
	final List<TreeNode> tree;
	final List<User> users;
	final List<Broker> brokers;

	private MarketData(List<Symbol> symbols, List<TreeNode> tree, List<User> users, List<Broker> brokers) {
		this.symbols = Collections.unmodifiableList(symbols);
		Map<String, Symbol> map = new LinkedHashMap<>();
		for (Symbol s : symbols) {
			map.put(s.code, s);
		}
		this.byCode = Collections.unmodifiableMap(map);
		this.tree = Collections.unmodifiableList(tree);
		this.users = Collections.unmodifiableList(users);
		this.brokers = Collections.unmodifiableList(brokers);
	}

	static String prefixOf(String code) {
		for (String p : PREFIXES) {
			if (code.startsWith(p) && code.length() > p.length()) {
				return p;
			}
		}
		return code.length() > 2 ? code.substring(0, 2) : code;
	}

	List<Symbol> list(int id) {
		List<Symbol> out = new ArrayList<>();
		for (Symbol s : symbols) {
			if (s.inList(id)) {
				out.add(s);
			}
		}
		return out;
	}

	List<Symbol> market(String prefix) {
		List<Symbol> out = new ArrayList<>();
		for (Symbol s : symbols) {
			if (s.prefix.equals(prefix)) {
				out.add(s);
			}
		}
		return out;
	}

	/** The sector whose member list is the given id, or null. */
	Symbol sectorOf(int memberList) {
		for (Symbol s : symbols) {
			if (s.kind == Kind.SECTOR && s.members == memberList) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The file named by the system property stubs.data, else stubs/data/market.txt found from the
	 * working directory or from where the stub's classes are, walking up.
	 */
	static Path defaultFile() {
		return Wire.dataFile("stubs.data", "market.txt");
	}

	static MarketData load(Path file) throws IOException {
		return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
	}

	static MarketData parse(List<String> lines) {
		List<Symbol> symbols = new ArrayList<>();
		List<TreeNode> top = new ArrayList<>();
		Map<String, TreeNode> nodes = new LinkedHashMap<>();
		List<User> users = new ArrayList<>();
		List<Broker> brokers = new ArrayList<>();
		int lineNo = 0;
		for (String raw : lines) {
			lineNo++;
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			try {
				switch (f[0]) {
				case "S": {
					Kind kind = Kind.valueOf(f[4].trim().toUpperCase(Locale.ROOT));
					int dec = Integer.parseInt(f[5].trim());
					int pre = new BigDecimal(f[6].trim()).setScale(dec, RoundingMode.HALF_UP).unscaledValue().intValueExact();
					int[] lists = ints(f[7], ",");
					int members = f.length > 8 && !f[8].trim().isEmpty() ? Integer.parseInt(f[8].trim()) : 0;
					symbols.add(new Symbol(f[1].trim().toUpperCase(Locale.ROOT), f[2].trim(),
							f[3].trim().toUpperCase(Locale.ROOT), kind, dec, pre, lists, members, symbols.size()));
					break;
				}
				case "T": {
					TreeNode n = new TreeNode(f[1].trim(), Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim()));
					String parent = f.length > 4 ? f[4].trim() : "";
					if (parent.isEmpty()) {
						top.add(n);
					} else {
						TreeNode p = nodes.get(parent);
						if (p == null) {
							throw new IllegalArgumentException("unknown parent " + parent);
						}
						p.children.add(n);
					}
					nodes.put(n.name, n);
					break;
				}
				case "U":
					users.add(new User(f[1].trim(), f[2].trim(), f[3].trim(), Integer.parseInt(f[4].trim()),
							Integer.parseInt(f[5].trim()), f[6].trim().toLowerCase(Locale.ROOT)));
					break;
				case "B": {
					int[][] props = new int[0][];
					if (!f[3].trim().isEmpty()) {
						String[] kv = f[3].trim().split(",");
						props = new int[kv.length][];
						for (int i = 0; i < kv.length; i++) {
							props[i] = ints(kv[i], "=");
						}
					}
					String[] fs = f[4].trim().isEmpty() ? new String[0] : f[4].trim().split(";");
					String[] names = new String[fs.length];
					int[][] funcs = new int[fs.length][];
					for (int i = 0; i < fs.length; i++) {
						String[] p = fs[i].split(":");
						names[i] = p[0];
						funcs[i] = new int[] {Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])};
					}
					brokers.add(new Broker(f[1].trim(), f[2].isEmpty() ? ' ' : f[2].charAt(0), props, names, funcs));
					break;
				}
				default:
					throw new IllegalArgumentException("unknown record " + f[0]);
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("market data line " + lineNo + ": " + raw, e);
			}
		}
		return new MarketData(symbols, top, users, brokers);
	}

	private static int[] ints(String s, String sep) {
		String t = s.trim();
		if (t.isEmpty()) {
			return new int[0];
		}
		String[] p = t.split(sep);
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			out[i] = Integer.parseInt(p[i].trim());
		}
		return out;
	}
}
