/*
 * Keeps a list of trader configurations and a short checksum. Both are stored as XML in the app's
 * private file trader_attributes.xml, or read from the bundled asset trader_attributes_local.xml
 * when the object is built with the two-argument constructor. Writing stores a list in the file
 * and in memory, and parsing reads either source back into ConfigInfo and ShortKeyValue objects.
 * Reading only the checksum lets a caller compare it cheaply without a full parse. ensureLoaded
 * parses on demand and pushes the list and checksum into TradeSession.
 */
package com.melnero.gpad.application;

import android.content.Context;
import android.util.Xml;

import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.ShortKeyValue;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class ProtectionGuard {
	private Context context;
	/**
	 * Zero means no checksum is known; ensureLoaded treats zero as not loaded.
	 */
	private short crc = 0;
	/**
	 * Holds ConfigInfo objects; stays null until saveTraders runs or a parse reaches a
	 * trader_attributes start tag.
	 */
	private Vector traders = null;
	/**
	 * Set only by the two-argument constructor. It switches loadTraders to the asset file and
	 * makes deleteCache do nothing.
	 */
	private boolean useLocalAssets = false;

	ProtectionGuard(Context context) {
		this.context = context;
	}

	/**
	 * 加载assets中的trader_attributes_local.xml
	 */
	protected ProtectionGuard(Context context, byte type) {
		this(context);
		this.useLocalAssets = true;
	}

	/**
	 * 读取已保存的trader_attributes.xml信息中的校验码
	 */
	public final short readStoredCrc() {
		// The absolute path is used only to test whether the file exists; the read below opens it
		// by name through openFileInput.
		String filesDir = context.getFilesDir().getAbsolutePath();
		Logger.clearLog();
		if (!filesDir.endsWith("/")) {
			filesDir = filesDir + '/';
		}
		String fx = filesDir + "trader_attributes.xml";
		File f = new File(fx);
		String s2;
		boolean exists = false;
		try {
			exists = f.exists();
		} catch (SecurityException e) {
			e.printStackTrace();
			Logger.clearLog();
		}
		if (exists) { // 若存在，则读取已保存的trader_attributes.xml信息
			XmlPullParser XPparser = null;
			FileInputStream fileis = null;
			// Zero is both the starting value and the loop's keep-going condition, so the first
			// nonzero checksum ends the scan.
			short stored_crc = 0;
			try {
				fileis = context.openFileInput("trader_attributes.xml");
				XPparser = Xml.newPullParser();
				XPparser.setInput(fileis, "UTF-8");
				int event = XPparser.getEventType();
				// 读取到校验码后结束文件读取
				while (event != XmlPullParser.END_DOCUMENT && stored_crc == 0) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						Logger.clearLog();
						break;
					case XmlPullParser.START_TAG:
						if ("traders_crc".equals(XPparser.getName())) {
							// A stored value of 0 cannot end the loop, so parsing runs on to the
							// end. A non-numeric or out-of-range value throws
							// NumberFormatException, which is caught below, and 0 is returned.
							stored_crc = Short.parseShort(XPparser.nextText());
							s2 = "check current CRC: " + stored_crc;
							Logger.clearLog();
						}
						break;
					}
					event = XPparser.next();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(fileis);
			}
			// A file without a traders_crc tag, or one that fails to parse, gives 0, the same
			// result as a missing file.
			return stored_crc;
		} else {
			return 0;
		}
	}

	/**
	 * 保存新的配置信息到trader_attributes.xml
	 */
	public final void saveTraders(Vector newTraders, short defaultCrc) {
		FileOutputStream fos = null;
		try {
			// Mode 0 is Context.MODE_PRIVATE, which replaces any existing file.
			fos = context.openFileOutput("trader_attributes.xml", 0);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", Boolean.valueOf(true));
			// Layout: one traders_crc, then one trader_attribute per ConfigInfo holding name,
			// symbol, attributes made of key/value pairs, and serverAddrs. loadTraders matches
			// these same tag names.
			serializer.startTag(null, "trader_attributes");
			serializer.startTag(null, "traders_crc");
			serializer.text(String.valueOf(defaultCrc));
			serializer.endTag(null, "traders_crc");
			Iterator itr = newTraders.iterator();
			while (itr.hasNext()) {
				ConfigInfo configInfo = (ConfigInfo) itr.next();
				serializer.startTag(null, "trader_attribute");
				serializer.startTag(null, "name");
				serializer.text(configInfo.name);
				serializer.endTag(null, "name");
				serializer.startTag(null, "symbol");
				// The separator char is written as a one-character string; loadTraders takes its
				// first char back and uses '*' when the text is empty.
				serializer.text(String.valueOf(configInfo.separator));
				serializer.endTag(null, "symbol");
				// Keys and values are cast to String, so options must map String to String. A
				// ClassCastException is caught below like any other failure.
				HashMap options = configInfo.options;
				serializer.startTag(null, "attributes");
				Iterator keyIterator = options.entrySet().iterator();
				while (keyIterator.hasNext()) {
					serializer.startTag(null, "attribute");
					Map.Entry entry = (Map.Entry) keyIterator.next();
					serializer.startTag(null, "key");
					serializer.text((String) entry.getKey());
					serializer.endTag(null, "key");
					serializer.startTag(null, "value");
					serializer.text((String) entry.getValue());
					serializer.endTag(null, "value");
					serializer.endTag(null, "attribute");
				}
				serializer.endTag(null, "attributes");
				Vector itemList = configInfo.items;
				serializer.startTag(null, "serverAddrs");
				Iterator itemIterator = itemList.iterator();
				while (itemIterator.hasNext()) {
					// Every item must be a ShortKeyValue: port is written from index, isp_type
					// from kind and addr_type from status.
					ShortKeyValue kvItem = (ShortKeyValue) itemIterator.next();
					serializer.startTag(null, "serverAddr");
					serializer.startTag(null, "addr");
					serializer.text(kvItem.key);
					serializer.endTag(null, "addr");
					serializer.startTag(null, "port");
					serializer.text(String.valueOf(kvItem.index));
					serializer.endTag(null, "port");
					serializer.startTag(null, "isp_type");
					serializer.text(String.valueOf(kvItem.kind));
					serializer.endTag(null, "isp_type");
					serializer.startTag(null, "addr_type");
					serializer.text(String.valueOf(kvItem.status));
					serializer.endTag(null, "addr_type");
					serializer.endTag(null, "serverAddr");
				}
				serializer.endTag(null, "serverAddrs");
				serializer.endTag(null, "trader_attribute");
			}
			serializer.endTag(null, "trader_attributes");
			serializer.endDocument();
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			CommonUtils.closeQuietly(fos);
		}
		// The in-memory list and checksum are replaced even when writing failed, so this object
		// reflects the new data whatever happened to the file.
		this.traders = newTraders;
		this.crc = defaultCrc;
	}

	/**
	 * 从trader_attributes.xml（或assets中的trader_attributes_local.xml）加载信息
	 */
	public final void loadTraders() {
		FileNotFoundException ex;// 文件找不到异常
		IOException ex2;// 读写异常
		InputStream inputStream = null;
		try {
			inputStream = null;
			XmlPullParser parser = null;
			try {
				if (this.useLocalAssets) {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					inputStream = context.getAssets().open("trader_attributes_local.xml");
					// The bytes below are read from the underlying stream, and the wrapper has not
					// buffered any of them, so pushing back onto it restores exactly the consumed
					// '<'.
					PushbackInputStream is0 = new PushbackInputStream(inputStream);
					Vector datas = new Vector();
					// 跳过首个'<'之前的字节（如UTF-8 BOM）
					int n;
					while ((n = inputStream.read()) != -1) {
						datas.add(Byte.valueOf((byte) n));
						if (n == '<') {
							Logger.clearLog();
							break;
						}
					}
					// n counts the consumed bytes including '<'. For example, a 3-byte BOM
					// followed by '<' gives 4, and after '<' is pushed back the parser starts
					// exactly at the first tag. An empty stream gives 0, and nothing is pushed
					// back.
					n = datas.size();
					if (n > 0) {
						if (n > 1) {
							String msg = "dump UTF-8 BOM " + (n - 1) + " bytes before first char <";
						}
						Logger.clearLog();
						is0.unread('<');
					}
					parser = factory.newPullParser();
					// The wrapper replaces the raw stream so the finally block closes it, which
					// also closes the asset stream beneath it.
					inputStream = is0;
				} else {
					// A missing file throws FileNotFoundException, which is caught below and
					// leaves traders and crc unchanged.
					inputStream = context.openFileInput("trader_attributes.xml");
					parser = Xml.newPullParser();
				}
				parser.setInput(inputStream, "UTF-8");
				int eventType = parser.getEventType();
				// These hold the objects under construction between a start tag and its end tag.
				// Tags are matched by name alone, so the XML must nest as saveTraders writes it:
				// trader, attributes and item are created by their parent start tags before any
				// child tag fills them.
				String key = null;
				HashMap attributes = null;
				ConfigInfo trader = null;
				ShortKeyValue item = null;
				Vector items = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						Logger.clearLog();
						break;
					case XmlPullParser.START_TAG:
						if ("traders_crc".equals(parser.getName())) {
							this.crc = Short.parseShort(parser.nextText());
							String s2_1 = "traders_crc=" + this.crc;
							Logger.releaseResources();
						}else if ("trader_attributes".equals(parser.getName())) {
							Logger.releaseResources();
							// A new trader_attributes start tag discards any previously held list.
							this.traders = new Vector();
						} else if ("trader_attribute".equals(parser.getName())) {
							Logger.releaseResources();
							trader = new ConfigInfo();
						} else if ("name".equals(parser.getName())) {
							String s2_2 = "name=" + (trader.name = parser.nextText());
							Logger.releaseResources();
						} else if ("symbol".equals(parser.getName())) {
							String symbol = parser.nextText();
							// An empty or missing symbol falls back to '*'.
							if (symbol == null || symbol.equals("")) {
								trader.separator = '*';
							} else {
								trader.separator = symbol.charAt(0);
							}
							String s2_3 = "symbol=" + symbol;
							Logger.releaseResources();
						} else if ("attributes".equals(parser.getName())) {
							attributes = new HashMap();
							Logger.releaseResources();
						} else if ("attribute".equals(parser.getName())) {
							Logger.releaseResources();
						} else if ("key".equals(parser.getName())) {
							key = parser.nextText();
							String s2_5 = "key=" + key;
							Logger.releaseResources();
						} else if ("value".equals(parser.getName())) {
							String configVal = parser.nextText();
							// The value is stored under the key from the most recent key tag, so
							// each key must come before its value.
							attributes.put(key, configVal);
							String s2_6 = "value=" + configVal;
							Logger.releaseResources();
						} else if ("app_name".equals(parser.getName())) {
							// Tags that saveTraders does not write are read into further
							// ConfigInfo fields: app_name to value, id to width, trade_func_option
							// to height, homepage_url to hostName, elite_news_url to portNumber
							// and hasFinancing to password.
							trader.value = parser.nextText();
							String s2_7 = "app_name=" + trader.value;
							Logger.releaseResources();
						} else if ("id".equals(parser.getName())) {
							trader.width = Integer.parseInt(parser.nextText());
							String s2_8 = "id=" + trader.width;
							Logger.releaseResources();
						} else if ("trade_func_option".equals(parser.getName())) {
							trader.height = Integer.parseInt(parser.nextText());
							String s2_9 = "trade_func_option=" + trader.height;
							Logger.releaseResources();
						} else if ("homepage_url".equals(parser.getName())) {
							trader.hostName = parser.nextText();
							String s2_10 = "homepage_url=" + trader.hostName;
							Logger.releaseResources();
						} else if ("elite_news_url".equals(parser.getName())) {
							trader.portNumber = parser.nextText();
							String s2_11 = "elite_news_url=" + trader.portNumber;
							Logger.releaseResources();
						} else if ("tradeLoginMode".equals(parser.getName())) {
							// tradeLoginMode 不做处理
						} else if ("hasFinancing".equals(parser.getName())) {
							trader.password = parser.nextText();
							String s2_12 = "hasFinancing=" + trader.password;
							Logger.releaseResources();
						} else if ("tradeLoginMode".equals(parser.getName())) {
							trader.label = parser.nextText();
						} else if ("serverAddrs".equals(parser.getName())) {
							Logger.releaseResources();
							items = new Vector();
						} else if ("serverAddr".equals(parser.getName())) {
							item = new ShortKeyValue();
							Logger.releaseResources();
						} else if ("addr".equals(parser.getName())) {
							item.key = parser.nextText();
							String s2_13 = "addr=" + item.key;
							Logger.releaseResources();
						} else if ("port".equals(parser.getName())) {
							item.index = Short.parseShort(parser.nextText());
							String s2_14 = "port=" + item.index;
							Logger.releaseResources();
						} else if ("isp_type".equals(parser.getName())) {
							item.kind = Byte.parseByte(parser.nextText());
							String s2_15 = "isp_type=" + item.kind;
							Logger.releaseResources();
						} else if ("addr_type".equals(parser.getName())) {
							item.status = Byte.parseByte(parser.nextText());
							String s2_16 = "addr_type=" + item.status;
							Logger.releaseResources();
						} else if ("note".equals(parser.getName())) {
							item.label = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						// End tags attach finished objects to their parents: each serverAddr joins
						// items, and items and attributes go to the current trader, which joins
						// traders at its own end tag.
						if ("serverAddrs".equals(parser.getName())) {
							Logger.releaseResources();
							trader.items = items;
						} else if ("serverAddr".equals(parser.getName())) {
							items.add(item);
							Logger.releaseResources();
						} else if ("attribute".equals(parser.getName())) {
							Logger.releaseResources();
						} else if ("attributes".equals(parser.getName())) {
							trader.options = attributes;
							Logger.releaseResources();
						} else if ("trader_attribute".equals(parser.getName())) {
							this.traders.add(trader);
							Logger.releaseResources();
						} else if ("trader_attributes".equals(parser.getName())) {
							Logger.releaseResources();
						}
						break;
					}
					eventType = parser.next();
				}
				// items holds only the last serverAddrs list parsed, because each serverAddrs
				// start tag replaces it. When that list is non-empty, the parsed traders go to
				// TradeSession and the first one is selected by name.
				if (items != null && items.size() > 0) {
					Logger.clearLog();
					TradeSession.setTraders(this.traders);
					TradeSession.selectTrader(((ConfigInfo) traders.get(0)).name);
				}
			} catch (FileNotFoundException en) {
				// 找不到文件
				ex = en;
				ex.printStackTrace();
			} catch (IOException e) {
				// 其他读写异常
				ex2 = e;
				ex2.printStackTrace();
			} catch (XmlPullParserException e) {
				// pull解析异常
				e.printStackTrace();
			}
		} finally {
			// This closes whichever stream is current, the pushback wrapper or the private file.
			CommonUtils.closeQuietly(inputStream);
		}
		Logger.clearLog();
		return;
	}

	/**
	 * 确保配置信息的加载，如果没加载则加载并配置到TradeSession中
	 */
	public final void ensureLoaded() {
		// Loaded means this object has a list and a nonzero checksum, and TradeSession holds the
		// same checksum.
		boolean isLoaded = traders!=null && crc!=0 && TradeSession.matchesTradersCrc(crc);
		if (!isLoaded) {
			// A parse happens only when this object lacks data. If it has data but TradeSession's
			// checksum differs, the list and checksum held here are pushed again without rereading
			// the file.
			if (!(traders!=null && crc!=0))
				loadTraders();
			TradeSession.setTraders(traders);
			TradeSession.setTradersCrc(crc);
		}
	}

	/**
	 * 删除缓存的trader_attributes.xml文件
	 */
	public final void deleteCache() {
		if (!this.useLocalAssets) { // 使用assets配置时不删除缓存
			// Context.deleteFile returns false when the file does not exist, so calling this twice
			// is harmless.
			String result = "Delete cache File result : " + context.deleteFile("trader_attributes.xml");
			Logger.clearLog();
		}
	}
}
