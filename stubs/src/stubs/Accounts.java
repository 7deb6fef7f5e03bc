/*
 * Stand-in for the vendor's subscriber service behind its quote server (login, SMS registration,
 * tell-a-friend, points, the synced my-stock lists), which the app can't reach here. Accounts
 * come from the U lines of stubs/data/market.txt; everything else lives in memory.
 */
package stubs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Accounts, sessions, SMS codes, invitations and synced lists. Thread-safe. */
final class Accounts {

	static final class Account {
		final String user;
		final String password;
		final String phone;
		final int points;
		final int level;
		/** vip, normal or expired. */
		final String status;
		final int userId;

		Account(String user, String password, String phone, int points, int level, String status, int userId) {
			this.user = user;
			this.password = password;
			this.phone = phone;
			this.points = points;
			this.level = level;
			this.status = status;
			this.userId = userId;
		}

		/** Permission bits (setting LIMITS): all 14 for vip, the five free ones otherwise. */
		long limits() {
			return "vip".equals(status) ? 0x3FFFL : 0x1FL;
		}

		/** One packed expiry date per set permission bit: year-2000 in bits 16-22, month 23-26, day 27-31. */
		int[] expiries(LocalDate today) {
			LocalDate until = "expired".equals(status) ? today.minusDays(1)
					: "vip".equals(status) ? today.plusYears(1) : today.plusMonths(1);
			int packed = ((until.getYear() - 2000) & 0x7F) << 16 | (until.getMonthValue() & 0xF) << 23
					| (until.getDayOfMonth() & 0x1F) << 27;
			int[] out = new int[Long.bitCount(limits())];
			java.util.Arrays.fill(out, packed);
			return out;
		}
	}

	/** Result of a 2936 login: the code the app reads, the session key, the account. */
	static final class Login {
		final int result;
		final long key;
		final Account account;

		Login(int result, long key, Account account) {
			this.result = result;
			this.key = key;
			this.account = account;
		}
	}

	private final Map<String, Account> byUser = new LinkedHashMap<>();
	private final Map<String, Account> byPhone = new HashMap<>();
	private final Map<Long, Account> sessions = new HashMap<>();
	/** The newest session key of each account, and the keys whose session was ended. */
	private final Map<Account, Long> latest = new HashMap<>();
	private final Set<Long> ended = new java.util.HashSet<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Integer> smsCount = new HashMap<>();
	private final List<String[]> invitations = new ArrayList<>();
	private final Map<String, List<String>> myStocks = new HashMap<>();
	private int nextUserId = 100001;
	private long keySeq = 1;

	Accounts(MarketData data) {
		for (MarketData.User u : data.users) {
			add(u.user, u.password, u.phone, u.points, u.level, u.status);
		}
	}

	synchronized Account add(String user, String password, String phone, int points, int level, String status) {
		Account a = new Account(user, password, phone == null ? "" : phone, points, level, status, nextUserId++);
		if (!a.user.isEmpty()) {
			byUser.put(a.user, a);
		}
		if (!a.phone.isEmpty()) {
			byPhone.put(a.phone, a);
		}
		return a;
	}

	/**
	 * 2936: right user and password gives 0 (vip), 10 (normal, no key) or 9 (expired); anything
	 * else gives 6, the app's "subscription account or password wrong", with key 0.
	 */
	synchronized Login login(String user, String password) {
		Account a = byUser.get(user);
		if (a == null || !a.password.equals(password)) {
			return new Login(6, 0, null);
		}
		int result = "vip".equals(a.status) ? 0 : "expired".equals(a.status) ? 9 : 10;
		long key = result == 10 ? 0 : newKey(a);
		return new Login(result, key, a);
	}

	private long newKey(Account a) {
		long key = (MarketModel.mix(keySeq++ * 0x9E3779B97F4A7C15L ^ a.userId) & Long.MAX_VALUE) | 1;
		sessions.put(key, a);
		latest.put(a, key);
		return key;
	}

	/** A login of the user from another device: the app's session is then superseded. */
	synchronized void loginElsewhere(String user) {
		newKey(byUser.get(user));
	}

	/** Ends every session (the server forgot them). */
	synchronized void endSessions() {
		ended.addAll(sessions.keySet());
		sessions.clear();
	}

	/** 2907 for a request with this session key: 1 logged in elsewhere, 2 session ended, 0 fine. */
	synchronized int kick(long key) {
		Account a = sessions.get(key);
		return ended.contains(key) ? 2 : a != null && latest.get(a) != key ? 1 : 0;
	}

	/** The account of a session key sent as record 2925, or null. */
	synchronized Account session(long key) {
		return key == 0 ? null : sessions.get(key);
	}

	/** 2903: makes (again) a six-digit code for the phone and keeps it as "sent". */
	synchronized String sendSms(String phone) {
		int n = smsCount.merge(phone, 1, Integer::sum);
		int code = 100000 + (int) Math.floorMod(MarketModel.mix(phone.hashCode() * 31L + n), 900000L);
		String s = String.valueOf(code);
		smsCodes.put(phone, s);
		return s;
	}

	synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/**
	 * 2904: the code the phone was sent registers the phone (or finds its account); result 0 with
	 * the account, 2 for a wrong code, 4 when no code was sent to the phone.
	 */
	synchronized Object[] register(int code, String phone) {
		String sent = smsCodes.get(phone);
		if (sent == null) {
			return new Object[] {4, null};
		}
		if (!sent.equals(String.valueOf(code))) {
			return new Object[] {2, null};
		}
		smsCodes.remove(phone);
		Account a = byPhone.get(phone);
		if (a == null) {
			a = add("", "", phone, 0, 1, "normal");
		}
		return new Object[] {0, a};
	}

	/** 2908: the sender must be a registered phone and every friend an 11-digit number. */
	synchronized boolean invite(String sender, List<String> friends) {
		if (!byPhone.containsKey(sender) || friends.isEmpty()) {
			return false;
		}
		for (String f : friends) {
			if (!f.matches("\\d{11}")) {
				return false;
			}
		}
		for (String f : friends) {
			invitations.add(new String[] {sender, f});
		}
		return true;
	}

	synchronized List<String[]> invitations() {
		return Collections.unmodifiableList(new ArrayList<>(invitations));
	}

	/**
	 * 1902: the list kept for the phone after action 0 (merge the client's codes in), 1 (replace
	 * it by the client's) or 2 (leave it); null for an empty phone or an unknown action.
	 */
	synchronized List<String> syncStocks(String phone, int action, List<String> codes) {
		if (phone.isEmpty() || action < 0 || action > 2) {
			return null;
		}
		List<String> kept = myStocks.computeIfAbsent(phone, p -> new ArrayList<>());
		if (action == 0) {
			Set<String> merged = new LinkedHashSet<>(kept);
			merged.addAll(codes);
			kept.clear();
			kept.addAll(merged);
		} else if (action == 1) {
			kept.clear();
			kept.addAll(new LinkedHashSet<>(codes));
		}
		return new ArrayList<>(kept);
	}
}
