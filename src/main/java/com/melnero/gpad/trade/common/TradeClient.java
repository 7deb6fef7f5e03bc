package com.melnero.gpad.trade.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One trade record: the body of a SessionManager frame, request or reply.
 *
 * The body is UTF-8 text (RequestBuilder.decodeText). Every field is written as
 * "\u0001key=value" and the text ends with one more "\u0001", so a value runs from '=' to the next
 * "\u0001" and never contains "\u0001". The header fields come first; the function code is the
 * first of them, under key 21004. A reply that failed carries key 21009 (error code; its presence
 * alone makes isSuccess() false) and key 21008 (error text). Tables follow the header: each opens
 * with "\u000121000=<rows in this table>", and each row with "\u000121001=<row index>" followed by
 * the row's fields. Rows are numbered across all tables, so a login reply whose first table has one
 * row keeps its accounts of the second table in rows 1..n.
 *
 * Example, reply 11105 with one row:
 * "\u000121004=11105\u00011289=1\u000121000=1\u000121001=0\u00011028=0\u00011077=100.00\u0001"
 */
public final class TradeClient {
   private static final String SEPARATOR = "\u0001";
   private static final String KEY_FUNCTION = "21004";
   private static final String KEY_ERROR_TEXT = "21008";
   private static final String KEY_ERROR_CODE = "21009";
   private static final String KEY_TABLE = "21000";
   private static final String KEY_ROW = "21001";
   private LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
   private ArrayList<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
   // Index of the first row of each table, in order.
   private ArrayList<Integer> tableStarts = new ArrayList<Integer>();

   public TradeClient(String functionCode) {
      if(functionCode != null) {
         this.header.put(KEY_FUNCTION, functionCode);
      }
   }

   // A null value is left out of the record.
   public TradeClient set(String key, String value) {
      if(value != null) {
         this.header.put(key, value);
      }
      return this;
   }

   public TradeClient set(String key, int value) {
      return set(key, String.valueOf(value));
   }

   public String getField(String key) {
      String value = this.header.get(key);
      if(value == null && this.rows.size() > 0) {
         value = this.rows.get(0).get(key);
      }
      return value;
   }

   public String getField(int row, String key) {
      String value = null;
      if(row >= 0 && row < this.rows.size()) {
         value = this.rows.get(row).get(key);
      }
      if(value == null && row == 0) {
         value = this.header.get(key);
      }
      return value;
   }

   public int getInt(String key) {
      return toInt(getField(key));
   }

   public int getIntField(int row, String key) {
      return toInt(getField(row, key));
   }

   private static int toInt(String value) {
      try {
         return value == null ? 0 : Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public String[] getKeys() {
      LinkedHashMap<String, String> fields = this.rows.size() > 0 ? this.rows.get(0) : this.header;
      return fields.keySet().toArray(new String[fields.size()]);
   }

   public String getFunctionCode() {
      return this.header.get(KEY_FUNCTION);
   }

   public boolean isSuccess() {
      return getField(KEY_ERROR_CODE) == null;
   }

   public String getErrorMessage() {
      return getField(KEY_ERROR_TEXT);
   }

   public byte[] toBytes() {
      return RequestBuilder.build(toString());
   }

   public static TradeClient fromBytes(byte[] body) {
      return fromText(RequestBuilder.decodeText(body));
   }

   public static TradeClient fromText(String text) {
      TradeClient client = new TradeClient(null);
      LinkedHashMap<String, String> target = client.header;
      String[] fields = text == null ? new String[0] : text.split(SEPARATOR);
      for(int i = 0; i < fields.length; ++i) {
         int equals = fields[i].indexOf('=');
         if(equals <= 0) {
            continue;
         }
         String key = fields[i].substring(0, equals);
         String value = fields[i].substring(equals + 1);
         if(key.equals(KEY_TABLE)) {
            client.tableStarts.add(Integer.valueOf(client.rows.size()));
         } else if(key.equals(KEY_ROW)) {
            target = new LinkedHashMap<String, String>();
            client.rows.add(target);
         } else {
            target.put(key, value);
         }
      }
      return client;
   }

   private static void append(StringBuilder text, String key, String value) {
      text.append(SEPARATOR).append(key).append('=').append(value);
   }

   @Override
   public String toString() {
      StringBuilder text = new StringBuilder();
      for(String key : this.header.keySet()) {
         append(text, key, this.header.get(key));
      }
      ArrayList<Integer> starts = new ArrayList<Integer>(this.tableStarts);
      if(this.rows.size() > 0 && (starts.isEmpty() || starts.get(0).intValue() > 0)) {
         starts.add(0, Integer.valueOf(0));
      }
      for(int table = 0; table < starts.size(); ++table) {
         int start = starts.get(table).intValue();
         int end = table + 1 < starts.size() ? starts.get(table + 1).intValue() : this.rows.size();
         append(text, KEY_TABLE, String.valueOf(end - start));
         for(int row = start; row < end; ++row) {
            append(text, KEY_ROW, String.valueOf(row));
            for(String key : this.rows.get(row).keySet()) {
               append(text, key, this.rows.get(row).get(key));
            }
         }
      }
      return text.append(SEPARATOR).toString();
   }
}
