/*
 * Keeps one trade login session as process-wide static state: login and lock flags, the active
 * TradeClient, session and host tables, branch and client IDs and the trade mode. It also offers
 * helpers that read or change that state. The create*Client methods copy selected fields out of
 * the client stored by setTradeClient, so that client must be set first. setCalendarDateTime fills
 * the shared calendar that getTodayDate and getDateBefore30Days offset from. setServerAddress,
 * saveServerInfo and restoreServerInfo write RequestManager's static address fields, and
 * resetSession clears the login-specific state while keeping the mode and flags. The rest are
 * stateless lookups in code/name tables, masking, price and byte formatting, and builders for
 * query field lists.
 */
package com.melnero.gpad.trade.common;

import android.os.Bundle;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.PadMobileLoginDonghaiMode;
import com.melnero.gpad.trade.PadMobileLoginGuotaiMode;
import com.melnero.gpad.trade.PadMobileLoginInit;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.util.Logger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public final class TradeSession {
   public static String userCode;
   public static boolean loggedIn;
   public static boolean verified;
   public static boolean locked;
   /**
    * Source of the field values copied into new clients; null until setTradeClient, and cleared by
    * resetSession.
    */
   private static TradeClient tradeClient;
   private static String[][] sessionTable;
   private static String[] hostList;
   public static int tradeFlag;
   public static String branchCode;
   public static String clientId;
   public static String[] pair = new String[2];
   /**
    * Field IDs copied into each client made by createFullClient, in this order.
    */
   private static String[] tradeFieldIds = new String[]{"21010", "1205", "1207", "1203", "1005", "1016", "1030", "1750"};
   /**
    * The subset copied by createBasicClient; it lacks 1016 and 1030 compared with tradeFieldIds.
    */
   private static String[] basicFieldIds = new String[]{"21010", "1205", "1207", "1203", "1005", "1750"};
   public static TradeMode tradeMode;
   public static boolean enabled;
   private static TableCache tableCache;
   private static ConfigCache configCache;
   private static boolean startupFlag = true;
   /**
    * Holds the server date and time from setCalendarDateTime; until then it holds the time the
    * class was loaded.
    */
   private static Calendar calendar = Calendar.getInstance();
   /**
    * Each lookup table has rows of {code, display text}; findInTable searches one column and
    * returns another from the same row.
    */
   private static String[][] currencyTable = new String[][]{{"0", "\u4eba\u6c11\u5e01"}, {"1", "\u7f8e\u5143"}, {"2", "\u6e2f\u5e01"},
         {"9", "\u6240\u6709\u5e01\u79cd"}};
   private static String[][] transferTypeTable = new String[][]{{"0", "\u8d44\u91d1\u8f6c\u5165"}, {"1", "\u8d44\u91d1\u8f6c\u51fa"},
         {"2", "\u4f59\u989d\u67e5\u8be2"}};
   private static String[][] tradeTypeTable = new String[][]{{"0", "\u4e70\u5165"}, {"1", "\u5356\u51fa"}, {"2", "\u8f6c\u6258\u7ba1"},
         {"3", "\u914d\u80a1"}, {"4", "\u64a4\u4e70"}, {"5", "\u8ba4\u8d2d"}, {"6", "\u64a4\u5356"},
         {"7", "\u8f6c\u80a1"}, {"8", "\u7ea2\u5229"}, {"9", "\u624b\u7eed\u8d39"}, {"10", "\u7533\u8d2d"},
         {"11", "\u8d4e\u56de"}, {"12", "\u884c\u6743"}, {"13", "\u884c\u6743\u64a4\u5355"}, {"18", "\u64a4\u5355"},
         {"19", "\u672a\u77e5\u7c7b\u522b"}, {"20", "\u914d\u80a1\u7f34\u6b3e"}, {"21", "\u8f6c\u503a\u8f6c\u80a1"},
         {"22", "\u8f6c\u503a\u56de\u552e"}, {"23", "\u65b0\u80a1\u7533\u8d2d"}, {"24", "\u65b0\u80a1\u7f34\u6b3e"},
         {"25", "\u878d\u8d44"}, {"26", "\u8ba4\u8d2d"}, {"27", "\u8ba4\u4f30"}, {"28", "\u6307\u5b9a\u4ea4\u6613"},
         {"29", "\u89e3\u9664\u6307\u5b9a"}, {"30", "\u9884\u53d7\u8981\u7ea6"}, {"31", "\u89e3\u9664\u9884\u53d7"},
         {"32", "\u56de\u8d2d\u89e3\u9664"}, {"33", "\u56de\u8d2d\u6307\u5b9a"}, {"34", "\u914d\u503a"},
         {"35", "\u914d\u552e\u7f34\u6b3e"}, {"36", "\u914d\u552e\u653e\u5f03"}, {"37", "\u5bf9\u65b9\u4e70\u5165"},
         {"38", "\u672c\u65b9\u4e70\u5165"}, {"39", "\u5373\u65f6\u4e70\u5165"}, {"40", "\u4e94\u6863\u4e70\u5165"},
         {"41", "\u878d\u5238"}, {"42", "\u914d\u53f7"}, {"43", "\u914d\u552e"}, {"44", "\u9001\u80a1"},
         {"45", "\u5151\u4ed8"}, {"46", "\u6258\u7ba1\u8f6c\u5165"}, {"47", "\u6258\u7ba1\u8f6c\u51fa"},
         {"48", "\u8c03\u5e10\u8f6c\u5165"}, {"49", "\u8c03\u5e10\u8f6c\u51fa"}, {"50", "\u6210\u672c\u8c03\u6574"},
         {"51", "\u8d39\u7528\u8fd4\u8fd8"}};
   private static String[][] marketTable = new String[][]{{"2", "SZ"}, {"3", "SH"}, {"4", "SZ"}, {"5", "SH"}, {"12", "OF"}};
   private static String[][] cancelTable = new String[][]{{"0", "\u4e0d\u53ef\u64a4"}, {"1", "\u53ef\u64a4"}};
   private static String[][] accountTypeTable = new String[][]{{"0", "\u8d44\u91d1\u5e10\u6237"}, {"1", "\u5ba2\u6237\u53f7"},
         {"2", "\u6df1\u5733A\u80a1"}, {"3", "\u4e0a\u6d77A\u80a1"}, {"4", "\u6df1\u5733B\u80a1"},
         {"5", "\u4e0a\u6d77B\u80a1"}, {"6", "\u6df1\u5733\u56fd\u503a"}, {"7", "\u4e0a\u6d77\u56fd\u503a"},
         {"8", "\u6df1\u5733\u521b\u4e1a"}, {"9", "A\u80a1\u7279\u522b\u8f6c\u8ba9"},
         {"10", "B\u80a1\u7279\u522b\u8f6c\u8ba9"}, {"50", "\u5176\u4ed6\u7c7b\u522b\u8d26\u53f7"}};
   private static String[][] stockAuthTable = new String[][]{{"00", "\u4e0d\u53ef\u7533\u8ba4\u8d2d"}, {"01", "\u53ef\u8ba4\u8d2d"},
         {"10", "\u53ef\u7533\u8d2d"}, {"11", "\u53ef\u7533\u8ba4\u8d2d"}};
   /**
    * Row count of the last table built by buildAccountTable.
    */
   private static int resultCount = 0;
   /**
    * A "host:port" string captured by saveServerInfo and split again by restoreServerInfo.
    */
   static String savedServerInfo = null;
   private static String sessionKey = null;
   public static String riskDisclosure = "\u672c\u7740\u5bf9\u6295\u8d44\u8005\u8d1f\u8d23\u7684\u6001\u5ea6,\u793a\u4f8b\u516c\u53f8\u5728\u6b64\u90d1\u91cd\u63d0\u9192\u6295\u8d44\u8005,\u793a\u4f8b\u516c\u53f8\u624b\u673a\u7406\u8d22\u7cfb\u7edf\u662f\u6307\u7528\u6237\u901a\u8fc7\u65e0\u7ebf\u4e92\u8054\u7f51\u7edc,\u7528\u624b\u673a\u7b49\u65e0\u7ebf\u7ec8\u7aef\u8fdb\u884c\u884c\u60c5\u6d4f\u89c8,\u81ea\u884c\u4e0b\u8fbe\u8bc1\u5238\u4ea4\u6613\u6307\u4ee4,\u83b7\u53d6\u6210\u4ea4\u7ed3\u679c\u53ca\u5176\u4ed6\u76f8\u5173\u8d44\u8baf\u7684\u4e00\u79cd\u670d\u52a1\u65b9\u5f0f.\u6295\u8d44\u8005\u5728\u5f97\u5230\u670d\u52a1\u7684\u540c\u65f6\u5b58\u5728\u4ee5\u4e0b\u98ce\u9669:\n\u7531\u4e8e\u65e0\u7ebf\u901a\u4fe1\u7f51\u3001\u4e92\u8054\u7f51\u4e0a\u5b58\u5728\u6076\u610f\u653b\u51fb\u3001\u611f\u67d3\u75c5\u6bd2\u7684\u53ef\u80fd\u6027,\u65e0\u7ebf\u901a\u4fe1\u7f51\u3001\u4e92\u8054\u7f51\u670d\u52a1\u5668\u53ef\u80fd\u4f1a\u51fa\u73b0\u6545\u969c\u53ca\u5176\u4ed6\u4e0d\u53ef\u9884\u6d4b\u7684\u56e0\u7d20\uff0c\u4ea4\u6613\u6307\u4ee4\u53ef\u80fd\u4f1a\u51fa\u73b0\u4e2d\u65ad\u3001\u505c\u987f\u3001\u5ef6\u8fdf\u3001\u6570\u636e\u9519\u8bef\u7b49\u60c5\u51b5\uff0c\u884c\u60c5\u4fe1\u606f\u53ca\u5176\u4ed6\u8bc1\u5238\u4fe1\u606f\u53ef\u80fd\u4f1a\u51fa\u73b0\u9519\u8bef\u6216\u5ef6\u8fdf\uff1b\u624b\u673a\u5185\u7684\u8bc1\u5238\u4ea4\u6613\u3001\u8d44\u8baf\u4fe1\u606f\u53ca\u76f8\u5173\u4fe1\u606f\u53ef\u80fd\u88ab\u4ed6\u4eba\u83b7\u77e5\uff0c\u6295\u8d44\u8005\u987b\u8c28\u614e\u4fdd\u7ba1\u624b\u673a\u548c\u4fe1\u606f\uff0c\u5982\u6295\u8d44\u8005\u7531\u4e8e\u4e22\u5931\u6216\u6cc4\u9732\u4ea4\u6613\u5bc6\u7801\u548c\u8d44\u91d1\u5bc6\u7801\u53ef\u80fd\u5bfc\u81f4\u6295\u8d44\u8005\u88ab\u4eff\u5192\u8eab\u4efd\u4ece\u4e8b\u4ea4\u6613\u7b49\uff0c\u7531\u6b64\u5e26\u6765\u7684\u7ecf\u6d4e\u635f\u5931\u7684\u98ce\u9669\uff1b\n\u6295\u8d44\u8005\u7684\u79fb\u52a8\u901a\u4fe1\u8bbe\u5907\uff08\u624b\u673a\uff09\u914d\u7f6e\u3001\u6027\u80fd\u6216\u8f6f\u4ef6\u7cfb\u7edf\u4e0e\u6240\u63d0\u4f9b\u7684\u4ea4\u6613\u7cfb\u7edf\u4e0d\u76f8\u5339\u914d\uff0c\u65e0\u6cd5\u4e0b\u8fbe\u59d4\u6258\u6216\u59d4\u6258\u5931\u8d25\uff1b\n\u5982\u6295\u8d44\u8005\u4e0d\u5177\u5907\u4e00\u5b9a\u7684\u7f51\u4e0a\u59d4\u6258\u3001\u624b\u673a\u64cd\u4f5c\u7ecf\u9a8c\uff0c\u53ef\u80fd\u56e0\u64cd\u4f5c\u4e0d\u5f53\u9020\u6210\u59d4\u6258\u5931\u8d25\u6216\u59d4\u6258\u5931\u8bef\uff1b\n\u7531\u5176\u4ed6\u4e0d\u53ef\u6297\u62d2\u539f\u56e0\u5bfc\u81f4\u6295\u8d44\u8005\u672a\u80fd\u5b8c\u6210\u5176\u79fb\u52a8\u8bc1\u5238\u59d4\u6258\u6307\u4ee4\u7684\u98ce\u9669\u3002\n\u8bc1\u5238\u76d1\u7763\u7ba1\u7406\u673a\u5173\u8ba4\u5b9a\u7684\u5176\u5b83\u98ce\u9669\u3002\n\u624b\u673a\u7406\u8d22\u4ec5\u9700\u8981\u6295\u8d44\u8005\u652f\u4ed8\u79fb\u52a8\u4fe1\u53f7\u63d0\u4f9b\u5546\u6536\u53d6\u7684GPRS\u6d41\u91cf\u8d39\uff0c\uff08\u5efa\u8bae\u5ba2\u6237\u4f7f\u7528\u6d41\u91cf\u5305\u6708\uff09\u8f6f\u4ef6\u4f7f\u7528\u65e0\u9700\u518d\u652f\u4ed8\u4f7f\u7528\u8d39\u3002\n\u672c\u4eba\u5df2\u7ecf\u9605\u8bfb\u5e76\u5145\u5206\u4e86\u89e3\u4e0a\u8ff0\u98ce\u9669\uff0c\u73b0\u7533\u8bf7\u5f00\u901a\u624b\u673a\u7406\u8d22\u5e76\u81ea\u613f\u627f\u62c5\u5f00\u901a\u6b64\u9879\u4e1a\u52a1\u540e\u56e0\u4e0a\u8ff0\u98ce\u9669\u5f15\u81f4\u7684\u4e00\u5207\u540e\u679c\u3002\n";
   private static String lastAccount = null;
   private static String loginEnabled = "1";
   private static String quotePushFlag = "0";
   private static boolean readyFlag = false;
   /**
    * Starts at -1 until setLastStatus stores a value.
    */
   private static int lastStatus = -1;
   private static String lastRequest = "";
   /**
    * Used alone in common mode and, together with extendedQueryFields, in every mode other than
    * the two handled separately in buildFieldList.
    */
   private static final String[] basicQueryFields = new String[]{"11105", "11133", "11135", "11141", "11143", "11137", "11147", "11151", "11125",
         "11149", "11917", "11909", "11913", "11907", "11165", "11927", "12075", "12093", "12099", "12097", "12025",
         "12021"};
   private static final String[] extendedQueryFields = new String[]{"12133", "12131", "12139", "12143", "12123", "12127", "12029", "12141", "12145",
         "12147", "12149", "12155", "12153", "12051", "12181", "11125", "12093", "12099", "12097", "12327", "12323",
         "12325", "12321", "12469", "12253", "12255", "12351", "12353", "12369", "12371", "11153", "12021", "12535"};
   private static String lastMessage = "";
   private static String lastUserName = "";
   private static String[] accountAttributes;

   public static boolean isLocked() {
      return locked;
   }

   /**
    * Creates the cache lazily on first use, because the static block leaves it null.
    */
   private static TableCache getTableCache() {
      if(tableCache == null) {
         tableCache = new TableCache();
      }

      return tableCache;
   }

   // Little-endian: bytes[0] is the lowest byte.
   public static int bytesToInt(byte[] bytes) {
      // Each byte is masked after shifting so a negative byte cannot sign-extend into higher bits;
      // for example {0x01, 0x02, 0, 0} gives 0x0201 = 513. At least four bytes are needed.
      return bytes[0] & 255 | bytes[1] << 8 & '\uff00' | bytes[2] << 16 & 16711680 | bytes[3] << 24 & -16777216;
   }

   /**
    * A radix of 0 means decimal parsing; any parse failure prints the stack trace and yields 0
    * instead of throwing.
    */
   private static long parseLongOrZero(String text, int radix) {
      long value = 0L;

      try {
         if(radix == 0) {
            value = Long.parseLong(text);
         } else {
            value = Long.parseLong(text, radix);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return value;
   }

   /**
    * Linear scan that stops at the first row whose key column equals key and returns that row's
    * value column; when no row matches, or the table is empty, it returns "".
    */
   public static String findInTable(String[][] table, String key, int keyColumn, int valueColumn) {
      String result = "";
      int row = 0;

      while(true) {
         if(row < table.length) {
            if(!table[row][keyColumn].equals(key)) {
               ++row;
               continue;
            }

            result = table[row][valueColumn];
         }

         return result;
      }
   }

   public static void setTradeFlag(int flag) {
      tradeFlag = flag;
   }

   public static void setTradeClient(TradeClient client) {
      tradeClient = client;
   }

   public static void setTradeMode(TradeMode mode) {
      tradeMode = mode;
   }

   public static void updateClientId(String id) {
      // Without a client, nothing changes, so clientId keeps its old value.
      if(tradeClient != null) {
         tradeClient.set("1030", id);
         clientId = id;
      }
   }

   public static void redirectToMobileLogin(String brokerName, WindowActivity activity) {
      ConfigInfo configInfo = com.melnero.gpad.trade.TradeSession.getConfigInfo();
      if(configInfo != null) {
         Bundle bundle = new Bundle();
         // The config option "4" picks the login screen: "2" opens the Guotai screen and "3" the
         // Donghai screen, the latter without the verify flag. "4" opens the init screen with an
         // extra mode flag, and any other value or a missing key opens the plain init screen with
         // the verify flag.
         if(configInfo.options.containsKey("4")) {
            if(((String)configInfo.options.get("4")).equals("2")) {
               bundle.putBoolean("mobile_init_verify", true);
               activity.openScreen(PadMobileLoginGuotaiMode.class, bundle);
            } else if(((String)configInfo.options.get("4")).equals("3")) {
               activity.openScreen(PadMobileLoginDonghaiMode.class, bundle);
            } else if(((String)configInfo.options.get("4")).equals("4")) {
               bundle.putBoolean("mobile_init_verify", true);
               bundle.putBoolean("chuancai_mode", true);
               activity.openScreen(PadMobileLoginInit.class, bundle);
            } else {
               bundle.putBoolean("mobile_init_verify", true);
               activity.openScreen(PadMobileLoginInit.class, bundle);
            }
         } else {
            bundle.putBoolean("mobile_init_verify", true);
            activity.openScreen(PadMobileLoginInit.class, bundle);
         }
      } else {
         (new StringBuilder(String.valueOf(brokerName))).append(" 读取券商信息失败！").toString();
         // When no config is available, no screen opens and only Logger.releaseResources runs.
         Logger.releaseResources();
      }

   }

   // date is yyyyMMdd, time is HH:mm:ss
   public static void setCalendarDateTime(String date, String time) {
      try {
         // Calendar months are zero-based, so the parsed month has 1 subtracted. The time offsets
         // 0, 3 and 6 skip the colons.
         calendar.set(1, Integer.parseInt(date.substring(0, 4)));
         calendar.set(2, Integer.parseInt(date.substring(4, 6)) - 1);
         calendar.set(5, Integer.parseInt(date.substring(6, 8)));
         calendar.set(11, Integer.parseInt(time.substring(0, 2)));
         calendar.set(12, Integer.parseInt(time.substring(3, 5)));
         calendar.set(13, Integer.parseInt(time.substring(6, 8)));
      } catch (Throwable e) {
         ;
      }

   }

   public static void setServerAddress(String host, short port) {
      // The short port is masked to 16 bits to read it as unsigned, so -1 becomes 65535. The host
      // and port are also stored separately in RequestManager's sessionKey and retryCount fields.
      RequestManager.serverAddress = (new StringBuilder(String.valueOf(host))).append(":").append(String.valueOf(port & 0xFFFF)).toString();
      RequestManager.sessionKey = host;
      RequestManager.retryCount = port & 0xFFFF;
   }

   public static void setStartupFlag(boolean flag) {
      startupFlag = flag;
   }

   // Login field 1570 (absent or starting with "1"): transfer records can be queried by date.
   public static boolean isDateQuerySupported() {
      return startupFlag;
   }

   public static void setHostList(String[] hosts) {
      // A null, empty or blank-first list is ignored and the previous list stays in place.
      if(hosts != null && hosts.length > 0 && hosts[0] != null && !hosts[0].equals("")) {
         hostList = hosts;
      }

   }

   public static void setTableData(String[][] data) {
      getTableCache().setData(data);
   }

   public static boolean hasTradeClient() {
      return tradeClient != null;
   }

   public static int errorCodeFor(int code) {
      // 0 maps to -256; any other code maps to -1.
      return code == 0?-256:-1;
   }

   /**
    * Needs setTradeClient to have been called and tradeMode to be non-null, since both are
    * dereferenced.
    */
   public static TradeClient createFullClient(String name) {
      TradeClient client = new TradeClient(name);

      for(int i = 0; i < tradeFieldIds.length; ++i) {
         client.set(tradeFieldIds[i], tradeClient.getField(tradeFieldIds[i]));
      }

      // Only the stand-alone financing mode adds field 1552 set to "1".
      if(tradeMode.equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
         client.set("1552", "1");
      }

      return client;
   }

   public static TradeMode getTradeMode() {
      return tradeMode;
   }

   // Returns the first non-zero value with trailing zeros trimmed, else "0".
   public static String formatPrice(String first, String second) {
      String[] values = new String[]{first, second};
      String result;

      for(int i = 0; i < 2; ++i) {
         // Only these exact zero spellings count as zero, so a value such as "0.000000" is treated
         // as non-zero and formatted.
         if(!values[i].equals("0") && !values[i].equals("0.0") && !values[i].equals("0.00") && !values[i].equals("0.000") && !values[i].equals("0.0000") && !values[i].equals("0.00000")) {
            result = values[i];
            if(result == null || result.length() == 0) {
               result = "-";
            }

            // A value without a dot is returned unchanged at once, even though the second value is
            // never checked.
            int dotIndex = result.indexOf(".");
            if(dotIndex >= 0) {
               if(dotIndex >= 0) {
                  // A value starting with "." becomes "0" and falls through to the second value.
                  if(dotIndex == 0) {
                     result = "0";
                  } else if(result.length() - dotIndex > 4) {
                     result = result.substring(0, dotIndex + 4);
                  }
               }

               int decimals = result.length() - dotIndex - 1;
               int trailingZeros = 0;

               // Counts zeros from the end back toward the dot and stops at the first non-zero
               // digit, so "0.100" has two.
               for(int j = 0; j < decimals; ++j) {
                  boolean isZero = result.substring(result.length() - 1 - j, result.length() - j).equals("0");
                  if(!isZero) {
                     break;
                  }

                  if(isZero) {
                     ++trailingZeros;
                  }
               }

               result = result.substring(0, result.length() - trailingZeros);
               int newDotIndex = result.indexOf(".");
               // Removes a dot left with no decimals, so "12.000" ends up as "12".
               if(result.length() == newDotIndex + 1) {
                  result = result.substring(0, result.length() - 1);
               }

               values[i] = result;
               // If the result is zero after trimming, the loop moves on to the second value.
               if(result.equals("0")) {
                  continue;
               }

               return result;
            }

            return result;
         }

         values[i] = "0";
      }

      // Reached only when both values are zero; values[1] was set to "0" above.
      result = values[1];
      return result;
   }

   public static void setVerified(boolean flag) {
      verified = flag;
   }

   public static void setSessionTable(String[][] table) {
      // Ignored when null, empty or blank in its first cell, like setHostList.
      if(table != null && table.length > 0 && table[0][0] != null && !table[0][0].equals("")) {
         sessionTable = table;
      }

   }

   /**
    * Produces one row per input type, in input order, as {code, name}. Types missing from
    * accountTypeTable yield a row of two empty strings, not a skipped row.
    */
   public static String[][] buildAccountTable(String[] types) {
      Vector codes = new Vector();
      Vector names = new Vector();

      for(int i = 0; i < types.length; ++i) {
         codes.addElement(findInTable(accountTypeTable, types[i], 0, 0));
         names.addElement(findInTable(accountTypeTable, types[i], 0, 1));
      }

      String[][] table = new String[codes.size()][2];
      resultCount = codes.size();

      for(int i = 0; i < table.length; ++i) {
         table[i][0] = (String)codes.elementAt(i);
         table[i][1] = (String)names.elementAt(i);
      }

      return table;
   }

   /**
    * Like createFullClient, this needs a stored tradeClient.
    */
   public static TradeClient createBasicClient(String name) {
      TradeClient client = new TradeClient(name);

      for(int i = 0; i < basicFieldIds.length; ++i) {
         client.set(basicFieldIds[i], tradeClient.getField(basicFieldIds[i]));
      }

      return client;
   }

   // XORs each hex byte of the input with the matching digit of the repeated key.
   public static String xorHexWithKey(String hex, String key) {
      String result = "";

      try {
         // Takes the hex digits in pairs, so "0A1F" gives the decimal strings "10" and "31".
         String[] bytes = new String[hex.length() / 2];

         for(int i = 0; i < hex.length(); i += 2) {
            bytes[i / 2] = (new StringBuilder(String.valueOf(parseLongOrZero(hex.substring(i, i + 2), 16)))).toString();
         }

         String repeatedKey = key;

         // Repeats the key until it covers every byte and then cuts it to the byte count.
         while(repeatedKey.length() < bytes.length) {
            repeatedKey = (new StringBuilder(String.valueOf(repeatedKey))).append(key).toString();
         }

         repeatedKey = repeatedKey.substring(0, bytes.length);
         result = "";

         for(int i = 0; i < bytes.length; ++i) {
            // Each key character is read as a decimal digit (a non-digit reads as 0), and the XOR
            // results are joined in decimal with no separator. For example, "0A1F" with key "3"
            // gives 10^3=9 and 31^3=28, so the result is "928".
            result = (new StringBuilder(String.valueOf(result))).append(parseLongOrZero(repeatedKey.substring(i, i + 1), 0) ^ parseLongOrZero(bytes[i], 0)).toString();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   public static void setLocked(boolean flag) {
      locked = flag;
   }

   public static boolean isCommonMode() {
      return tradeMode == TradeMode.TRADE_COMMON;
   }

   public static byte[] intToBytes(int value) {
      // Inverse of bytesToInt: low byte first. The byte cast keeps only the low eight bits, so the
      // arithmetic shift of the top byte does no harm.
      byte[] bytes = new byte[]{(byte)(value & 255), (byte)((65280 & value) >> 8), (byte)((16711680 & value) >> 16), (byte)((-16777216 & value) >> 24)};
      return bytes;
   }

   public static String[] maskAccounts(String[] accounts) {
      String[] masked = null;
      // A null or empty array returns null rather than an empty array.
      if(accounts != null && accounts.length > 0) {
         masked = new String[accounts.length];

         for(int i = 0; i < accounts.length; ++i) {
            // Longer than six characters keeps the first four and last two characters with stars
            // between, so "1234567890" becomes "1234****90". Shorter values pass through unmasked.
            if(accounts[i].length() > 6) {
               int length = accounts[i].length();
               String head = accounts[i].substring(0, 4);
               String tail = accounts[i].substring(length - 2, length);
               char[] stars = new char[length - 6];
               Arrays.fill(stars, '*');
               masked[i] = (new StringBuilder(String.valueOf(head))).append(String.valueOf(stars)).append(tail).toString();
            } else {
               masked[i] = accounts[i];
            }
         }
      }

      return masked;
   }

   /**
    * Copies only field 21010 from the stored client.
    */
   public static TradeClient createAccountClient(String name) {
      TradeClient client = new TradeClient(name);
      client.set("21010", tradeClient.getField("21010"));
      return client;
   }

   public static void setLastStatus(int status) {
      lastStatus = status;
   }

   public static boolean hasTradeFlag() {
      return tradeFlag != 0;
   }

   public static String marketByCode(int code) {
      String market = null;
      // 2, 4, 6 and 8 to 11 map to "SZ"; 3, 5 and 7 map to "SH"; anything else maps to "--".
      switch(code) {
      case 2:
      case 4:
      case 6:
      case 8:
      case 9:
      case 10:
      case 11:
         market = "SZ";
         break;
      case 3:
      case 5:
      case 7:
         market = "SH";
         break;
      default:
         market = "--";
      }

      return market;
   }

   public static void setUserCode(String code) {
      userCode = code;
   }

   public static String[][] getTableData() {
      return getTableCache().getData();
   }

   public static String getUserCode() {
      return userCode;
   }

   // Returns the stored date shifted by the given days, as yyyyMMdd.
   private static String formatDateOffset(int days) {
      // A fresh Calendar receives the stored year, month, day, hour, minute and second. Its
      // milliseconds come from the current time, which does not affect the date returned.
      Calendar target = Calendar.getInstance();
      int[] fields = new int[]{1, 2, 5, 11, 12, 13};

      for(int i = 0; i < fields.length; ++i) {
         target.set(fields[i], calendar.get(fields[i]));
      }

      Date date = target.getTime();
      // The day count is widened to long before multiplying, because -30 days is -2,592,000,000
      // ms, which overflows int.
      date.setTime(date.getTime() + (long)days * 24L * 3600L * 1000L);
      target.setTime(date);
      // Packs the date as a decimal number: year*10000 + (month index+1)*100 + day, so month index
      // 2 and day 7 add 307. The result is always eight digits for four-digit years.
      return String.valueOf(target.get(1) * 10000 + (target.get(2) + 1) * 100 + target.get(5));
   }

   public static void setBranchCode(String code) {
      branchCode = code;
   }

   public static void setClientId(String id) {
      clientId = id;
   }

   public static String[][] getSessionTable() {
      return sessionTable;
   }

   public static String maskMiddle(String text) {
      StringBuffer buffer = new StringBuffer(text.length());

      for(int i = 0; i < text.length(); ++i) {
         // Stars every index from 4 through length-3, keeping four leading and two trailing
         // characters. "1234567890" gives "1234****90", "1234567" gives "1234*67", and strings of
         // six or fewer characters are unchanged.
         if(i >= 4 && i <= text.length() - 3) {
            buffer.append('*');
         } else {
            buffer.append(text.charAt(i));
         }
      }

      return buffer.toString();
   }

   /**
    * Clears the login-specific state and hands null to the table cache. tradeMode, verified,
    * locked, hostList, sessionKey and the server address are left as they are.
    */
   public static void resetSession() {
      SessionManager.reset();
      branchCode = "";
      clientId = "";
      loggedIn = false;
      tradeClient = null;
      sessionTable = null;
      setTableData(null);
   }

   public static String getBranchCode() {
      return branchCode;
   }

   public static String currencyName(String code) {
      return findInTable(currencyTable, code, 0, 1);
   }

   public static int currencyCode(String name) {
      // Reverse lookup from name to code. A name not in the table yields "", which makes
      // Integer.parseInt throw NumberFormatException.
      return Integer.parseInt(findInTable(currencyTable, name, 1, 0));
   }

   public static String getClientId() {
      return clientId;
   }

   /**
    * Counts from the date set by setCalendarDateTime, not from the device clock.
    */
   public static String getDateBefore30Days() {
      return formatDateOffset(-30);
   }

   public static String cancelFlagName(String code) {
      return findInTable(cancelTable, code, 0, 1);
   }

   public static String getTodayDate() {
      return formatDateOffset(0);
   }

   public static String prefixForType(String type) {
      String prefix = "";
      // Type "3" maps to "A", "5" to "C", and any other type to "".
      if(type.equals("3")) {
         prefix = "A";
      } else if(type.equals("5")) {
         prefix = "C";
      }

      return prefix;
   }

   public static String accountTypeName(String code) {
      return findInTable(accountTypeTable, code, 0, 1);
   }

   public static void saveServerInfo() {
      // Must run before restoreServerInfo, which does nothing while this is still null.
      savedServerInfo = RequestManager.serverAddress;
   }

   public static String stockAuthName(String code) {
      // Needs an exact match on the two-character code; anything else returns "".
      int count = stockAuthTable.length;

      for(int i = 0; i < count; ++i) {
         if(code.equals(stockAuthTable[i][0])) {
            return stockAuthTable[i][1];
         }
      }

      return "";
   }

   public static void restoreServerInfo() {
      if(savedServerInfo != null) {
         RequestManager.serverAddress = savedServerInfo;
         // Splits at the first colon, mirroring the "host:port" format written by
         // setServerAddress, and restores the same three RequestManager fields.
         int separator = savedServerInfo.indexOf(":");
         String host = savedServerInfo.substring(0, separator);
         int port = Integer.valueOf(savedServerInfo.substring(separator + 1, savedServerInfo.length())).intValue();
         RequestManager.sessionKey = host;
         RequestManager.retryCount = port;
      }

   }

   public static String getSessionKey() {
      return sessionKey;
   }

   public static String trimLineBreaks(String text) {
      // Only CRLF pairs and tabs are removed after trimming; a lone "\n" or "\r" in the middle
      // stays.
      return text.trim().replaceAll("\\r\\n", "").replace("\t", "");
   }

   public static String getLastAccount() {
      return lastAccount;
   }

   public static void setSessionKey(String key) {
      sessionKey = key;
   }

   public static void setLastAccount(String account) {
      lastAccount = account;
   }

   public static boolean isLoginEnabled() {
      // Any value other than exactly "1" counts as disabled; setLoginEnabled ignores null, so the
      // default "1" holds until a non-null flag arrives.
      return loginEnabled.equals("1");
   }

   public static void setLoginEnabled(String flag) {
      if(flag != null) {
         loginEnabled = flag;
      }

   }

   public static boolean isQuotePushOn() {
      return quotePushFlag.equals("1");
   }

   public static String randomFourDigit() {
      Random random = new Random();
      // Draws from 0 to 9999 and left-pads with zeros to four digits, so 42 becomes "0042".
      String number = String.valueOf(random.nextInt(10000));
      int length = number.length();
      String result = "";

      for(int i = 0; i < 4 - length; ++i) {
         result = (new StringBuilder(String.valueOf(result))).append('0').toString();
      }

      if(!result.equals("")) {
         result = (new StringBuilder(String.valueOf(result))).append(number).toString();
      } else {
         result = number;
      }

      return result;
   }

   public static void setQuotePushFlag(String flag) {
      // A null or empty flag keeps the previous value; only "1" turns push on in isQuotePushOn.
      if(flag != null && !flag.equals("")) {
         quotePushFlag = flag;
      }

   }

   // Builds "count,field1,field2,..." for the current trade mode.
   public static String buildFieldList() {
      // In the stand-alone mode, 11125 is appended once more after the full list, so the count is
      // the array length plus one: 33 + 1 = 34.
      int standAloneCount = extendedQueryFields.length + 1;
      StringBuilder builder = new StringBuilder();
      StringBuilder header;
      if(getTradeMode() == TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES) {
         header = new StringBuilder(String.valueOf(standAloneCount));
         builder.append(header.append(",").toString());

         for(int i = 0; i < extendedQueryFields.length; ++i) {
            builder.append(extendedQueryFields[i]);
            builder.append(',');
         }

         builder.append("11125");
      } else if(getTradeMode() == TradeMode.TRADE_COMMON) {
         // In common mode only the 22 basic fields are listed, with no trailing comma, giving a
         // count of 22.
         header = new StringBuilder(String.valueOf(basicQueryFields.length));
         builder.append(header.append(",").toString());

         for(int i = 0; i < basicQueryFields.length; ++i) {
            builder.append(basicQueryFields[i]);
            if(i != basicQueryFields.length - 1) {
               builder.append(',');
            }
         }
      } else {
         // Every other mode lists basic then extended fields, 22 + 33 = 55, with a comma between
         // the two groups.
         String count = String.valueOf(basicQueryFields.length + extendedQueryFields.length);
         builder.append(count + ",");

         int i;
         for(i = 0; i < basicQueryFields.length; ++i) {
            builder.append(basicQueryFields[i]);
            builder.append(',');
         }

         for(i = 0; i < extendedQueryFields.length; ++i) {
            builder.append(extendedQueryFields[i]);
            if(i != extendedQueryFields.length - 1) {
               builder.append(',');
            }
         }
      }

      return builder.toString();
   }

   public static void setLastRequest(String request) {
      if(request != null) {
         lastRequest = request;
      }

   }

   public static String maskAccountNumber(String account) {
      String masked = "--";
      // Null or six characters or fewer returns "--". Otherwise it keeps three leading and three
      // trailing characters, so "1234567890" becomes "123****890", unlike the 4+2 split in
      // maskAccounts.
      if(account != null && account.length() > 6) {
         int length = account.length();
         char[] stars = new char[length - 6];
         Arrays.fill(stars, '*');
         masked = (new StringBuilder(String.valueOf(account.substring(0, 3)))).append(String.valueOf(stars)).append(account.substring(length - 3, length)).toString();
      }

      return masked;
   }

   public static void markReady() {
      // Nothing in this class sets the flag back to false.
      readyFlag = true;
   }

   public static void setLastMessage(String message) {
      lastMessage = message;
   }

   public static boolean isReady() {
      return readyFlag;
   }

   public static String getLastMessage() {
      return lastMessage;
   }

   public static void setLastUserName(String name) {
      lastUserName = name;
   }

   public static String getLastUserName() {
      return lastUserName;
   }

   public static void markLoggedIn() {
      loggedIn = true;
   }

   public static boolean isVerified() {
      return verified;
   }

   // Per-account flags (1394) of the login reply's account table.
   public static void setAccountAttributes(String[] attributes) {
      accountAttributes = attributes;
   }

   // Clears the auth-code flag (login field 1460) when the 1904 client verification answers.
   public static void resetAuth() {
      // Only sessionKey is nulled, so getSessionKey returns null until setSessionKey is called
      // again.
      sessionKey = null;
   }

   // Closes the quote link so that the next request connects to the address set after this call.
   public static void resetConnection() {
      ScreenManager.getInstance().getListeners().reset();
   }

   static {
      // Runs after the field initializers, setting the defaults that resetSession partly restores
      // later; the caches stay null until first use.
      tradeMode = TradeMode.TRADE_COMMON;
      tradeFlag = 0;
      branchCode = "";
      clientId = "";
      enabled = false;
      tableCache = null;
      configCache = null;
   }
}
