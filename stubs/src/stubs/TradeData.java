/*
 * Stand-in for the broker's back-office database behind its trade server (registered phones,
 * departments, client accounts, stockholder accounts, cash, holdings, bank links, funds, risk
 * questions, the field dictionary), which the app can't reach here. Loaded from
 * stubs/data/trade.txt; the format is described at the top of that file.
 */
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The parsed data file. Immutable after loading; TradeBook copies what can change. */
final class TradeData {

	static final class Broker {
		final String name;
		final char separator;
		final int[][] props;
		/** addr, port, isp, addrType; addr "self" with port 0 stands for the trade server itself. */
		final String[] addrs;
		final int[][] addrInts;

		Broker(String name, char separator, int[][] props, String[] addrs, int[][] addrInts) {
			this.name = name;
			this.separator = separator;
			this.props = props;
			this.addrs = addrs;
			this.addrInts = addrInts;
		}
	}

	static final class Phone {
		final String phone;
		final String code;
		final String account;

		Phone(String phone, String code, String account) {
			this.phone = phone;
			this.code = code;
			this.account = account;
		}
	}

	static final class Account {
		final String fundAccount;
		final String customerNo;
		final String tradePwd;
		final String fundPwd;
		final String commPwd;
		final String name;
		final String dept;
		final Map<String, String> flags;

		Account(String fundAccount, String customerNo, String tradePwd, String fundPwd, String commPwd, String name,
				String dept, Map<String, String> flags) {
			this.fundAccount = fundAccount;
			this.customerNo = customerNo;
			this.tradePwd = tradePwd;
			this.fundPwd = fundPwd;
			this.commPwd = commPwd;
			this.name = name;
			this.dept = dept;
			this.flags = flags;
		}
	}

	static final class Bank {
		final String account;
		final String code;
		final String name;
		final int currency;
		final String password;
		final BigDecimal balance;
		final String[] modes;

		Bank(String account, String code, String name, int currency, String password, BigDecimal balance, String[] modes) {
			this.account = account;
			this.code = code;
			this.name = name;
			this.currency = currency;
			this.password = password;
			this.balance = balance;
			this.modes = modes;
		}
	}

	static final class Fund {
		final String code;
		final String name;
		final String company;
		final BigDecimal nav;
		final int risk;
		final String status;
		final String mode;

		Fund(String code, String name, String company, BigDecimal nav, int risk, String status, String mode) {
			this.code = code;
			this.name = name;
			this.company = company;
			this.nav = nav;
			this.risk = risk;
			this.status = status;
			this.mode = mode;
		}
	}

	static final class Question {
		final String text;
		final String[] labels;
		final int[] scores;

		Question(String text, String[] labels, int[] scores) {
			this.text = text;
			this.labels = labels;
			this.scores = scores;
		}
	}

	static final class Level {
		final int min;
		final int max;
		final int level;
		final String name;
		final String note;

		Level(int min, int max, int level, String name, String note) {
			this.min = min;
			this.max = max;
			this.level = level;
			this.name = name;
			this.note = note;
		}
	}

	final Map<String, String> options;
	final List<Broker> brokers;
	final List<Phone> phones;
	/** {areaId, name}. */
	final List<String[]> areas;
	/** {deptCode, name, areaId}. */
	final List<String[]> depts;
	final List<String> accountTypes;
	final List<Account> accounts;
	/** {fundAccount, type, holderCode}. */
	final List<String[]> holders;
	/** {fundAccount, currency, balance}. */
	final List<String[]> cash;
	/** {fundAccount, code, quantity, cost}. */
	final List<String[]> holdings;
	final List<Bank> banks;
	/** fundAccount -> profile fields of 12053. */
	final Map<String, Map<String, String>> profiles;
	/** {code, name}. */
	final List<String[]> companies;
	final List<Fund> funds;
	/** {fundAccount, companyCode, taAccount, openDate}. */
	final List<String[]> fundAccounts;
	/** {fundAccount, fundCode, shares, cost}. */
	final List<String[]> fundHoldings;
	final List<Question> questions;
	final List<Level> levels;
	/** {name, code, price, quantity, date, pe, limit, listDate}. */
	final List<String[]> newStocks;
	/** function id -> {code, name} pairs in order. */
	final Map<String, List<String[]>> dict;
	/** {fundAccount, finance|short, code, amount (finance, yuan) or quantity (short), date}. */
	final List<String[]> contracts = new ArrayList<>();

	private TradeData(Map<String, String> options, List<Broker> brokers, List<Phone> phones, List<String[]> areas,
			List<String[]> depts, List<String> accountTypes, List<Account> accounts, List<String[]> holders,
			List<String[]> cash, List<String[]> holdings, List<Bank> banks, Map<String, Map<String, String>> profiles,
			List<String[]> companies, List<Fund> funds, List<String[]> fundAccounts, List<String[]> fundHoldings,
			List<Question> questions, List<Level> levels, List<String[]> newStocks, Map<String, List<String[]>> dict) {
		this.options = Collections.unmodifiableMap(options);
		this.brokers = Collections.unmodifiableList(brokers);
		this.phones = Collections.unmodifiableList(phones);
		this.areas = Collections.unmodifiableList(areas);
		this.depts = Collections.unmodifiableList(depts);
		this.accountTypes = Collections.unmodifiableList(accountTypes);
		this.accounts = Collections.unmodifiableList(accounts);
		this.holders = Collections.unmodifiableList(holders);
		this.cash = Collections.unmodifiableList(cash);
		this.holdings = Collections.unmodifiableList(holdings);
		this.banks = Collections.unmodifiableList(banks);
		this.profiles = Collections.unmodifiableMap(profiles);
		this.companies = Collections.unmodifiableList(companies);
		this.funds = Collections.unmodifiableList(funds);
		this.fundAccounts = Collections.unmodifiableList(fundAccounts);
		this.fundHoldings = Collections.unmodifiableList(fundHoldings);
		this.questions = Collections.unmodifiableList(questions);
		this.levels = Collections.unmodifiableList(levels);
		this.newStocks = Collections.unmodifiableList(newStocks);
		this.dict = Collections.unmodifiableMap(dict);
	}

	String option(String key, String def) {
		String v = options.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/**
	 * The file named by the system property stubs.trade.data, else stubs/data/trade.txt found from
	 * the working directory or from where the stub's classes are, walking up.
	 */
	static Path defaultFile() {
		return Wire.dataFile("stubs.trade.data", "trade.txt");
	}

	static TradeData load(Path file) throws IOException {
		return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
	}

	static TradeData parse(List<String> lines) {
		Map<String, String> options = new LinkedHashMap<>();
		List<Broker> brokers = new ArrayList<>();
		List<Phone> phones = new ArrayList<>();
		List<String[]> areas = new ArrayList<>();
		List<String[]> depts = new ArrayList<>();
		List<String> types = new ArrayList<>();
		List<Account> accounts = new ArrayList<>();
		List<String[]> holders = new ArrayList<>();
		List<String[]> cash = new ArrayList<>();
		List<String[]> holdings = new ArrayList<>();
		List<Bank> banks = new ArrayList<>();
		Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
		List<String[]> companies = new ArrayList<>();
		List<Fund> funds = new ArrayList<>();
		List<String[]> fundAccounts = new ArrayList<>();
		List<String[]> fundHoldings = new ArrayList<>();
		List<Question> questions = new ArrayList<>();
		List<Level> levels = new ArrayList<>();
		List<String[]> newStocks = new ArrayList<>();
		Map<String, List<String[]>> dict = new LinkedHashMap<>();
		List<String[]> contracts = new ArrayList<>();
		int lineNo = 0;
		for (String raw : lines) {
			lineNo++;
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			try {
				switch (f[0]) {
				case "O":
					options.put(f[1], f.length > 2 ? f[2] : "");
					break;
				case "B": {
					int[][] props = new int[0][];
					if (!f[3].isEmpty()) {
						String[] kv = f[3].split(",");
						props = new int[kv.length][];
						for (int i = 0; i < kv.length; i++) {
							String[] p = kv[i].split("=");
							props[i] = new int[] {Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())};
						}
					}
					String[] as = f[4].isEmpty() ? new String[0] : f[4].split(";");
					String[] addrs = new String[as.length];
					int[][] ints = new int[as.length][];
					for (int i = 0; i < as.length; i++) {
						String[] p = as[i].split(":");
						addrs[i] = p[0].trim();
						ints[i] = new int[] {Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()),
								Integer.parseInt(p[3].trim())};
					}
					brokers.add(new Broker(f[1], f[2].isEmpty() ? '*' : f[2].charAt(0), props, addrs, ints));
					break;
				}
				case "P":
					phones.add(new Phone(f[1], f[2], f.length > 3 ? f[3] : ""));
					break;
				case "R":
					areas.add(new String[] {f[1], f[2]});
					break;
				case "G":
					depts.add(new String[] {f[1], f[2], f[3]});
					break;
				case "Y":
					for (String t : f[1].split(",")) {
						types.add(t.trim());
					}
					break;
				case "A": {
					Map<String, String> flags = new LinkedHashMap<>();
					if (f.length > 8 && !f[8].isEmpty()) {
						for (String fl : f[8].split(",")) {
							int eq = fl.indexOf('=');
							if (eq < 0) {
								flags.put(fl.trim(), "1");
							} else {
								flags.put(fl.substring(0, eq).trim(), fl.substring(eq + 1).trim());
							}
						}
					}
					accounts.add(new Account(f[1], f[2], f[3], f[4], f[5], f[6], f[7], flags));
					break;
				}
				case "H":
					holders.add(new String[] {f[1], f[2], f[3]});
					break;
				case "C":
					cash.add(new String[] {f[1], f[2], f[3]});
					break;
				case "D":
					contracts.add(new String[] {f[1], f[2], f[3].toUpperCase(java.util.Locale.ROOT), f[4], f[5]});
					break;
				case "S":
					holdings.add(new String[] {f[1], f[2].toUpperCase(java.util.Locale.ROOT), f[3], f[4]});
					break;
				case "K":
					banks.add(new Bank(f[1], f[2], f[3], Integer.parseInt(f[4]), f[5], new BigDecimal(f[6]),
							f.length > 7 && !f[7].isEmpty() ? f[7].split(",") : new String[] {"1", "2", "1"}));
					break;
				case "U": {
					Map<String, String> p = new LinkedHashMap<>();
					for (String kv : f[2].split(";")) {
						int eq = kv.indexOf('=');
						if (eq > 0) {
							p.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
						}
					}
					profiles.put(f[1], p);
					break;
				}
				case "M":
					companies.add(new String[] {f[1], f[2]});
					break;
				case "F":
					funds.add(new Fund(f[1], f[2], f[3], new BigDecimal(f[4]), Integer.parseInt(f[5]), f[6],
							f.length > 7 ? f[7] : "1"));
					break;
				case "W":
					fundAccounts.add(new String[] {f[1], f[2], f[3], f[4]});
					break;
				case "V":
					fundHoldings.add(new String[] {f[1], f[2], f[3], f.length > 4 ? f[4] : "1"});
					break;
				case "Q": {
					String[] opts = f[2].split(";");
					String[] labels = new String[opts.length];
					int[] scores = new int[opts.length];
					for (int i = 0; i < opts.length; i++) {
						int eq = opts[i].lastIndexOf('=');
						labels[i] = opts[i].substring(0, eq).trim();
						scores[i] = Integer.parseInt(opts[i].substring(eq + 1).trim());
					}
					questions.add(new Question(f[1], labels, scores));
					break;
				}
				case "L":
					levels.add(new Level(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4],
							f.length > 5 ? f[5] : ""));
					break;
				case "N":
					newStocks.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]});
					break;
				case "X": {
					List<String[]> pairs = new ArrayList<>();
					for (String kv : f[2].split(";")) {
						int eq = kv.indexOf('=');
						pairs.add(new String[] {kv.substring(0, eq).trim(), kv.substring(eq + 1).trim()});
					}
					dict.put(f[1], pairs);
					break;
				}
				default:
					throw new IllegalArgumentException("unknown record " + f[0]);
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("trade data line " + lineNo + ": " + raw, e);
			}
		}
		TradeData data = new TradeData(options, brokers, phones, areas, depts, types, accounts, holders, cash, holdings,
				banks, profiles, companies, funds, fundAccounts, fundHoldings, questions, levels, newStocks, dict);
		data.contracts.addAll(contracts);
		return data;
	}
}
