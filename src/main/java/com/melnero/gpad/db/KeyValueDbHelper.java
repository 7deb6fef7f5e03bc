package com.melnero.gpad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnero.gpad.util.Logger;

/**
 * Key/value store kept in the table dzh_table. Every put updates the rows whose key matches and
 * inserts only when no row was updated, so writes through this class keep one row per key. The
 * database and cursor from the latest call stay in fields until close().
 */
public final class KeyValueDbHelper extends SQLiteOpenHelper {
   private SQLiteDatabase database;
   private Cursor cursor;

   public KeyValueDbHelper(Context context) {
      // Schema version 1. Raising it runs onUpgrade, which throws away every stored value.
      super(context, "DAZHIHUIGPAD", (SQLiteDatabase.CursorFactory)null, 1);
   }

   public final String getString(String s) {
      String s1 = null;

      String s2;
      // Any exception here is logged and turned into null, so a caller cannot tell a failed read
      // from a missing key.
      try {
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{s}, (String)null, (String)null, (String)null);
         int i = this.cursor.getColumnIndex("key");
         int j = this.cursor.getColumnIndex("data");
         // With several rows for one key, only the first row returned is read.
         this.cursor.moveToFirst();
         if(this.cursor.getCount() != 0) {
            this.cursor.getInt(0);
            this.cursor.getString(i);
            s1 = this.cursor.getString(j);
         }
      } catch (Exception exception) {
         exception.toString();
         s2 = null;
         Logger.logError();
         return s2;
      }

      s2 = s1;
      return s2;
   }

   /**
    * The data column has TEXT affinity, so SQLite stores the number as text. getInt parses it
    * back.
    */
   public final void putInt(String s, int i) {
      this.database = this.getWritableDatabase();
      ContentValues contentvalues = new ContentValues();
      String[] as = new String[]{s};
      contentvalues.put("key", s);
      contentvalues.put("data", Integer.valueOf(i));
      SQLiteDatabase sqlitedatabase = this.database;
      // update returns the number of rows changed. Zero means the key is new, so only then is a
      // row inserted.
      if(sqlitedatabase.update("dzh_table", contentvalues, "key = ?", as) == 0) {
         sqlitedatabase.insert("dzh_table", (String)null, contentvalues);
      }
   }

   public final void putLong(String s, long l) {
      this.database = this.getWritableDatabase();
      ContentValues contentvalues = new ContentValues();
      String[] as = new String[]{s};
      contentvalues.put("key", s);
      contentvalues.put("data", Long.valueOf(l));
      SQLiteDatabase sqlitedatabase = this.database;
      if(sqlitedatabase.update("dzh_table", contentvalues, "key = ?", as) == 0) {
         sqlitedatabase.insert("dzh_table", (String)null, contentvalues);
      }
   }

   public final void putString(String s, String s1) {
      this.database = this.getWritableDatabase();
      ContentValues contentvalues = new ContentValues();
      String[] as = new String[]{s};
      contentvalues.put("key", s);
      contentvalues.put("data", s1);
      SQLiteDatabase sqlitedatabase = this.database;
      if(sqlitedatabase.update("dzh_table", contentvalues, "key = ?", as) == 0) {
         sqlitedatabase.insert("dzh_table", (String)null, contentvalues);
      }
   }

   /**
    * A blob keeps its bytes in the TEXT column, because SQLite converts only numbers to text.
    */
   public final void putBlob(String s, byte[] abyte0) {
      this.database = this.getWritableDatabase();
      ContentValues contentvalues = new ContentValues();
      String[] as = new String[]{s};
      contentvalues.put("key", s);
      contentvalues.put("data", abyte0);
      SQLiteDatabase sqlitedatabase = this.database;
      if(sqlitedatabase.update("dzh_table", contentvalues, "key = ?", as) == 0) {
         sqlitedatabase.insert("dzh_table", (String)null, contentvalues);
      }
   }

   /**
    * Returns 0 for a missing key or on any failure. The only exception is keys containing
    * FIRST_VIEW, which return 2 when nothing is stored.
    */
   public final int getInt(String s) {
      int i = 0;

      int j;
      try {
         j = 0;
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{s}, (String)null, (String)null, (String)null);
         int k = this.cursor.getColumnIndex("key");
         int l = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         if(this.cursor.getCount() == 0) {
            // keys for first-view flags default to 2 when nothing is stored yet
            if(s.contains("FIRST_VIEW")) {
               j = 2;
            }
         } else {
            this.cursor.getInt(0);
            this.cursor.getString(k);
            j = this.cursor.getInt(l);
         }

         return j;
      } catch (Exception exception) {
         exception.toString();
         j = i;
         Logger.logError();
      }

      return j;
   }

   /**
    * Returns 0L for a missing key or on any failure.
    */
   public final long getLong(String s) {
      long l = 0L;

      long l1;
      try {
         l1 = 0L;
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{s}, (String)null, (String)null, (String)null);
         int i = this.cursor.getColumnIndex("key");
         int j = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         if(this.cursor.getCount() != 0) {
            this.cursor.getInt(0);
            this.cursor.getString(i);
            l1 = this.cursor.getLong(j);
         }
      } catch (Exception exception) {
         exception.toString();
         l1 = l;
         Logger.logError();
         return l1;
      }

      return l1;
   }

   /**
    * Closes the database first, then only the cursor left by the most recent get call.
    */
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

   /**
    * Returns null for a missing key or on any failure.
    */
   public final byte[] getBlob(String s) {
      byte[] abyte0 = null;

      byte[] abyte1;
      try {
         abyte1 = null;
         this.database = this.getReadableDatabase();
         if(this.cursor != null) this.cursor.close();
         this.cursor = this.database.query("dzh_table", new String[]{"_id", "key", "data"}, "key=?", new String[]{s}, (String)null, (String)null, (String)null);
         int i = this.cursor.getColumnIndex("key");
         int j = this.cursor.getColumnIndex("data");
         this.cursor.moveToFirst();
         if(this.cursor.getCount() != 0) {
            this.cursor.getInt(0);
            this.cursor.getString(i);
            abyte1 = this.cursor.getBlob(j);
         }
      } catch (Exception exception) {
         exception.toString();
         abyte1 = abyte0;
         Logger.logError();
         return abyte1;
      }

      return abyte1;
   }

   @Override
   public final void onCreate(SQLiteDatabase sqlitedatabase) {
      // key and data are both not null, so a row can never hold a null value.
      sqlitedatabase.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
   }

   @Override
   public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
      // Upgrading drops all stored values and creates an empty table again.
      sqlitedatabase.execSQL("DROP TABLE IF EXISTS dzh_table");
      sqlitedatabase.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
   }
}
