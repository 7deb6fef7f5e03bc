/*
 * Stand-in for the vendor's live market feed behind its quote server, which the app can't reach
 * here. Every price, volume and bar is computed from the data file and the clock: a symbol's day
 * is a seeded random walk (seed = code and date), so the same clock always gives the same answer.
 */
package stubs;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.MarketData.Kind;
import stubs.MarketData.Symbol;

/**
 * Market model. Sessions: every weekday is a trading day, 09:30-11:30 and 13:00-15:00 for all
 * markets (241 minute points: 09:30, 09:31..11:30, 13:01..15:00); on a weekend the session is the
 * last Friday, complete. Before 09:30 the day has no trades yet (latest price 0). Units on the wire:
 * prices scaled by 10^decimals, volumes in lots (Kind.lot units), amounts in 10,000 yuan, times
 * HHMMSS, dates yyyyMMdd.
 */
final class MarketModel {
	static final int MINUTES = 241;

	final MarketData data;

	private final Map<String, DayPath> paths = new LinkedHashMap<String, DayPath>(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, DayPath> e) {
			return size() > 400;
		}
	};
	private final Map<String, History> histories = new LinkedHashMap<String, History>(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, History> e) {
			return size() > 200;
		}
	};

	MarketModel(MarketData data) {
		this.data = data;
	}

	/** SplitMix64 finaliser: a well-mixed long from any long. */
	static long mix(long z) {
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return z ^ (z >>> 31);
	}

	/** A value in [lo, hi] fixed by the symbol and a salt. */
	static int fixed(Symbol s, int salt, int lo, int hi) {
		long h = mix(s.hash() + salt * 0x632BE59BD9B4E019L);
		return lo + (int) Math.floorMod(h, (long) (hi - lo + 1));
	}

	// ---------------------------------------------------------------- sessions and times

	/** The session the clock falls in and how far it has run. */
	static final class Session {
		final LocalDate date;
		/** Trades with a time (HHMMSS) up to this are done; 240000 = the whole day. */
		final int now;
		final LocalDateTime clock;

		Session(LocalDate date, int now, LocalDateTime clock) {
			this.date = date;
			this.now = now;
			this.clock = clock;
		}
	}

	static Session session(Clock clock) {
		LocalDateTime t = LocalDateTime.now(clock);
		LocalDate d = t.toLocalDate();
		if (!isTradingDay(d)) {
			return new Session(previousTradingDay(d), 240000, t);
		}
		return new Session(d, t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond(), t);
	}

	static boolean isTradingDay(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	static LocalDate previousTradingDay(LocalDate d) {
		LocalDate p = d.minusDays(1);
		while (!isTradingDay(p)) {
			p = p.minusDays(1);
		}
		return p;
	}

	static int ymd(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/** HHMM label of minute point m (0 = 09:30, 120 = 11:30, 121 = 13:01, 240 = 15:00). */
	static int minuteLabel(int m) {
		int min = m <= 120 ? 9 * 60 + 30 + m : 13 * 60 + (m - 120);
		return (min / 60) * 100 + min % 60;
	}

	/** Second of the day at which the ticks of minute point m start. */
	private static int minuteStart(int m) {
		if (m == 0) {
			return (9 * 60 + 30) * 60;
		}
		int label = minuteLabel(m);
		return ((label / 100) * 60 + label % 100 - 1) * 60;
	}

	private static int hhmmss(int secondOfDay) {
		return (secondOfDay / 3600) * 10000 + (secondOfDay / 60 % 60) * 100 + secondOfDay % 60;
	}

	// ---------------------------------------------------------------- one day of one symbol

	/** Daily volume in lots (contracts for futures), fixed per symbol. */
	static int dailyVolume(Symbol s) {
		switch (s.kind) {
		case INDEX:
		case SECTOR:
			return fixed(s, 1, 3000000, 40000000);
		case STOCK:
			return fixed(s, 1, 60000, 1500000);
		case HK:
			return fixed(s, 1, 20000, 600000);
		case FUND:
			return fixed(s, 1, 20000, 900000);
		case MONEY:
			return fixed(s, 1, 5000, 80000);
		case BOND:
			return fixed(s, 1, 2000, 60000);
		case FOREX:
			return fixed(s, 1, 2000, 20000);
		default:
			return fixed(s, 1, 30000, 400000);
		}
	}

	/** Float shares in lots for stocks (turnover base); previous open interest for futures. */
	static int floatLots(Symbol s) {
		long lots = s.kind.isFuture() ? dailyVolume(s) * (long) fixed(s, 2, 10, 30) / 10
				: dailyVolume(s) * (long) fixed(s, 2, 40, 250);
		return (int) Math.min(Integer.MAX_VALUE, lots);
	}

	/** Price limit as a factor of the previous close (10%, 5% for ST names). */
	static double limitFactor(Symbol s) {
		return s.kind == Kind.STOCK && s.name.replace("*", "").startsWith("ST") ? 0.05 : 0.10;
	}

	static int limitUp(Symbol s, int preClose) {
		return (int) Math.round(preClose * (1 + limitFactor(s)));
	}

	static int limitDown(Symbol s, int preClose) {
		return (int) Math.round(preClose * (1 - limitFactor(s)));
	}

	/** The level-free part of a day: tick times, log moves, volumes. */
	static final class LogPath {
		int n;
		int[] time;
		int[] minute;
		double[] lp;
		int[] vol;
		boolean[] tieBuy;
		int[] oiDelta;

		double endRatio() {
			return Math.exp(lp[n - 1]);
		}
	}

	static LogPath logPath(Symbol s, LocalDate d) {
		Random r = new Random(mix(s.hash() ^ (d.toEpochDay() * 0x2545F4914F6CDD1DL)));
		double sigma = s.kind.sigma;
		double lim = Math.log(1 + limitFactor(s)) - 1e-6;
		double drift = r.nextGaussian() * sigma * 0.02;
		double perMinute = dailyVolume(s) / (double) MINUTES;
		LogPath p = new LogPath();
		int cap = MINUTES * 4 + 1;
		p.time = new int[cap];
		p.minute = new int[cap];
		p.lp = new double[cap];
		p.vol = new int[cap];
		p.tieBuy = new boolean[cap];
		p.oiDelta = new int[cap];
		double lp = Math.max(-lim, Math.min(lim, r.nextGaussian() * sigma * 3));
		for (int m = 0; m < MINUTES; m++) {
			int[] secs;
			if (m == 0) {
				secs = new int[] {0};
			} else {
				int k = 1 + r.nextInt(4);
				boolean[] used = new boolean[60];
				for (int i = 0; i < k; i++) {
					used[r.nextInt(60)] = true;
				}
				int c = 0;
				for (boolean u : used) {
					c += u ? 1 : 0;
				}
				secs = new int[c];
				c = 0;
				for (int i = 0; i < 60; i++) {
					if (used[i]) {
						secs[c++] = i;
					}
				}
			}
			for (int sec : secs) {
				if (p.n > 0) {
					lp += drift / secs.length + r.nextGaussian() * sigma / Math.sqrt(secs.length);
					lp = Math.max(-lim, Math.min(lim, lp));
				}
				int v = (int) Math.max(1, Math.round(perMinute / secs.length * (0.3 + 1.4 * r.nextDouble())));
				p.time[p.n] = hhmmss(minuteStart(m) + sec);
				p.minute[p.n] = m;
				p.lp[p.n] = lp;
				p.vol[p.n] = v;
				p.tieBuy[p.n] = r.nextBoolean();
				p.oiDelta[p.n] = r.nextInt(2 * v + 1) - v;
				p.n++;
			}
		}
		return p;
	}

	/** One priced day: ticks and running totals. */
	static final class DayPath {
		final Symbol s;
		final LocalDate date;
		final int preClose;
		final int preOi;
		final int n;
		final int[] time;
		final int[] minute;
		final int[] price;
		final int[] vol;
		final boolean[] buy;
		final int[] oi;
		final long[] cumVol;
		final long[] cumInner;
		final long[] cumAmount;
		final long[] cumPV;
		final int[] runHigh;
		final int[] runLow;
		/** Index of the first tick of each minute point; firstTick[MINUTES] = n. */
		final int[] firstTick = new int[MINUTES + 1];

		DayPath(Symbol s, LocalDate date, int preClose, LogPath lp) {
			this.s = s;
			this.date = date;
			this.preClose = preClose;
			this.preOi = floatLots(s);
			this.n = lp.n;
			time = lp.time;
			minute = lp.minute;
			vol = lp.vol;
			price = new int[n];
			buy = new boolean[n];
			oi = new int[n];
			cumVol = new long[n];
			cumInner = new long[n];
			cumAmount = new long[n];
			cumPV = new long[n];
			runHigh = new int[n];
			runLow = new int[n];
			int up = limitUp(s, preClose);
			int down = Math.max(1, limitDown(s, preClose));
			int o = preOi;
			for (int i = 0; i < n; i++) {
				int p = (int) Math.round(preClose * Math.exp(lp.lp[i]));
				p = Math.max(down, Math.min(up, Math.max(1, p)));
				price[i] = p;
				buy[i] = i == 0 ? lp.tieBuy[i] : p > price[i - 1] || (p == price[i - 1] && lp.tieBuy[i]);
				o = Math.max(0, o + lp.oiDelta[i]);
				oi[i] = o;
				long amount = amountOf(s, vol[i], p);
				cumVol[i] = (i > 0 ? cumVol[i - 1] : 0) + vol[i];
				cumInner[i] = (i > 0 ? cumInner[i - 1] : 0) + (buy[i] ? 0 : vol[i]);
				cumAmount[i] = (i > 0 ? cumAmount[i - 1] : 0) + amount;
				cumPV[i] = (i > 0 ? cumPV[i - 1] : 0) + (long) p * vol[i];
				runHigh[i] = i > 0 ? Math.max(runHigh[i - 1], p) : p;
				runLow[i] = i > 0 ? Math.min(runLow[i - 1], p) : p;
			}
			int t = 0;
			for (int m = 0; m <= MINUTES; m++) {
				while (t < n && minute[t] < m) {
					t++;
				}
				firstTick[m] = t;
			}
		}

		/** Number of ticks done at time HHMMSS. */
		int countAt(int now) {
			int lo = 0;
			int hi = n;
			while (lo < hi) {
				int mid = (lo + hi) >>> 1;
				if (time[mid] <= now) {
					lo = mid + 1;
				} else {
					hi = mid;
				}
			}
			return lo;
		}

		/** Volume-weighted average price of the first c ticks. */
		int avgPrice(int c) {
			return c == 0 ? 0 : (int) Math.round(cumPV[c - 1] / (double) cumVol[c - 1]);
		}

		/** Index of the last tick of minute point m within the first c ticks, or -1. */
		int lastTickOfMinute(int m, int c) {
			int end = Math.min(firstTick[m + 1], c);
			return end > firstTick[m] ? end - 1 : -1;
		}
	}

	/** Money value of a trade, in yuan. */
	static long amountOf(Symbol s, int lots, int price) {
		double p = price / Math.pow(10, s.decimals);
		switch (s.kind) {
		case INDEX:
		case SECTOR:
			return Math.round(lots * 100L * 12.5);
		case FUTURE:
		case FINFUTURE:
		case GOLD:
			return Math.round(lots * 10.0 * p);
		case FOREX:
			return Math.round(lots * 1000.0 * p);
		default:
			return Math.round(lots * (double) s.kind.lot * p);
		}
	}

	synchronized DayPath path(Symbol s, LocalDate sessionDate, LocalDate d) {
		String key = s.code + "|" + sessionDate + "|" + d;
		DayPath p = paths.get(key);
		if (p == null) {
			int pre = d.equals(sessionDate) ? s.preClose : history(s, sessionDate).preCloseOf(d);
			p = new DayPath(s, d, pre, logPath(s, d));
			paths.put(key, p);
		}
		return p;
	}

	// ---------------------------------------------------------------- snapshots

	/** A symbol's state at the session's time. */
	static final class Quote {
		final Symbol s;
		final DayPath p;
		final int c;

		Quote(Symbol s, DayPath p, int c) {
			this.s = s;
			this.p = p;
			this.c = c;
		}

		int preClose() {
			return p.preClose;
		}

		int latest() {
			return c > 0 ? p.price[c - 1] : 0;
		}

		/** The latest price, or the previous close before the first trade. */
		int last() {
			return c > 0 ? p.price[c - 1] : p.preClose;
		}

		int open() {
			return c > 0 ? p.price[0] : 0;
		}

		int high() {
			return c > 0 ? p.runHigh[c - 1] : 0;
		}

		int low() {
			return c > 0 ? p.runLow[c - 1] : 0;
		}

		long volume() {
			return c > 0 ? p.cumVol[c - 1] : 0;
		}

		long inner() {
			return c > 0 ? p.cumInner[c - 1] : 0;
		}

		long amountYuan() {
			return c > 0 ? p.cumAmount[c - 1] : 0;
		}

		int amount10k() {
			return (int) Math.min(Integer.MAX_VALUE, amountYuan() / 10000);
		}

		int current() {
			return c > 0 ? p.vol[c - 1] : 0;
		}

		int avg() {
			return p.avgPrice(c);
		}

		int oi() {
			return c > 0 ? p.oi[c - 1] : p.preOi;
		}

		/** Minute points with at least one trade so far. */
		int minutes() {
			return c > 0 ? p.minute[c - 1] + 1 : 0;
		}

		/** Change against the previous close in 1/10000. */
		int changeBp() {
			return c > 0 && p.preClose > 0 ? (int) ((latest() - (long) p.preClose) * 10000 / p.preClose) : 0;
		}

		int amplitudeBp() {
			return c > 0 && p.preClose > 0 ? (int) ((high() - (long) low()) * 10000 / p.preClose) : 0;
		}

		/** Turnover in 1/100 of a percent of the float. */
		int turnoverBp() {
			return (int) Math.min(65535, volume() * 10000 / Math.max(1, floatLots(s)));
		}

		/** Volume against the average pace (x100). */
		int volumeRatio() {
			int m = minutes();
			if (m == 0) {
				return 0;
			}
			double expected = dailyVolume(s) * (double) m / MINUTES;
			return (int) Math.min(65535, Math.round(volume() * 100 / expected));
		}

		/** Change over the last five minute points in 1/10000 of the previous close. */
		int speedBp() {
			int m = minutes() - 1;
			if (m < 0 || p.preClose == 0) {
				return 0;
			}
			int back = p.lastTickOfMinute(Math.max(0, m - 5), c);
			int ref = back >= 0 ? p.price[back] : p.preClose;
			return clampShort((latest() - (long) ref) * 10000 / p.preClose);
		}

		int minuteClose(int m) {
			int t = p.lastTickOfMinute(m, c);
			return t >= 0 ? p.price[t] : 0;
		}
	}

	Quote quote(Symbol s, Session ss) {
		DayPath p = path(s, ss.date, ss.date);
		return new Quote(s, p, p.countAt(ss.now));
	}

	static int clampShort(long v) {
		return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
	}

	/** Price-to-earnings and price-to-book (x100) of stocks, fixed per symbol; 0 for others. */
	static int pe(Symbol s) {
		return s.kind == Kind.STOCK || s.kind == Kind.HK ? fixed(s, 3, 500, 6000) : 0;
	}

	static int pb(Symbol s) {
		return s.kind == Kind.STOCK || s.kind == Kind.HK ? fixed(s, 4, 50, 1000) : 0;
	}

	/** Smallest price step in scaled units. */
	static int tick(Symbol s) {
		return s.kind == Kind.FINFUTURE ? 2 : 1;
	}

	/**
	 * Ten order-book levels around the last price: sell5..sell1 then buy1..buy5 (price, lots);
	 * deeper = true gives sell10..sell6 then buy6..buy10. Levels past the price limits are 0.
	 */
	int[][] book(Quote q, boolean deeper) {
		int[][] lv = new int[10][2];
		int last = q.last();
		int up = limitUp(q.s, q.preClose());
		int down = limitDown(q.s, q.preClose());
		int t = tick(q.s);
		long salt = mix(q.s.hash() ^ q.p.date.toEpochDay() ^ ((long) q.c << 20));
		int perLevel = Math.max(1, dailyVolume(q.s) / MINUTES);
		for (int i = 0; i < 10; i++) {
			int level;
			int price;
			if (i < 5) {
				level = deeper ? 10 - i : 5 - i;
				price = last + level * t;
			} else {
				level = deeper ? i + 1 : i - 4;
				price = last - (level - 1) * t;
			}
			boolean in = q.s.kind.isFuture() || q.s.kind == Kind.FOREX || (price <= up && price >= down);
			if (price > 0 && in) {
				lv[i][0] = price;
				lv[i][1] = 1 + (int) Math.floorMod(mix(salt + i * 7919L + (deeper ? 100 : 0)), (long) perLevel * 2);
			}
		}
		return lv;
	}

	/** Bid-ask imbalance of the first five levels in 1/10000. */
	int entrustBp(Quote q) {
		int[][] b = book(q, false);
		long ask = 0;
		long bid = 0;
		for (int i = 0; i < 5; i++) {
			ask += b[i][1];
			bid += b[i + 5][1];
		}
		return ask + bid == 0 ? 0 : (int) ((bid - ask) * 10000 / (ask + bid));
	}

	// ---------------------------------------------------------------- history

	/** Daily bars before the session: index 0 = the previous trading day. */
	static final class Bar {
		final int date;
		final int open;
		final int high;
		final int low;
		final int close;
		final long volume;
		final long amountYuan;
		final int oi;

		Bar(int date, int open, int high, int low, int close, long volume, long amountYuan, int oi) {
			this.date = date;
			this.open = open;
			this.high = high;
			this.low = low;
			this.close = close;
			this.volume = volume;
			this.amountYuan = amountYuan;
			this.oi = oi;
		}
	}

	static final int MAX_HISTORY = 1000;

	final class History {
		final Symbol s;
		final LocalDate session;
		final List<LocalDate> dates = new ArrayList<>();
		final List<Integer> preCloses = new ArrayList<>();
		final List<Bar> bars = new ArrayList<>();

		History(Symbol s, LocalDate session) {
			this.s = s;
			this.session = session;
		}

		/** Extends the history back to at least k days (k <= MAX_HISTORY). */
		void ensure(int k) {
			int want = Math.min(k, MAX_HISTORY);
			while (bars.size() < want) {
				LocalDate prevDate = dates.isEmpty() ? session : dates.get(dates.size() - 1);
				int close = preCloses.isEmpty() ? s.preClose : preCloses.get(preCloses.size() - 1);
				LocalDate d = previousTradingDay(prevDate);
				LogPath lp = logPath(s, d);
				int pre = (int) Math.max(1, Math.round(close / lp.endRatio()));
				DayPath p = new DayPath(s, d, pre, lp);
				int last = p.n - 1;
				bars.add(new Bar(ymd(d), p.price[0], Math.max(p.runHigh[last], close), Math.min(p.runLow[last], close),
						close, p.cumVol[last], p.cumAmount[last], p.oi[last]));
				dates.add(d);
				preCloses.add(pre);
			}
		}

		int preCloseOf(LocalDate d) {
			for (int i = 0; i < MAX_HISTORY; i++) {
				ensure(i + 1);
				if (dates.get(i).equals(d)) {
					return preCloses.get(i);
				}
				if (dates.get(i).isBefore(d)) {
					break;
				}
			}
			return s.preClose;
		}

		Bar bar(int k) {
			ensure(k + 1);
			return bars.get(k);
		}
	}

	/** Daily bar k (0 = the previous trading day) before the session. */
	synchronized Bar dayBar(Symbol s, LocalDate session, int k) {
		return history(s, session).bar(k);
	}

	synchronized History history(Symbol s, LocalDate session) {
		String key = s.code + "|" + session;
		History h = histories.get(key);
		if (h == null) {
			h = new History(s, session);
			histories.put(key, h);
		}
		return h;
	}

	/** Change (1/10000) and turnover (1/10000 of the float) over the last n trading days. */
	int[] periodStats(Quote q, int n, Session ss) {
		int base = dayBar(q.s, ss.date, n - 1).close;
		long vol = q.volume();
		for (int k = 0; k < n - 1; k++) {
			vol += dayBar(q.s, ss.date, k).volume;
		}
		int change = base == 0 ? 0 : (int) ((q.last() - (long) base) * 10000 / base);
		int turnover = (int) Math.min(Integer.MAX_VALUE, vol * 10000 / Math.max(1, floatLots(q.s)));
		return new int[] {change, turnover};
	}

	/**
	 * Money-flow figures of bit 11 of 2955: ddx, ddy (thousandths), ddz, 60-day ddx and ddy, up
	 * days of the last ten, consecutive up days.
	 */
	int[] flowStats(Quote q, Session ss) {
		long net = 2 * (q.volume() - q.inner()) - q.volume();
		int ddx = clampShort(net * 100000 / Math.max(1, floatLots(q.s)));
		int buys = 0;
		for (int i = 0; i < q.c; i++) {
			buys += q.p.buy[i] ? 1 : 0;
		}
		int ddy = q.c == 0 ? 0 : clampShort((2L * buys - q.c) * 1000 / q.c);
		long ddx60 = ddx;
		long ddy60 = ddy;
		int upDays = 0;
		int streak = 0;
		boolean streakOpen = true;
		if (q.c > 0 && q.latest() > q.preClose()) {
			streak = 1;
		} else if (q.c > 0) {
			streakOpen = false;
		}
		for (int k = 0; k < 60; k++) {
			Bar b = dayBar(q.s, ss.date, k);
			int prev = dayBar(q.s, ss.date, k + 1).close;
			int dir = Integer.compare(b.close, prev);
			ddx60 += dir * 50L;
			ddy60 += dir * 20L;
			if (k < 10 && dir > 0) {
				upDays++;
			}
			if (streakOpen) {
				if (dir > 0) {
					streak++;
				} else {
					streakOpen = false;
				}
			}
		}
		return new int[] {ddx, ddy, ddx + ddy, (int) ddx60, (int) ddy60, upDays, Math.min(255, streak)};
	}

	// ---------------------------------------------------------------- K-line

	/**
	 * Bars oldest first. period: 0 day, 1 week, 2 month, 3 1-minute, 4 5-minute, 5 15-minute,
	 * 6 30-minute, 7 60-minute. before: 0 = up to now, else only bars whose date is below it.
	 */
	List<Bar> kline(Symbol s, Session ss, int period, int count, int before) {
		count = Math.max(1, Math.min(count <= 0 ? 100 : count, 500));
		List<Bar> out = new ArrayList<>();
		if (period >= 3) {
			int step = period == 3 ? 1 : period == 4 ? 5 : period == 5 ? 15 : period == 6 ? 30 : 60;
			LocalDate d = ss.date;
			for (int day = 0; day < 60 && out.size() < count; day++) {
				DayPath p = path(s, ss.date, d);
				int c = d.equals(ss.date) ? p.countAt(ss.now) : p.n;
				List<Bar> dayBars = minuteBars(p, c, step);
				for (int i = dayBars.size() - 1; i >= 0 && out.size() < count; i--) {
					Bar b = dayBars.get(i);
					if (before == 0 || Integer.compareUnsigned(b.date, before) < 0) {
						out.add(0, b);
					}
				}
				d = previousTradingDay(d);
			}
			return out;
		}
		Quote q = quote(s, ss);
		Bar pending = null;
		int pendingKey = 0;
		for (int k = -1; k < MAX_HISTORY && out.size() < count; k++) {
			Bar b;
			if (k < 0) {
				if (q.c == 0) {
					continue;
				}
				b = new Bar(ymd(ss.date), q.open(), q.high(), q.low(), q.latest(), q.volume(), q.amountYuan(), q.oi());
			} else {
				b = dayBar(s, ss.date, k);
			}
			int key = period == 0 ? b.date : period == 1 ? weekKey(b.date) : b.date / 100;
			if (pending != null && key == pendingKey && period != 0) {
				pending = new Bar(pending.date, b.open, Math.max(pending.high, b.high), Math.min(pending.low, b.low),
						pending.close, pending.volume + b.volume, pending.amountYuan + b.amountYuan, pending.oi);
				continue;
			}
			if (pending != null && (before == 0 || pending.date < before)) {
				out.add(0, pending);
			}
			pending = b;
			pendingKey = key;
		}
		if (pending != null && out.size() < count && (before == 0 || pending.date < before)) {
			out.add(0, pending);
		}
		return out;
	}

	private static int weekKey(int ymd) {
		LocalDate d = LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100);
		return (int) (d.toEpochDay() + 3) / 7;
	}

	/** N-minute bars of one day; the date field is MMddHHmm of the bar's last minute. */
	static List<Bar> minuteBars(DayPath p, int c, int step) {
		List<Bar> out = new ArrayList<>();
		int md = p.date.getMonthValue() * 1000000 + p.date.getDayOfMonth() * 10000;
		for (int endMinute = step; endMinute < MINUTES + step - 1; endMinute += step) {
			int from = endMinute == step ? 0 : endMinute - step + 1;
			int to = Math.min(endMinute, MINUTES - 1);
			int a = p.firstTick[from];
			int b = Math.min(p.firstTick[to + 1], c);
			if (b <= a) {
				break;
			}
			int hi = 0;
			int lo = Integer.MAX_VALUE;
			for (int i = a; i < b; i++) {
				hi = Math.max(hi, p.price[i]);
				lo = Math.min(lo, p.price[i]);
			}
			long vol = p.cumVol[b - 1] - (a > 0 ? p.cumVol[a - 1] : 0);
			long amt = p.cumAmount[b - 1] - (a > 0 ? p.cumAmount[a - 1] : 0);
			out.add(new Bar(md + minuteLabel(p.minute[b - 1]), p.price[a], hi, lo, p.price[b - 1], vol, amt, p.oi[b - 1]));
		}
		return out;
	}
}
