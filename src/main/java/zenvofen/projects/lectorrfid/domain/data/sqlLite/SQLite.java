/*
 * Declares the local store for races, splits and RFID tag reads. It covers opening and closing the
 * store, adding rows singly or in bulk, querying reads by race, timing point, time window or sync
 * state, and resetting races or changing their status. Race rows can also be rebuilt from a cursor
 * positioned on a race query.
 */
package zenvofen.projects.lectorrfid.domain.data.sqlLite;

import android.database.Cursor;

import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface SQLite {
    public void open();
    public void close();
    public void addRace(String id, String name, String date, String city, String country,
                        String xs, String user, String points, String timezone, String filters);
    public void addSplit(String id, String name);
	/**
	 * In SQLiteImpl, chipCode must hold at least three entries: chip code, moment and timing
	 * point, in that order.
	 */
	public void addTagRace(String[] chipCode, String utcMoment, int pointer,
						   String rc, String timeStamp, String epc, String sesion, String enterpriseCode, String discarded);
	public void addTagRaces(List<TagRead> list);
	public HashMap<String, String> getTagRace(String id);
	public TagReadList getTagRead(String lastHour, String actualHour, String raceCode, String mTimingPoint);
	/**
	 * SQLiteImpl treats this flag as "all". True returns every read with no sync date. False keeps
	 * only those whose race code is longer than one character.
	 */
	public TagReadList getUnsyncTagsRead(boolean raceCode);
	public void updateTagRead(TagRead tagRead);
	public ArrayList<TagRead> getTagsRead(String race, String timingPoint);
	public ArrayList<Race> getAllCreatedRaces();
	public Race getRace(String id);
	public int getTagsReadCount(String race, String timingPoint);
	public ArrayList<Race> getAllJSONRaces();
	public Race cursorToRace(Cursor cursor);
	public void resetRaces(boolean resetUserRaces);
	public void changeStatusRace(String status, String idRace);
}
