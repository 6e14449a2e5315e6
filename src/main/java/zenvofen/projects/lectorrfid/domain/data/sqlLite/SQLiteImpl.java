/*
 * Stores races, splits and RFID tag reads in a local SQLite database and answers the app's queries
 * on them. The constructor builds the helper and opens the single shared handle at once, and every
 * method works through that handle. MyDbHelper creates all three tables on a fresh install and,
 * when the version rises, applies numbered ALTER steps one version at a time. Tag reads go in
 * singly or in one transaction, come back through cursorToTagReadList, and count as unsynced until
 * their syncDate holds a value. Races are split by their user flag into a user='true' list and a
 * user='false' list.
 */
package zenvofen.projects.lectorrfid.domain.data.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvofen.projects.lectorrfid.domain.model.Filters;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.util.StringsConverter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SQLiteImpl implements SQLite {
	/**
	 * Raising this number makes the helper call onUpgrade, which steps through every version in
	 * between. Each new version therefore needs a matching case in upgradeSqlite.
	 */
	private static final int DATABASE_VERSION = 16;
	public static final String DATABASE_NAME = "rfidreader.db";
	
	final private static String RACES_TABLE = "races";
	final private static String SPLITS_TABLE = "splits";
	final private static String TAG_RACE_TABLE = "tagRace";
	
	//Generales
	final private static String ID = "_id";
	final private static String DISCARDED = "discarded";
	final private static String ID_RACE = "idRace";
	final private static String ID_SPLIT = "idSplit";
	final private static String USER = "user";
	final private static String LOG_INSERT = "logInsert";
	
	final private static String NAME = "name";
	final private static String START_DATE = "start_date";
	final private static String CITY = "city";
	final private static String COUNTRY = "country";
	final private static String IMG = "image";
	final private static String SPLITS = "points";
	final private static String SYNC_DATE = "syncDate";
	final private static String STATUS = "status";
	final private static String TIMEZONE = "timezone";
	final private static String FILTERS = "filters";

	final private static String SESION ="sesion";
	final private static String ENTERPRISESESION = "enterpriseSesion";

	
	//Solo tag race
	final private static String CHIP_CODE = "chipCode";
	final private static String UTC_MOMENT = "utcMoment";
	final private static String MOMENT = "moment";
	final private static String POINTER = "pointer";
	final private static String TIMING_POINT = "timingPoint";
	final private static String RACE_CODE = "raceCode";
	final private static String EPC = "epc";

	/**
	 * Only the version-13 upgrade step adds this column; TABLE_CREATE does not include it.
	 */
	private static final String UTCOFFSET = "utcOffset";



	private final Context myContext;
	
	public MyDbHelper dbHelper;
	/**
	 * This is the one handle used by every query and write. It is set by open(), which the
	 * constructor calls.
	 */
	private SQLiteDatabase db;

	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS " + RACES_TABLE + ";";
	private static final String DATABASE_DROP_TAG_RACE = "DROP TABLE IF EXISTS " + TAG_RACE_TABLE + ";";
	private static final String DATABASE_DROP_SPLITS = "DROP TABLE IF EXISTS " + SPLITS_TABLE + ";";
	
	
	private String[] allCollumns = new String[] { ID, NAME, START_DATE, CITY, COUNTRY, IMG, SPLITS };

	
	//Statements database
	//CREATE TABLE races
	private static final String TABLE_CREATE =
					"CREATE TABLE " + RACES_TABLE + " (" 
					+ ID + " integer primary key autoincrement, "
					+ ID_RACE + " text, "
					+ NAME + " text,"
					+ START_DATE + " text,"
					+ CITY + " text,"
					+ "province text,"
					+ COUNTRY + " text, "
					+ IMG + " text, "
					+ USER + " text, "
					+ SPLITS + " text, "
					+ STATUS + " text, "
					+ LOG_INSERT + " text, "
					+ TIMEZONE + " text, "
					+ FILTERS + " text);";
	
	/**
	 * Links each split id to its race id, with the local time the row was inserted.
	 */
	private static final String TABLE_SPLITS = 
					"CREATE TABLE " + SPLITS_TABLE + " ("
					+ ID + " integer primary key autoincrement, "
					+ ID_SPLIT + " text, "
					+ ID_RACE + " text, "
					+ LOG_INSERT + " text);";
	
	/**
	 * One row per tag read. Pointer is the only integer column; chipCode is text, although it is
	 * read back as an int.
	 */
	private static final String TABLE_TAG_RACE = "CREATE TABLE "+ TAG_RACE_TABLE + " ("
				+ ID + " integer primary key autoincrement, "
				+ CHIP_CODE + " text, "
				+ UTC_MOMENT + " text, "
				+ MOMENT + " text, "
				+ POINTER + " integer, "
				+ RACE_CODE + " text, "
				+ TIMING_POINT + " text, "
				+ LOG_INSERT + " text, "
				+ SYNC_DATE + " text, "
				+ EPC + " text, "
				+ SESION + " text, "
				+ ENTERPRISESESION + " text, "
				+ DISCARDED + " text);";
	
	//Constructor
	public SQLiteImpl(Context ctx){ 
		this.myContext = ctx; 
		dbHelper = new MyDbHelper(myContext, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here runs onCreate or onUpgrade on first use, so the object is ready for queries
		// as soon as it is built.
		this.open();
	} 
			
			
	/**
	 * SQLiteOpenHelper calls onCreate when the file has no schema yet, and onUpgrade when the
	 * stored version is lower than DATABASE_VERSION.
	 */
	private static class MyDbHelper extends SQLiteOpenHelper {
		public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) { 
			// A fresh install gets the full current schema directly, so none of the upgrade steps
			// run for it.
			_db.execSQL(TABLE_CREATE);
			_db.execSQL(TABLE_SPLITS);
			_db.execSQL(TABLE_TAG_RACE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase _db,int oldVersion,int newVersion) {
			// Each version after the stored one is applied in order. For example, going from 13 to
			// 16 runs steps 14, 15 and 16.
			int nextVersion = oldVersion+1;
			while (nextVersion <= newVersion) {
				upgradeSqlite(_db, nextVersion);
				nextVersion ++;
			}
		}
		private void upgradeSqlite(SQLiteDatabase _db, int nextVersion){
			// Versions without a case, such as 10 or 11, are passed over and change nothing.
			switch (nextVersion){
				case 12:
					upgradeSqlite9to10(_db);
					break;
				case 13:
					upgradeSqlite12to13(_db);
					break;
				case 14:
					upgradeSqlite13to14(_db);
					break;
				case 15:
					upgradeSqlite14to15(_db);
					break;
				case 16:
					upgradeSqlite15to16(_db);
					break;
			}
		}
		/**
		 * Each step catches and prints its own exception, so a failing ALTER, such as one for a
		 * column that already exists, does not stop the later steps.
		 */
		private void upgradeSqlite9to10(SQLiteDatabase _db){
			try {
				_db.execSQL(
						"ALTER TABLE " + 
						TAG_RACE_TABLE + " ADD COLUMN " + SYNC_DATE + " TEXT"
						);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void upgradeSqlite12to13(SQLiteDatabase _db){
			try {
				_db.execSQL(
						"ALTER TABLE " + RACES_TABLE + " ADD COLUMN " + UTCOFFSET + " INTEGER"
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void upgradeSqlite13to14(SQLiteDatabase _db){
			try {
				_db.execSQL(
						"ALTER TABLE " + RACES_TABLE + " ADD COLUMN " + TIMEZONE + " TEXT"
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Both ALTERs share one try, so if the first throws, the second is skipped.
		 */
		private void upgradeSqlite14to15(SQLiteDatabase _db){
			try {
				_db.execSQL(
						"ALTER TABLE " + RACES_TABLE + " ADD COLUMN " + FILTERS + " TEXT"
				);
				_db.execSQL(
						"ALTER TABLE " + TAG_RACE_TABLE + " ADD COLUMN " + EPC + " TEXT"
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Likewise, a failure in any ALTER here skips the ALTERs after it.
		 */
		private void upgradeSqlite15to16(SQLiteDatabase _db){
			try {
				_db.execSQL(
						"ALTER TABLE " + TAG_RACE_TABLE + " ADD COLUMN " + SESION + " TEXT"
				);
				_db.execSQL(
						"ALTER TABLE " + TAG_RACE_TABLE + " ADD COLUMN " + ENTERPRISESESION + " TEXT"
				);
				_db.execSQL(
						"ALTER TABLE " + TAG_RACE_TABLE + " ADD COLUMN " + DISCARDED + " TEXT"
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}    

	//---OPEN SQLite---
	@Override
	public void open() {
		//Create or Open database
		try{
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// If the writable open throws, a read-only handle is used instead, and inserts and
			// updates through it will fail.
			db = dbHelper.getReadableDatabase();
		}
	}
  
	//---CLOSE SQLite---
	@Override
	public void close() {
		// The guard covers the case where no handle was ever opened.
		if(db != null) {
			db.close();
		}
	}

	@Override
	public void addRace(String id, String name, String date,
						String city, String country, String xs, String user, String points, String timezone, String filters) {
		ContentValues values = new ContentValues();
		values.put(ID_RACE, id);
		values.put(NAME, name);
		values.put(START_DATE, date);
		values.put(CITY, city);
		values.put(COUNTRY, country);
		values.put(IMG, xs);
		// The user flag chooses the list: getAllCreatedRaces selects 'true', and getAllJSONRaces
		// selects 'false'.
		values.put(USER, user);
		values.put(SPLITS, points);
		// Every new race starts as "created"; changeStatusRace changes it later.
		values.put(STATUS, "created");
		values.put(TIMEZONE, timezone);
		values.put(FILTERS, filters);
		Calendar calendar = Calendar.getInstance();
		// The timestamp is device local time to the millisecond. In this fixed-width format, text
		// order matches time order, which the BETWEEN in getTagRead relies on.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String currentDate = simpleDateFormat.format(calendar.getTime());
		values.put(LOG_INSERT, currentDate);
		// insert returns the new row id, or -1 on failure; the result is only logged.
		long datarow = db.insert(RACES_TABLE, null, values);
		Log.d(SQLiteImpl.class.toString(), "Adding race: " + datarow);
	}
	
	@Override
	public void addSplit(String id, String idRace) {
		ContentValues values = new ContentValues();
		values.put(ID_SPLIT, id);
		values.put(ID_RACE, idRace);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		values.put(LOG_INSERT, simpleDateFormat.format(calendar.getTime()));
		db.insert(SPLITS_TABLE, null, values);
	}
	
	
	@Override
	public void addTagRace(String[] tag, String utcMoment, int pointer,
						   String rc, String timeStamp, String epc, String sesion, String enterpriseCode, String discarded){
		ContentValues values = new ContentValues();
		// tag needs at least three elements, or this throws ArrayIndexOutOfBoundsException.
		values.put(CHIP_CODE, tag[0]);
		values.put(MOMENT, tag[1]);
		values.put(TIMING_POINT, tag[2]);
		values.put(UTC_MOMENT, utcMoment);
		values.put(POINTER, pointer);
		values.put(RACE_CODE, rc);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		values.put(LOG_INSERT, simpleDateFormat.format(calendar.getTime()));
		// A null or empty timeStamp leaves the row unsynced, as seen by getUnsyncTagsRead.
		values.put(SYNC_DATE, timeStamp);
		values.put(EPC, epc);
		values.put(SESION, sesion);
		values.put(ENTERPRISESESION, enterpriseCode);
		values.put(DISCARDED, discarded);
		db.insert(TAG_RACE_TABLE, null, values);
	}

	
	@Override
	public void addTagRaces(List<TagRead> list){
		// All inserts commit together. If any of them throws, endTransaction runs without
		// setTransactionSuccessful and every row in the list is rolled back.
		db.beginTransaction();
		try {
			for (TagRead tag : list){
				// The int chip code is turned into text to fill slot 0 of the array addTagRace
				// expects.
				String[] instantTAG = {tag.getChipCode() + "", tag.getMoment(), tag.getTimingPoint()};
				this.addTagRace(instantTAG, tag.getUtcMoment(), tag.getPointer(), tag.getRaceCode(), tag.getSyncDate(), tag.getEpc(), tag.getSesion(), tag.getEnterpriseSesion(), tag.getDiscarded());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	@Override
	public HashMap<String, String> getTagRace(String idSplit){
		// Maps each chip code to its read time for one split; in the tagRace table the time is
		// the moment column and the split is the timing point.
		String execQuery = "SELECT " + CHIP_CODE + ", " + MOMENT + 
					" FROM " + TAG_RACE_TABLE + 
					" WHERE " + TIMING_POINT + " LIKE ?";
		HashMap<String, String> result = new HashMap();
		// LIKE here compares ASCII case-insensitively, and a % or _ in idSplit acts as a wildcard.
		Cursor cursor = db.rawQuery(execQuery, new String[]{String.valueOf(idSplit)});
		if (cursor != null && cursor.moveToFirst()){
			do {
				// When a chip was read more than once at this split, its later rows overwrite
				// earlier ones, so the map holds the last moment returned.
				result.put(cursor.getString(0), cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	@Override
	public TagReadList getTagRead(String lastHour, String actualHour, String raceCode, String mTimingPoint){
		// The window is inclusive on both ends and compares text. lastHour and actualHour must use
		// the same yyyy-MM-dd HH:mm:ss.SSS format as logInsert.
		String where = "SELECT * FROM " + TAG_RACE_TABLE + " WHERE " + RACE_CODE + ""
				+ " LIKE ?"
				+ " AND " + TIMING_POINT + " LIKE ?"
				+ " AND  " + LOG_INSERT + " BETWEEN ? AND ?";

		TagReadList read = new TagReadList();
		List<TagRead> lista = new ArrayList<TagRead>();
		Cursor cursor = db.rawQuery(where, new String[]{String.valueOf(raceCode), String.valueOf(mTimingPoint),
				String.valueOf(lastHour), String.valueOf(actualHour)});
		if (cursor != null && cursor.moveToFirst()){
			do{
				TagRead tagRead = cursorToTagReadList(cursor);
				// The race code is replaced with the argument exactly as passed.
				tagRead.setRaceCode(raceCode);
				lista.add(tagRead);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		read.setTagReadList(lista);
		
		return read;
	}
	
	@Override
	public TagReadList getUnsyncTagsRead(boolean syncAll){
		// A read counts as unsynced when its syncDate is NULL, empty, or the text "null". When
		// syncAll is false, rows whose raceCode is NULL or one character or shorter are also
		// dropped, because length(NULL) is NULL and fails the test.
		String where = "SELECT * FROM " + TAG_RACE_TABLE + " WHERE ("
				+ SYNC_DATE + " IS NULL or " + SYNC_DATE + " = \"\" or " + SYNC_DATE + " = \"null\")"
					   + (syncAll ? "" : " AND (length(" + RACE_CODE + ")>1)");
 
		TagReadList read = new TagReadList();
		List<TagRead> lista = new ArrayList<TagRead>();
		Cursor cursor = db.rawQuery(where, null);
		if (cursor != null && cursor.moveToFirst()){
			do{
				TagRead tagRead = cursorToTagReadList(cursor);
				lista.add(tagRead);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		read.setTagReadList(lista);
		return read;
	}

	@Override
	public void updateTagRead(TagRead tagRead){
		ContentValues args = new ContentValues();
		args.put(MOMENT, tagRead.getMoment());
		args.put(POINTER, tagRead.getPointer());
		args.put(RACE_CODE, tagRead.getRaceCode());
		args.put(SYNC_DATE, tagRead.getSyncDate());
		args.put(TIMING_POINT, tagRead.getTimingPoint());
		args.put(UTC_MOMENT, tagRead.getUtcMoment());
		args.put(DISCARDED, tagRead.getDiscarded());
		// Rows are matched on chip code and pointer, so every row with that pair is overwritten.
		// Chip code, EPC and both session columns are left unchanged.
		db.update(TAG_RACE_TABLE, args, CHIP_CODE + "=" + tagRead.getChipCode() + " AND "
				+ POINTER + "=\""+ tagRead.getPointer() + "\"", null);
	}

	private TagRead cursorToTagReadList(Cursor c){
		// Each column is looked up by name. This works because the callers select *.
		int chipCode = c.getInt(c.getColumnIndex(CHIP_CODE));
		String utcMoment = c.getString(c.getColumnIndex(UTC_MOMENT));
		String moment = c.getString(c.getColumnIndex(MOMENT));
		int pointer = c.getInt(c.getColumnIndex(POINTER));
		String rc = c.getString(c.getColumnIndex(RACE_CODE));
		String mTimingPoint = c.getString(c.getColumnIndex(TIMING_POINT));
		String timeStamp = c.getString(c.getColumnIndex(SYNC_DATE));
		String epc = c.getString(c.getColumnIndex(EPC));
		String sesion = c.getString(c.getColumnIndex(SESION));
		String enterpriseSesion = c.getString(c.getColumnIndex(ENTERPRISESESION));
		String discarded = c.getString(c.getColumnIndex(DISCARDED));
		return new TagRead(chipCode, utcMoment, moment, pointer, rc, mTimingPoint, timeStamp, epc, sesion, enterpriseSesion, discarded);
	}
	
	@Override
	public ArrayList<TagRead> getTagsRead(String raceCode, String mTimingPoint){
		String where = "SELECT * FROM " + TAG_RACE_TABLE + " WHERE " + RACE_CODE + 
				" LIKE ? AND " + TIMING_POINT + " LIKE ?";
		ArrayList<TagRead> result = new ArrayList<TagRead>();
		Cursor cursor = db.rawQuery(where, new String[]{String.valueOf(raceCode), String.valueOf(mTimingPoint)});
		if (cursor != null && cursor.moveToFirst()){
			do{
				TagRead read = cursorToTagReadList(cursor);
				read.setRaceCode(raceCode);
				result.add(read);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	@Override
	public int getTagsReadCount(String raceCode, String mTimingPoint){
		// count(*) always yields exactly one row, so the result is 0 when nothing matches.
		String sql = "SELECT count(*) as 'first' FROM " + TAG_RACE_TABLE + " WHERE " + RACE_CODE +
				" LIKE ? AND " + TIMING_POINT + " LIKE ?";
		int returned = 0;
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(raceCode), String.valueOf(mTimingPoint)});
		if (cursor != null && cursor.moveToFirst()){
			try {
				returned = cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		return returned;
	}


	@Override
	public ArrayList<Race> getAllCreatedRaces() {
		ArrayList<Race> races = new ArrayList<Race>();
		// The column order must match the fixed positions cursorToRace reads: _id first, then
		// positions 1 to 10.
		Cursor cur = db.rawQuery("SELECT " + 
				ID + ", " + ID_RACE + ", " + NAME + ", " + START_DATE + ", " + CITY +  ", " + COUNTRY + ", " + 
				IMG + ", " + STATUS + ", " + SPLITS + ", " + TIMEZONE + ", " + FILTERS +
				" FROM " + RACES_TABLE + 
				" WHERE " + USER + " = 'true'", null);
		Race race;
		try {
			if(cur!=null&&cur.moveToFirst()){
				do{
					race = cursorToRace(cur);
					races.add(race);
				} while(cur.moveToNext());
			}
			return races;
		} catch (SQLiteException se) {
			Log.e("d", "SQLiteImpl error");
			// On SQLiteException the method returns null rather than an empty list, so callers
			// must check for null.
			return null;
		} finally {
			cur.close();
		}
	}

	@Override
	public ArrayList<Race> getAllJSONRaces(){
		ArrayList<Race> races = new ArrayList<Race>();
		Cursor cur = db.rawQuery("SELECT " +
						ID + ", " + ID_RACE + ", " + NAME + ", " + START_DATE + ", " + CITY +  ", " + COUNTRY + ", " +
						IMG + ", " + STATUS + ", " + SPLITS + ", " + TIMEZONE + ", " + FILTERS +
						" FROM " + RACES_TABLE +
						" WHERE " + USER + " = 'false'", null);
		Race race;
		try {
			if(cur!=null&&cur.moveToFirst()){
				do{
					race = cursorToRace(cur);
					races.add(race);
				} while(cur.moveToNext());
			}
			return races;
		} catch (SQLiteException se) {
			Log.e("d", "SQLiteImpl error");
			return null;
		} finally {
			cur.close();
		}
	}
	
	@Override
	public Race getRace(String idRace) {
		try {
			Cursor cur = db.rawQuery("SELECT " + ID + ", " + ID_RACE + ", " + NAME + ", " + START_DATE + ", " + CITY +  ", " + COUNTRY + ", " + 
					IMG + ", " + STATUS + ", " + SPLITS + ", " + TIMEZONE + ", " + FILTERS +
					" FROM " + RACES_TABLE + " WHERE " + ID_RACE + " = ?", new String[]{String.valueOf(idRace)});

			try {
				if(cur != null && cur.moveToFirst()){
					// If several rows share this race id, only the first one returned is used.
					return cursorToRace(cur);
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} catch (SQLiteException se) {
			Log.e("d", "SQLiteImpl error");
			return null;
		}
		
		// Returns null when no race has this id.
		return null;
	}

    @Override
    public Race cursorToRace(Cursor cur){
        Race race = new Race();
        StringsConverter stringsConverter = new StringsConverter();
        // The indices are positional and match the SELECT lists in the three race queries, so
        // reordering those columns breaks this mapping. Index 0 (_id) is not used.
        race.setId(cur.getString(1));
        race.setName(cur.getString(2));
        race.setDate(cur.getString(3));
        race.setCity(cur.getString(4));
        race.setCountry(cur.getString(5));
        race.setXs(cur.getString(6)); //XS.
        race.setStatus(cur.getString(7));
        race.setPoints(stringsConverter.convertStringToArray(cur.getString(8)));
		race.setTimezone(cur.getString(9));
		Type type = new TypeToken<ArrayList<Filters>>(){}.getType();
		// The filters text is parsed as a JSON array of Filters. A NULL column makes Gson return
		// null, so the race then has null filters.
		race.setFilters(new Gson().fromJson(cur.getString(10), type));
        return race;
    }

	@Override
	public void resetRaces(boolean resetUserRaces) {
		if(resetUserRaces) {
			// true deletes every race. false deletes all races except those with user = 'true'.
			db.delete(RACES_TABLE, null, null);
		} else {
			// Rows whose user is NULL survive as well, because NULL != 'true' is not true in SQL.
			db.delete(RACES_TABLE, "user != 'true'", null);

		}
	}

	@Override
	public void changeStatusRace(String status, String idRace){
		Log.d("SQLiteSTATUS", "Change Status: " + status);
		// The status and id are bound as parameters, and every race row with this idRace is
		// updated.
		db.execSQL("UPDATE " + RACES_TABLE + " SET " + STATUS + "=? " +
				"WHERE " + ID_RACE + "=?", new Object[]{String.valueOf(status), String.valueOf(idRace)});
	}
	
}
