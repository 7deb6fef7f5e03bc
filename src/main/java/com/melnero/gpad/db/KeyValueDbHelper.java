/*
 * Stores single values under string keys in one SQLite table with key and data columns. The put
 * methods update the rows matching the key and insert only when none matched, so a key keeps one
 * row as long as writes go through them. The get methods query by key, read the first row, and
 * return null or 0 when the key is missing or the read fails. All calls share one database field
 * and one cursor field, which each get replaces after closing the previous cursor.
 */
package com.melnero.gpad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnero.gpad.util.Logger;

public final class KeyValueDbHelper extends SQLiteOpenHelper {
   private SQLiteDatabase database;
   /**
    * Cursor of the most recent get; it stays open until the next get or close.
    */
   private Cursor cursor;

   public KeyValueDbHelper(Context context) {
      // Version 1; raising it runs onUpgrade, which drops every stored value.
      super(context, "DAZHIHUIGPAD", null, 1);
   }

   public final String getString(String key) {
      String value = null;

      try {
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         // There is no unique constraint on key, so moveToFirst reads the first matching row.
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
         int keyColumn = this.cursor.getColumnIndex("key");
         int dataColumn = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         // getCount guards the read, because moveToFirst returns false on an empty cursor and
         // value then stays null.
         if(this.cursor.getCount() != 0) {
            this.cursor.getInt(0);
            this.cursor.getString(keyColumn);
            value = this.cursor.getString(dataColumn);
         }
      } catch (Exception exception) {
         exception.toString();
         Logger.logError();
         return null;
      }

      return value;
   }

   public final void putInt(String key, int value) {
      this.database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("key", key);
      // The data column has TEXT affinity, so SQLite stores the number as text; getInt converts it
      // back when read.
      values.put("data", Integer.valueOf(value));
      // update returns the number of rows changed; zero means the key is new, so a row is
      // inserted.
      if(this.database.update("dzh_table", values, "key = ?", new String[]{key}) == 0) {
         this.database.insert("dzh_table", null, values);
      }
   }

   public final void putLong(String key, long value) {
      this.database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("key", key);
      values.put("data", Long.valueOf(value));
      if(this.database.update("dzh_table", values, "key = ?", new String[]{key}) == 0) {
         this.database.insert("dzh_table", null, values);
      }
   }

   public final void putString(String key, String value) {
      this.database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("key", key);
      values.put("data", value);
      if(this.database.update("dzh_table", values, "key = ?", new String[]{key}) == 0) {
         this.database.insert("dzh_table", null, values);
      }
   }

   public final void putBlob(String key, byte[] value) {
      this.database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("key", key);
      // TEXT affinity does not convert blobs, so getBlob reads back the stored bytes.
      values.put("data", value);
      if(this.database.update("dzh_table", values, "key = ?", new String[]{key}) == 0) {
         this.database.insert("dzh_table", null, values);
      }
   }

   public final int getInt(String key) {
      try {
         int value = 0;
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
         int keyColumn = this.cursor.getColumnIndex("key");
         int dataColumn = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         if(this.cursor.getCount() == 0) {
            // keys for first-view flags default to 2 when nothing is stored yet
            if(key.contains("FIRST_VIEW")) {
               value = 2;
            }
         } else {
            this.cursor.getInt(0);
            this.cursor.getString(keyColumn);
            value = this.cursor.getInt(dataColumn);
         }

         // Missing keys give 0 except the first-view case above; errors also give 0.
         return value;
      } catch (Exception exception) {
         exception.toString();
         Logger.logError();
      }

      return 0;
   }

   public final long getLong(String key) {
      long value = 0L;

      try {
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
         int keyColumn = this.cursor.getColumnIndex("key");
         int dataColumn = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         if(this.cursor.getCount() != 0) {
            this.cursor.getInt(0);
            this.cursor.getString(keyColumn);
            value = this.cursor.getLong(dataColumn);
         }
      } catch (Exception exception) {
         exception.toString();
         Logger.logError();
         return 0L;
      }

      return value;
   }

   @Override
   public final void close() {
      if(this.database != null) {
         this.database.close();
      }

      if(this.cursor != null) {
         this.cursor.deactivate();
         this.cursor.close();
      }
   }

   public final byte[] getBlob(String key) {
      byte[] value = null;

      try {
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{key}, null, null, null);
         int keyColumn = this.cursor.getColumnIndex("key");
         int dataColumn = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         if(this.cursor.getCount() != 0) {
            this.cursor.getInt(0);
            this.cursor.getString(keyColumn);
            value = this.cursor.getBlob(dataColumn);
         }
      } catch (Exception exception) {
         exception.toString();
         Logger.logError();
         return null;
      }

      return value;
   }

   @Override
   public final void onCreate(SQLiteDatabase db) {
      // Both columns are NOT NULL, and data is declared text, which gives it TEXT affinity.
      db.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
   }

   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Drops the table before recreating it, so every stored value is lost on a version change.
      db.execSQL("DROP TABLE IF EXISTS dzh_table");
      db.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
   }
}
