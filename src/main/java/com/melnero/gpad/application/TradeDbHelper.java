/*
 * Keeps the trading app's local data in the SQLite file gw_trade.db through a single shared
 * helper. It holds four tables: per-trader phone, active code and timeout settings, trade
 * accounts, a dictionary of function field mappings, and account tags. Nearly every public method
 * first reopens the writable handle if it is null or closed, then runs one parameterised query,
 * update, insert or delete. saveRecord takes positional string arrays whose order is fixed by the
 * private element-name arrays. The transaction wrappers all act on the same handle. getInstance
 * must run before openDatabase, since openDatabase goes through the static instance.
 */
package com.melnero.gpad.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.util.Logger;

/**
 * Singleton: the constructor is private and getInstance is the only way to create it.
 */
public final class TradeDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes onUpgrade drop and rebuild every table, which wipes stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The one handle that every method uses; it is opened lazily and reopened after close.
	 */
	private SQLiteDatabase database;
	private static TradeDbHelper instance;

	/**
	 * Synchronized so concurrent first calls cannot create two helpers. The context from the first
	 * call is kept for the life of the process.
	 */
	public synchronized static TradeDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TradeDbHelper(context);
		}
		return instance;
	}

	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Log.i("DataBaseAdapter", "Bootstrapping database");

		makeTables(db);
	}


	/**
	 * trade_comm and trade_account both get a "latest_used" column because LATESTTRADER and
	 * LATESTACNT hold the same string. table_account reuses the "account" column name from
	 * trade_account.
	 */
	private void makeTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_COMM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COMM_TRADER
				+ " TEXT," + COMM_PHONE + " TEXT," + COMM_ACODE + " TEXT," + EXPIREINTERVAL + " INTEGER, "
				+ LATESTTRADER + " INTEGER" + " );");
		db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ACNT_TRADER + " TEXT,"
				+ ACNT_TYPE + " TEXT," + ACNT_ACNT + " TEXT," + ACNT_ACNTPASS + " TEXT," + ACNT_DEPT + " TEXT, "
				+ ACNT_DEPTID + " TEXT, " + LATESTACNT + " INTEGER" + " );");
		db.execSQL("CREATE TABLE " + TABLE_DICT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + DICT_TRADER + " TEXT,"
				+ DICT_KEY + " TEXT," + DICT_FUNC + " TEXT," + DICT_VALUE + " TEXT," + DICT_FIELDNAME + " TEXT" + " );");
		db.execSQL("CREATE TABLE " + TABLE_ORDINARY_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ACNT_ACNT
				+ " TEXT," + TABLE_ORDINARY_ACNT_TAG + " TEXT" + " );");

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DataBaseAdapter", "Upgrading DB from version " + oldVersion + " to " + newVersion);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DICT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDINARY_ACCOUNT);
		onCreate(db);
	}

	private TradeDbHelper(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}


	private static final String DATABASE_NAME = "gw_trade.db";

	public static final String TABLE_COMM = "trade_comm";
	public static final String COMM_TRADER = "trader_name";
	public static final String COMM_PHONE = "phone_num";
	public static final String COMM_ACODE = "active_code";
	public static final String EXPIREINTERVAL = "time_interval";
	public static final String LATESTTRADER = "latest_used";

	public static final String TABLE_ACCOUNT = "trade_account";
	/**
	 * The same column name as COMM_TRADER, so one trader name keys both tables.
	 */
	public static final String ACNT_TRADER = COMM_TRADER;
	public static final String ACNT_TYPE = "account_type";
	public static final String ACNT_ACNT = "account";
	public static final String ACNT_ACNTPASS = "account_protected";
	public static final String ACNT_DEPT = "department";
	public static final String ACNT_DEPTID = "department_id";
	public static final String LATESTACNT = "latest_used";

	public static final String TABLE_DICT = "trade_dict";
	public static final String DICT_TRADER = COMM_TRADER;
	public static final String DICT_KEY = "dict_key";
	public static final String DICT_FUNC = "func_id";
	public static final String DICT_VALUE = "field_id";
	public static final String DICT_FIELDNAME = "field_name";

	/**
	 * Backs the account-tag table read by queryOrdinaryAccounts and written by saveRecord.
	 */
	public static final String TABLE_ORDINARY_ACCOUNT = "table_account";
	public static final String TABLE_ORDINARY_ACNT_TAG = "is_ordinary_account";

	/**
	 * Deletes every row from all four tables but keeps the tables, so later inserts need no
	 * onCreate.
	 */
	public final void clearAllTables() {
		if ((database == null) || (!database.isOpen()))
			openDatabase();
		
		String[] array = {TABLE_COMM, TABLE_ACCOUNT, TABLE_DICT ,TABLE_ORDINARY_ACCOUNT}  ;
		for(int i=0; i<array.length; i++){
			database.delete(array[i], null, null);
		}
	}


	/**
	 * columnElems[0] is the account and columnElems[1] the new protected value. It matches on
	 * account alone, so rows for that account under every trader change. This method does not
	 * reopen the handle first, so an earlier call must have opened it.
	 */
	public final void updateAccountProtected(String[] columnElems) {

		ContentValues values = new ContentValues();

		values.put(ACNT_ACNTPASS, columnElems[1]);

		String whereClause = ACNT_ACNT + " = ?";
		String whereArgs[] = { columnElems[0] };

		database.update(TABLE_ACCOUNT, values, whereClause, whereArgs);
	}

	/**
	 * The where clause is null, so every trade_comm row gets the same interval. It returns false
	 * only when the table has no rows.
	 */
	public final boolean updateTimeInterval(int expiredTime) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();
		boolean status = false;
		ContentValues values = new ContentValues();
		values.put(EXPIREINTERVAL, expiredTime);
		String whereClause = null;
		String whereArgs[] = null;
		int updatedNum = database.update(TABLE_COMM, values, whereClause, whereArgs);
		if (updatedNum > 0) {
			status = true;
		}
		return status;
	}
	/**
	 * Only the row count matters. With traderName "t1" and one stored row for "t1", cnt is 1 and
	 * the result is true. moveToFirst does not affect getCount.
	 */
	public final boolean hasCommTrader(String traderName) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		boolean retVal = false;
		String traderNameString = COMM_TRADER + "=?";
		String[] traderNameArgs = { traderName };
		String[] fieldNames = { COMM_TRADER, COMM_PHONE, COMM_ACODE ,EXPIREINTERVAL, LATESTTRADER};

		Cursor cursor = database.query(TABLE_COMM, fieldNames, traderNameString, traderNameArgs, null, null, null);
		if (cursor == null) {
			retVal = false;
		} else {
			cursor.moveToFirst();

			int cnt = cursor.getCount();

			cursor.close();

			retVal = (cnt > 0);
		}
		return retVal;
	}

	public final boolean hasAccount(String traderName, String acntName) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		boolean retVal = false;

		// Both trader and account must match. The account type is not checked here; see
		// hasAccountOfType.
		String acntNameString = ACNT_TRADER + "=? and " + ACNT_ACNT + "=? ";
		String[] acntNameArgs = { traderName, acntName };
		String[] fieldNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT ,ACNT_DEPT,ACNT_DEPTID};

		Cursor cursor = database.query(TABLE_ACCOUNT, fieldNames, acntNameString, acntNameArgs, null, null, null);
		if (cursor == null) {
			retVal = false;
		} else {
			cursor.moveToFirst();

			int cnt = cursor.getCount();
			cursor.close();

			retVal = (cnt > 0);
		}
		return retVal;
	}

	public final boolean hasAccountOfType(String traderName, String acntType, String acntName) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		boolean retVal = false;

		// The placeholders run trader, account, type, so the arguments below are reordered from
		// the parameter order.
		String acntNameString = ACNT_TRADER + "=? and " + ACNT_ACNT + "=? and " + ACNT_TYPE + "=?";

		String[] acntNameArgs = { traderName, acntName, acntType };
		String[] fieldNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT, ACNT_DEPT ,ACNT_DEPTID};

		Cursor cursor = database.query(TABLE_ACCOUNT, fieldNames, acntNameString, acntNameArgs, null, null, null);
		if (cursor == null) {
			retVal = false;
		} else {
			cursor.moveToFirst();

			int cnt = cursor.getCount();

			cursor.close();

			retVal = (cnt > 0);
		}
		return retVal;
	}

	/**
	 * Finds rows by trader and department id and overwrites their account type and account number.
	 * It returns false when no such row exists; it never inserts.
	 */
	public final boolean updateAccountInfo(String traderName, String deptId, String accountType, String tradeAcount) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		boolean retVal = false;

		ContentValues values = new ContentValues();
		values.put(ACNT_TYPE, accountType);
		values.put(ACNT_ACNT, tradeAcount);

		String whereClause = ACNT_TRADER + "=? and " + ACNT_DEPTID + "=?";
		String whereArgs[] = { traderName, deptId };

		if (database.update(TABLE_ACCOUNT, values, whereClause, whereArgs) > 0) {
			retVal = true;
		}
		return retVal;
	}
	/**
	 * True only when this trader's stored phone equals phoneNum exactly.
	 */
	public final boolean hasPhone(String traderName, String phoneNum) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		boolean retVal = false;
		String traderNameString = COMM_TRADER + "=? and " + COMM_PHONE + "=? ";
		String[] traderNameArgs = { traderName, phoneNum };
		String[] fieldNames = { COMM_TRADER, COMM_PHONE };

		Cursor cursor = database.query(TABLE_COMM, fieldNames, traderNameString, traderNameArgs, null, null, null);
		if (cursor == null) {
			retVal = false;
		} else {
			cursor.moveToFirst();

			int cnt = cursor.getCount();

			cursor.close();

			retVal = (cnt > 0);
		}
		return retVal;
	}
	/**
	 * Only updates an existing trader row. It returns false, and stores nothing, when the trader
	 * has no trade_comm row yet.
	 */
	public final boolean updatePhoneAndCode(String traderName, String phoneNum, String acode) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		boolean retVal = false;

		ContentValues values = new ContentValues();
		values.put(COMM_PHONE, phoneNum);
		values.put(COMM_ACODE, acode);

		String whereClause = COMM_TRADER + "=?";
		String whereArgs[] = { traderName };

		if (database.update(TABLE_COMM, values, whereClause, whereArgs) > 0) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Returns true once a row has been written and false when the table name is unknown or the
	 * array is shorter than that table's element list. Elements past the list length are ignored.
	 */
	public final boolean saveRecord(String tableName, String[] columnElems) {
		boolean retVal = false;
		if ((database == null) || (!database.isOpen())) {
			openDatabase();
		}
		if (tableName.equals(TABLE_COMM)) {
			
			// Layout {trader, phone, active code, interval, latest}, for example
			// {"t1","135","ab","30","0"}. It updates the "t1" row and inserts only when no row was
			// changed.
			if (columnElems.length >= commElemNames.length) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < commElemNames.length; i++) {
					if ((!commElemNames[i].equals(EXPIREINTERVAL)) && (!commElemNames[i].equals(LATESTTRADER))) {
						values.put(commElemNames[i], columnElems[i]);
					} else
						values.put(commElemNames[i], Integer.parseInt(columnElems[i]));

				}

				String whereClause = COMM_TRADER + " = ?";
				String whereArgs[] = { columnElems[0] };
				int updatedNum = database.update(TABLE_COMM, values, whereClause, whereArgs);
				if (updatedNum == 0) {
					database.insert(TABLE_COMM, null, values);
				}

				return true;
			}
		}
		if (tableName.equals(TABLE_ACCOUNT)) {
			if (columnElems.length >= acntElemNames.length) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < acntElemNames.length; i++) {

					values.put(acntElemNames[i], columnElems[i]);

					String message = "columnElems[i]" + columnElems[i];
					Logger.debug();
				}

				// An existing account row only gets its protected value (element 3) refreshed. The
				// other five values are used only when inserting. Matching is on the account
				// (element 2) across all traders.
				ContentValues updateVal = new ContentValues();
				updateVal.put(acntElemNames[3], columnElems[3]);
				String whereClause = ACNT_ACNT + " = ?";
				String whereArgs[] = { columnElems[2] };
				int updatedNum = database.update(TABLE_ACCOUNT, updateVal, whereClause, whereArgs);
				if (updatedNum == 0) {
					database.insert(TABLE_ACCOUNT, null, values);
				}

				return true;

			}
		}
		if (tableName.equals(TABLE_DICT)) {
			if (columnElems.length >= dictElemNames.length) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < dictElemNames.length; i++) {

					values.put(dictElemNames[i], columnElems[i]);

				}

				// Dictionary rows are always inserted, so saving the same mapping twice stores two
				// rows. Callers clear a trader's entries with deleteDictByTrader first if they
				// need replacement.
				database.insert(TABLE_DICT, null, values);

				return true;
			}
		}

		if (tableName.equals(TABLE_ORDINARY_ACCOUNT)) {
			if (columnElems.length >= account_tag_Elemnames.length) {
				ContentValues values = new ContentValues();

				for (int i = 0; i < account_tag_Elemnames.length; i++) {
					values.put(account_tag_Elemnames[i], columnElems[i]);
					String message = "account:" + account_tag_Elemnames[i] + "  column:" + columnElems[i];
					Logger.debug();
				}
				// Layout {account, tag}. It updates the tag for an existing account or inserts a
				// new row, and both paths return true.
				String whereClause = ACNT_ACNT + " = ?";
				String whereArgs[] = { columnElems[0] };
				int updatedNum = database.update(TABLE_ORDINARY_ACCOUNT, values, whereClause, whereArgs);
				if (updatedNum == 0) {
					database.insert(TABLE_ORDINARY_ACCOUNT, null, values);
					return true;
				}

				return true;

			}
		}

		return retVal;
	}
	
	/**
	 * The order of each array is the positional layout saveRecord expects for its table.
	 */
	private String[] commElemNames = { COMM_TRADER, COMM_PHONE, COMM_ACODE,EXPIREINTERVAL ,LATESTTRADER };

	private String[] acntElemNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT, ACNT_ACNTPASS, ACNT_DEPT ,ACNT_DEPTID  };
	private String[] dictElemNames = { DICT_TRADER, DICT_KEY, DICT_FUNC, DICT_VALUE, DICT_FIELDNAME };
	private String[] account_tag_Elemnames = { ACNT_ACNT, TABLE_ORDINARY_ACNT_TAG };

	/**
	 * The first getWritableDatabase call creates or upgrades the file through onCreate or
	 * onUpgrade.
	 */
	public final void openDatabase() {
		database = instance.getWritableDatabase();
	}

	/**
	 * Clears the flag on every row, then sets it on the named trader, so at most one trader is
	 * marked. If the name has no row, all rows end up 0. On an empty table nothing is written.
	 */
	public final void setLatestTrader(String traderName) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		ContentValues values = new ContentValues();
		values.put(LATESTTRADER, 0);
		int updatedNum = database.update(TABLE_COMM, values, null, null);
		if (updatedNum != 0) {
			ContentValues lvalues = new ContentValues();
			lvalues.put(LATESTTRADER, 1);
			String whereClause = COMM_TRADER + "=?";
			String whereArgs[] = { traderName };
			database.update(TABLE_COMM, lvalues, whereClause, whereArgs);
		}
	}

	public final String getLatestTrader() {
		String retVal = null;

		if ((database == null) || (!database.isOpen()))
			openDatabase();
		String traderString = LATESTTRADER + "=?";
		// Binds the text "1", which matches rows whose flag was set to 1 by setLatestTrader.
		String[] traderNameArgs = { 1 + "" };
		String[] fieldNames = { COMM_TRADER };

		// If several rows carried the flag, the first one the query returns wins. It returns null
		// when none is marked.
		Cursor cursor = database.query(TABLE_COMM, fieldNames, traderString, traderNameArgs, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();

			int nameColumn = cursor.getColumnIndex(COMM_TRADER);
			if (nameColumn != -1) {
				if (cursor.getCount() > 0) {
					retVal = cursor.getString(nameColumn);
				}
			}
			cursor.close();
		}
		return retVal;
	}

	// Falls back to 30 when no interval is stored.
	public final int getTimeInterval() {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		int retVal;
		// Reads the first trade_comm row whatever its trader. updateTimeInterval writes the same
		// value to every row, so any row gives the interval.
		String[] fieldNames = { COMM_TRADER, COMM_PHONE, COMM_ACODE, EXPIREINTERVAL, LATESTTRADER };

		Cursor cursor = database.query(TABLE_COMM, fieldNames, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();

			int intervalColumn = cursor.getColumnIndex(EXPIREINTERVAL);
			if ((intervalColumn != -1) && (cursor.getCount() > 0)) {
				retVal = cursor.getInt(intervalColumn);
			} else {
				retVal = 30;
			}
			cursor.close();
		} else {
			retVal = 30;
		}
		return retVal;
	}

	/**
	 * The cursor comes back already on its first row, or past the end when empty. The caller reads
	 * it and closes it.
	 */
	public final Cursor queryCommByTrader(String traderName) {
		Cursor cursor = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String traderNameString = COMM_TRADER + "=?";
		String[] traderNameArgs = { traderName };
		String[] fieldNames = { COMM_TRADER, COMM_PHONE, COMM_ACODE ,EXPIREINTERVAL,LATESTTRADER };

		cursor = database.query(TABLE_COMM, fieldNames, traderNameString, traderNameArgs, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public final Cursor queryAccountsByTrader(String traderName) {
		Cursor cursor = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String traderNameString = ACNT_TRADER + "=?";
		String[] traderNameArgs = { traderName };
		// The protected column is left out. queryAccountsWithProtection is the query that includes
		// it.
		String[] fieldNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT ,ACNT_DEPT,ACNT_DEPTID};

		cursor = database.query(TABLE_ACCOUNT, fieldNames, traderNameString, traderNameArgs, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	/**
	 * Unlike the per-trader queries, this cursor is not moved to the first row, so the caller must
	 * position it before reading.
	 */
	public final Cursor queryAllAccounts() {
		Cursor cursor = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String[] fieldNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT ,ACNT_DEPT,ACNT_DEPTID };

		cursor = database.query(TABLE_ACCOUNT, fieldNames, null, null, null, null, null);

		return cursor;

	}

	/**
	 * The same clear-then-set pattern as setLatestTrader, but matched on account only, so the same
	 * account under several traders is marked on each row.
	 */
	public final void setLatestAccount(String latestAccount) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		ContentValues values = new ContentValues();
		values.put(LATESTACNT, 0);
		int updatedNum = database.update(TABLE_ACCOUNT, values, null, null);
		if (updatedNum != 0) {
			ContentValues lvalues = new ContentValues();
			lvalues.put(LATESTACNT, 1);
			String whereClause = ACNT_ACNT + "=?";
			String whereArgs[] = { latestAccount };
			database.update(TABLE_ACCOUNT, lvalues, whereClause, whereArgs);
		}
	}

	/**
	 * Returns every column the other account queries use, plus the protected value and the latest
	 * flag. The cursor is unpositioned and the caller closes it.
	 */
	public final Cursor queryAccountsWithProtection() {
		Cursor cursor = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String[] fieldNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT, ACNT_ACNTPASS, ACNT_DEPT, ACNT_DEPTID, LATESTACNT };

		cursor = database.query(TABLE_ACCOUNT, fieldNames, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Every account row without the protected column, but with the latest flag last. The caller
	 * positions and closes the cursor.
	 */
	public final Cursor queryTradeAccounts() {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String[] fieldNames = { ACNT_TRADER, ACNT_TYPE, ACNT_ACNT, ACNT_DEPT, ACNT_DEPTID, LATESTACNT };

		return database.query(TABLE_ACCOUNT, fieldNames, null, null, null, null, null);
	}

	/**
	 * Builds one {field_id, field_name} pair per dictionary row for this trader and function. Two
	 * rows ("f1","Name"), ("f2","Code") give {{"f1","Name"},{"f2","Code"}}. It returns null when
	 * no row matches.
	 */
	public final String[][] getFieldPairs(String traderName, String funcCode) {
		String[][] retVal = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String traderString = DICT_TRADER + "=? and " + DICT_FUNC + "=?";
		String[] traderNameArgs = { traderName, funcCode };
		String[] fieldNames = { DICT_VALUE, DICT_FIELDNAME };

		Cursor cursor = database.query(TABLE_DICT, fieldNames, traderString, traderNameArgs, null, null, null);
		if (cursor != null) {

			cursor.moveToFirst();

			int count = cursor.getCount();
			if (count > 0) {
				retVal = new String[count][2];

				int index1 = cursor.getColumnIndex(DICT_FIELDNAME);
				int index2 = cursor.getColumnIndex(DICT_VALUE);
				if ((index2 >= 0) && (index1 >= 0)) {
					// The bound on count keeps writes inside the array even if the cursor yields
					// more rows than it reported.
					for (int i = 0; (!cursor.isAfterLast()) && (i < count); i++) {
						retVal[i][0] = cursor.getString(index2);
						retVal[i][1] = cursor.getString(index1);
						cursor.moveToNext();
					}
				} else {
					return null;
				}
			}

		}

		cursor.close();

		return retVal;
	}

	/**
	 * Callers use begin, setTransactionSuccessful, end in that order on the same thread. Ending
	 * without marking success rolls back every write since begin.
	 */
	public final void beginTransaction() {
		if ((database == null) || (!database.isOpen()))
			openDatabase();
		database.beginTransaction();
	}

	public final void setTransactionSuccessful() {
		if ((database == null) || (!database.isOpen()))
			openDatabase();
		database.setTransactionSuccessful();
	}

	public final void endTransaction() {
		if ((database == null) || (!database.isOpen()))
			openDatabase();
		database.endTransaction();
	}
	
	/**
	 * Positioned on the first row like queryCommByTrader. The trader column itself is not
	 * returned.
	 */
	public final Cursor queryDictByTrader(String traderName) {
		Cursor cursor = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String traderNameString = DICT_TRADER + "=?";
		String[] traderNameArgs = { traderName };
		String[] fieldNames = { DICT_KEY, DICT_FUNC, DICT_VALUE, DICT_FIELDNAME };

		cursor = database.query(TABLE_DICT, fieldNames, traderNameString, traderNameArgs, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	/**
	 * True when at least one dictionary row was removed, and false when the trader had none.
	 */
	public final boolean deleteDictByTrader(String traderName) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String whereClause = DICT_TRADER + "=?";
		String[] whereArgs = { traderName };

		return database.delete(TABLE_DICT, whereClause, whereArgs) > 0;
	}

	

	/**
	 * Removes only the row where both trader and account match, so the same account under another
	 * trader stays.
	 */
	public final boolean deleteAccount(String traderName, String accountValue) {
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String whereClause = ACNT_TRADER + "=? and " + ACNT_ACNT + "=?";
		String[] whereArgs = { traderName, accountValue };

		return database.delete(TABLE_ACCOUNT, whereClause, whereArgs) > 0;
	}

	@Override
	public final void close() {
		if (database != null) {
			database.close();
		}
		super.close();

	}


	/**
	 * Reads the row of TradeSession.getTraderName(). The result is null when the column or the row
	 * is absent.
	 */
	public final String getPhoneNum() {
		Cursor cursor = queryCommByTrader(TradeSession.getTraderName());
		String phnone = null;
		if (cursor != null) {
			int phoneColumn = cursor.getColumnIndex(TradeDbHelper.COMM_PHONE);
			if (phoneColumn != -1 && cursor.getCount() > 0) {
				// queryCommByTrader already moved the cursor to the first row, so no move is
				// needed before reading.
				phnone = cursor.getString(phoneColumn);
			}
			cursor.close();
		}
		return phnone;
	}

	/**
	 * Works the same way as getPhoneNum but reads the active-code column, giving null when the
	 * trader has no row.
	 */
	public final String getActiveCode() {
		Cursor cursor = queryCommByTrader(TradeSession.getTraderName());
		String aCode = null;
		if (cursor != null) {
			int aCodeColumn = cursor.getColumnIndex(TradeDbHelper.COMM_ACODE);
			if (aCodeColumn != -1 && cursor.getCount() > 0) {
				aCode = cursor.getString(aCodeColumn);
			}
			cursor.close();
		}
		return aCode;
	}


	
	
	/**
	 * Returns the account numbers whose tag equals the argument exactly. The cursor is
	 * unpositioned and left for the caller to close.
	 */
	public final Cursor queryOrdinaryAccounts(String string) {
		Cursor cursor = null;
		if ((database == null) || (!database.isOpen()))
			openDatabase();

		String whereClause = TABLE_ORDINARY_ACNT_TAG + "=?";
		String[] whereArgs = { string };
		String[] fieldNames = { ACNT_ACNT };

		cursor = database.query(TABLE_ORDINARY_ACCOUNT, fieldNames, whereClause, whereArgs, null, null, null);
		return cursor;

	}

}
