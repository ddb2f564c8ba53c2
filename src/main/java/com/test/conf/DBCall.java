/*
 * Assembles object graphs from the local tables for the rest of the app, going through the
 * per-table helpers for every read and write. Sessions come back with template contents and items
 * stitched in by sid, and rooms, positions, floor plans and buildings are linked through pid, fpid
 * and bid by the two private loaders. Program searches run four queries whose matches flow through
 * one shared key map into a single list ordered by start time. Subscription calls take the
 * account's cid from AccountManager, settings are kept as keyed values in the setting table, and
 * every helper is built from App.CONTEXT, which holds a context only after App.onCreate has run.
 */
package com.test.conf;

import android.database.sqlite.SQLiteDatabase;

import com.test.conf.App;
import com.test.conf.data.AccountManager;
import com.test.conf.data.MyDate;
import com.test.conf.data.SessionOrItemStartTimeComparator;
import com.test.conf.data.TimeDuration;
import com.test.conf.data.indoorlocate.WifiScanBatchData;
import com.test.conf.db.DBTableBuilding;
import com.test.conf.db.DBTableConference;
import com.test.conf.db.DBTableContact;
import com.test.conf.db.DBTableFloorPlan;
import com.test.conf.db.DBTableItem;
import com.test.conf.db.DBTableItemTemplateContent;
import com.test.conf.db.DBTableNews;
import com.test.conf.db.DBTableNotification;
import com.test.conf.db.DBTablePage;
import com.test.conf.db.DBTablePosition;
import com.test.conf.db.DBTablePoster;
import com.test.conf.db.DBTableRoom;
import com.test.conf.db.DBTableSession;
import com.test.conf.db.DBTableSessionTemplateContent;
import com.test.conf.db.DBTableSetting;
import com.test.conf.db.DBTableSocialMedia;
import com.test.conf.db.DBTableUrlHistory;
import com.test.conf.db.DBTableUserSubscribe;
import com.test.conf.db.DBTableWifiDataAndPosition;
import com.test.conf.db.data.Building;
import com.test.conf.db.data.BuildingOrPositionOrRoom;
import com.test.conf.db.data.Conference;
import com.test.conf.db.data.ConferenceTemplate;
import com.test.conf.db.data.Contact;
import com.test.conf.db.data.FloorPlan;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.ItemTemplateContent;
import com.test.conf.db.data.News;
import com.test.conf.db.data.Notification;
import com.test.conf.db.data.Page;
import com.test.conf.db.data.Position;
import com.test.conf.db.data.Poster;
import com.test.conf.db.data.Room;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionOrItem;
import com.test.conf.db.data.SessionTemplateContent;
import com.test.conf.db.data.SocialMedia;
import com.test.conf.db.data.UrlHistory;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.db.data.WifiData;
import com.test.conf.db.data.WifiPosition;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.TimeCost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point to the local database. Most methods open a table helper, query through its
 * SQLiteDatabase, close it, and turn any exception into a logged null or false. Callers cannot
 * tell a failure from an empty result. Methods that only delegate leave opening and error handling
 * to the table class.
 */
public class DBCall {
    /**
     * Wraps the table call in a try, unlike the plain pass-throughs further down, so any exception
     * from DBTablePoster is logged and turned into null.
     */
    public static ArrayList<Poster> getPosters() {
        try {
            return DBTablePoster.getPosters();
        } catch (Exception e) {
            LogTool.e("getAllSessions:" + e.getMessage());
            return null;
        }
    }
    /**
     * Uses a database the caller already opened and does not close it, so the caller keeps
     * ownership. Returns null when the row is missing or loading throws.
     */
    public static Session getSession(SQLiteDatabase db, long sid) {
        Session session = null;
        try {
            session = DBTableSession.loadSession(db, sid);
        } catch (Exception e) {
            LogTool.e("Fail to get sessions:" + sid + ":" + e.getMessage());
        }
        // Returning the variable after the try lets the catch fall through with session still
        // null.
        return session;
    }
    
    /**
     * Returns false both when the database cannot be opened and when the delete throws, as well as
     * when the table call itself reports false.
     */
    public static boolean deleteSession(long sid) {
        try {
            DBTableSession dt = new DBTableSession(App.CONTEXT);
            if (!dt.open()) {
                return false;
            }
            SQLiteDatabase db = dt.getDB();
            // The static table call runs on the connection opened just above; its result is held
            // in r so close can run before it is returned.
            boolean r = DBTableSession.deleteSession(db, sid);
            dt.close();
            return r;
        } catch (Exception e) {
            LogTool.e("deleteSession:" + e.getMessage());
            return false;
        }
    }
    
    /**
     * Opens and closes its own database. Use the overload that takes a SQLiteDatabase when a
     * connection is already open.
     */
    public static Session getSession(long sid) {
        // Stays null when open fails, when loadSession throws, or when loadSession itself returns
        // null.
        Session session = null;
        try {
            DBTableSession dt = new DBTableSession(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            session = DBTableSession.loadSession(db, sid);
            dt.close();
        } catch (Exception e) {
            LogTool.e("getAllSessions:" + e.getMessage());
        }
        return session;
    }
    
    /**
     * Looks up one item by session id and item id over its own connection; iid is an int here
     * while other methods take long. Returns whatever loadItem gives, or null when the database
     * cannot be opened or the load throws.
     */
    public static Item getItem(long sid, int iid) {
        Item item = null;
        try {
            DBTableItem dt = new DBTableItem(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            item = DBTableItem.loadItem(db, sid, iid);
            dt.close();
        } catch (Exception e) {
            LogTool.e("getAllSessions:" + e.getMessage());
        }
        return item;
    }
    
    /**
     * Builds every Session with its template contents, items and item template contents attached.
     * The result comes from four table loads over one open database. Returns null if the session
     * table yields null or anything throws; missing child tables just leave sessions without those
     * children.
     */
    public static ArrayList<Session> getAllSessions() {
        // Created before the try so the catch block can also close it.
        DBTableSession dt = new DBTableSession(App.CONTEXT);
        try {
            ArrayList<Session> allSessions = null;
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            // The mark here and the TimeCost.get calls after each stage feed only the debug timing
            // logs.
            TimeCost.mark();
            allSessions = DBTableSession.loadAllDatas(db);
            // A null session list ends the load: no child table is read, and the null is returned
            // after closing.
            if (allSessions == null) {
                dt.close();
                return allSessions;
            }
            // count only presizes the map, which then holds one entry per distinct sid.
            final int count = allSessions.size();
            // Index by sid so the three child loads below can attach rows without scanning the
            // session list.
            Map<Long, Session> mapSessions = new HashMap<Long, Session>(count);
            // If two sessions share a sid, the later one takes the map entry, so the earlier one
            // gets no children attached.
            for (Session session: allSessions) {
                mapSessions.put(session.sid, session);
            }
            LogTool.d("Load Session:" + TimeCost.get());
            
            ArrayList<SessionTemplateContent> sessionTemplateContents = DBTableSessionTemplateContent.loadAllDatas(db);
            if (sessionTemplateContents != null) {
                Session session = null;
                // The last matched session is cached, so rows already grouped by sid need one map
                // lookup per group. Unordered rows still attach correctly, only with more lookups.
                // Rows whose sid has no session are logged and skipped.
                for (SessionTemplateContent sessionContent: sessionTemplateContents) {
                    if (session == null || session.sid != sessionContent.sid) {
                        session = mapSessions.get(sessionContent.sid);
                        if (session == null) {
                            LogTool.d("This session template content has no related session data:" + sessionContent.sid);
                            continue;
                        }
                    }
                    // A session receives its template contents in the order the table returned
                    // them.
                    session.addTemplateContent(sessionContent);
                }
            }
            LogTool.d("Load Session Template Content:" + TimeCost.get());
            
            // Items attach in the order the table returns them; addItem is called once per row
            // with no duplicate check here.
            ArrayList<Item> items = DBTableItem.loadAllDatas(db);
            // A null item list skips just this stage; sessions are still returned, only without
            // items.
            if (items != null) {
                Session session = null;
                for (Item item: items) {
                    // Example: for rows with sids 5, 5, 7, 5 the map is consulted three times, at
                    // the first 5, at 7 and at the last 5, since only a change of sid triggers a
                    // lookup.
                    if (session == null || session.sid != item.sid) {
                        session = mapSessions.get(item.sid);
                        if (session == null) {
                            LogTool.d("This session template content has no related session data:" + item.sid);
                            continue;
                        }
                    }
                    session.addItem(item);
                }
            }
            LogTool.d("Load Item:" + TimeCost.get());
            
            // These rows are handed to their owning Session by sid; nothing here matches them to a
            // particular Item.
            ArrayList<ItemTemplateContent> itemTemplateContents = DBTableItemTemplateContent.loadAllDatas(db);
            if (itemTemplateContents != null) {
                Session session = null;
                for (ItemTemplateContent itemTemplateContent: itemTemplateContents) {
                    if (session == null || session.sid != itemTemplateContent.sid) {
                        session = mapSessions.get(itemTemplateContent.sid);
                        if (session == null) {
                            LogTool.d("This session template content has no related session data:" + itemTemplateContent.sid);
                            continue;
                        }
                    }
                    session.addItemTemplateContent(itemTemplateContent);
                }
            }
            LogTool.d("Load Item Template Content:" + TimeCost.get());
            
            // Closing waits until all four loads are done because every stage reads through the
            // same db.
            dt.close();
            return allSessions;
        } catch (Exception e) {
            LogTool.e("getAllSessions:" + e.getMessage());
            dt.close();
            return null;
        }
    }
    
    /**
     * Room names come from the session table, not the room table.
     */
    public static ArrayList<String> getAllSessionRooms() {
        try {
            ArrayList<String> rooms = null;
            DBTableSession dt = new DBTableSession(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            // The result of getAllRooms, null included, is passed back as is.
            rooms = DBTableSession.getAllRooms(db);
            dt.close();
            return rooms;
        } catch (Exception e) {
            LogTool.e("getAllRooms:" + e.getMessage());
            return null;
        }
    }

    /* ****************************************************************************************
     * public interface related to conference                                         *
     * ****************************************************************************************/
    public static Conference getConference() {
        // No try here, so an exception from DBTableConference reaches the caller instead of
        // becoming null.
        return DBTableConference.getConference();
    }
    
    /* ****************************************************************************************
     * public interface related to template of conference                                   *
     * ****************************************************************************************/
    public ConferenceTemplate getConferenceTemplates() {
        // An instance method, unlike the rest of the class, so calling it needs a DBCall object;
        // it asks ConferenceTemplate directly and opens no table.
        return ConferenceTemplate.getTemplate();
    }
    
    /* ****************************************************************************************
     * public interface related to Room                                                     *
     * ****************************************************************************************/
    public static Room getRoomInfo(String title, boolean loadPosition, boolean loadFloorPlan, boolean loadBuilding) {
        // A null title returns null before any database is opened.
        if (title == null) {
            return null;
        }
        // Created before the try so the catch can close it too.
        DBTableRoom dt = new DBTableRoom(App.CONTEXT);
        try {
            Room room = null;
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            // Matched by title; getRoom below does the same work keyed by rid.
            room = DBTableRoom.getRoom(db, title);
            if (room != null) {
                // loadRoom is false because the room is already in hand; position.room is set
                // below so room and position point at each other.
                Position position = loadPosition(db, room.pid, false, loadPosition, loadFloorPlan, loadBuilding);
                // Without a position the room is returned bare, with position, floor plan and
                // building left as getRoom loaded them.
                if (position != null) {
                    position.room = room;
                    room.position = position;
                    // The room's floor plan and building are copied from the position. They stay
                    // null when the matching flag was false or the lookup chain broke.
                    room.floorPlan = position.floorPlan;
                    room.building = position.building;
                }
            }
            dt.close();
            return room;
        } catch (Exception e) {
            LogTool.e("getRoomInfo:" + e.getMessage());
            dt.close();
            return null;
        }
    }

    /**
     * Same as getRoomInfo but keyed by rid, and always loads position, floor plan and building.
     */
    public static Room getRoom(long rid) { 
        try {
            Room room = null;
            DBTableRoom dt = new DBTableRoom(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            // Unlike getRoomInfo there is no null check to make first, since rid is a primitive.
            room = DBTableRoom.getRoom(db, rid);
            if (room != null) {
                // Flags are loadRoom false, then loadPosition, loadFloorPlan and loadBuilding
                // true, so the whole chain is read while the room already in hand is not looked up
                // again.
                Position position = loadPosition(db, room.pid, false, true, true, true);
                if (position != null) {
                    position.room = room;
                    room.position = position;
                    room.floorPlan = position.floorPlan;
                    room.building = position.building;
                }
            }
            dt.close();
            return room;
        } catch (Exception e) {
            LogTool.e("getRoomInfo:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * The room table helper is only used to open the database; loadRoom is true so the position
     * comes back with its room.
     */
    public static Position getPosition(long pid) {
        try {
            Position position = null;
            DBTableRoom dt = new DBTableRoom(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            // All three load flags are true, so the position is read, then its floor plan through
            // fpid and its building through the plan's bid when each resolves.
            position = loadPosition(db, pid, true, true, true, true);
            dt.close();
            return position;
        } catch (Exception e) {
            LogTool.e("getPosition:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Loads a position by pid with optional room, floor plan and building. Nothing is read when
     * loadPosition, loadFloorPlan and loadBuilding are all false, and the result is then null. The
     * room is looked up only after the position is found.
     */
    private static Position loadPosition(SQLiteDatabase db, long pid, 
            boolean loadRoom, boolean loadPosition, boolean loadFloorPlan, boolean loadBuilding) {
        Position position = null;
        // Example: getRoomInfo(title, false, true, false) still reads the position because
        // loadFloorPlan is set, then reads only its floor plan; getRoomInfo also links that
        // position to the room even though loadPosition was false.
        if (loadBuilding || loadFloorPlan || loadPosition) {
            position = DBTablePosition.getPosition(db, pid);
        }
        // loadRoom has effect only when a position was found; a pid with no position gives neither
        // position nor room.
        if (position != null) {
            if (loadRoom) {
                // The room is found through the same pid that selected the position, and this
                // assignment replaces any room the position held.
                position.room = DBTableRoom.getRoomByPid(db, pid);
            }
        }
        // Called even when position is null; the helper then returns null at once.
        position = loadFloorPlanAndBuildingForPosition(db, position, loadFloorPlan, loadBuilding);
        return position;
    }
    
    /**
     * The floor plan is read whenever either flag is set, because the building is found through
     * the floor plan's bid. No floor plan means no building. Both fields are always overwritten,
     * with null when not loaded.
     */
    private static Position loadFloorPlanAndBuildingForPosition(SQLiteDatabase db, Position position, 
            boolean loadFloorPlan, boolean loadBuilding) {
        if (position == null) {
            return null;
        }
        FloorPlan fp = null;
        Building building = null;
        if (position != null) {
            if (loadBuilding || loadFloorPlan) {
                // Example: loadFloorPlan false with loadBuilding true still reads the floor plan
                // to reach its bid, and that plan is then stored on position.floorPlan as well.
                fp = DBTableFloorPlan.getFloorPlan(db, position.fpid);
            }
            if (fp != null) {
                // The building is read only when loadBuilding is set and the floor plan resolved;
                // its bid comes from fp, not from the position.
                if (loadBuilding) {
                    building = DBTableBuilding.getBuilding(db, fp.bid);
                }
            }
        }
        position.floorPlan = fp;
        position.building = building;
        return position;
    }
    
    /**
     * Reads one floor plan by fpid over its own connection and, when loadBuilding is set and the
     * plan was found, attaches its building through fp.bid. Returns null when the database cannot
     * be opened or anything throws.
     */
    public static FloorPlan getFloorPlan(long fpid, boolean loadBuilding) {
        try {
            FloorPlan fp = null;
            DBTableFloorPlan dt = new DBTableFloorPlan(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            fp = DBTableFloorPlan.getFloorPlan(db, fpid);
            // When the plan is not found, no building lookup happens and that result is returned
            // as is.
            if (fp != null) {
                if (loadBuilding) {
                    fp.building = DBTableBuilding.getBuilding(db, fp.bid);
                }
            }
            dt.close();
            return fp;
        } catch (Exception e) {
            LogTool.e("getRoomInfo:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Pass-through to the session table for the given time bounds; null when the database cannot
     * be opened or the query throws.
     */
    public static ArrayList<TimeDuration> getSessionTimes(long startTimeMin, long endTimeMax) {
        try {
            ArrayList<TimeDuration> r = null;
            DBTableSession dt = new DBTableSession(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            // The two bounds are passed through in the same order; how they are compared against
            // session times is left to the table.
            r = DBTableSession.getSessionTimes(db, startTimeMin, endTimeMax);
            dt.close();
            return r;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Subscriptions are filtered by the current account's cid from AccountManager as well as by
     * sid.
     */
    public static ArrayList<UserSubscribe> getUserSubscribeBySid(long sid) {
        try {
            ArrayList<UserSubscribe> rList = null;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            // The cid is read from AccountManager at call time, so the same sid can match
            // different rows after the account changes.
            rList = DBTableUserSubscribe.getUserSubsribe(db, AccountManager.getCid(), sid);
            dt.close();
            return rList;
        } catch (Exception e) {
            LogTool.e("getUserSubsribes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Covers the whole calendar day of starttime. Only year, month and day are kept, so the time
     * of day is dropped. The window is st to st + 86,400,000 ms (24 * 3600 * 1000). Goes through
     * DBCall rather than the overload below.
     */
    public static ArrayList<UserSubscribe> getUserSubscribesByTime(MyDate starttime) {
        MyDate dayStart = new MyDate(starttime.getYear(), starttime.getMonth(), starttime.getDay());
        long st = dayStart.getTime();
        // 24 * 3600 * 1000 is 86,400,000, computed in int arithmetic; it fits well below
        // Integer.MAX_VALUE (2,147,483,647), and adding it to the long st widens it, so nothing
        // overflows.
        long et = st + 24 * 3600 * 1000;
        return DBCall.getUserSubscribesByTime(st, et);
    }
    
    /**
     * Unlike getUserSubscribeBySid, this and the room and full-list queries below pass no account
     * cid, so no cid filter is applied from here.
     */
    public static ArrayList<UserSubscribe> getUserSubscribesByTime(long startTimeMin, long endTimeMax) {
        try {
            ArrayList<UserSubscribe> rList = null;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            rList = DBTableUserSubscribe.getUserSubscribesByTime(db, startTimeMin, endTimeMax);
            dt.close();
            return rList;
        } catch (Exception e) {
            LogTool.e("getUserSubsribes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * room is passed to the table as given, with no null or empty check here.
     */
    public static ArrayList<UserSubscribe> getUserSubscribesByRoom(String room) {
        try {
            ArrayList<UserSubscribe> rList = null;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            rList = DBTableUserSubscribe.getUserSubscribesByRoom(db, room);
            dt.close();
            return rList;
        } catch (Exception e) {
            LogTool.e("getUserSubsribes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Every row the table returns comes back, with no cid, time or room filter applied here.
     */
    public static ArrayList<UserSubscribe> getUserSubscribesAll() {
        try {
            ArrayList<UserSubscribe> rList = null;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            rList = DBTableUserSubscribe.getUserSubscribesAll(db);
            dt.close();
            return rList;
        } catch (Exception e) {
            LogTool.e("getUserSubsribes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * The subscription is stored under the current account's cid with the enable flag true.
     * alerttime is passed through unchanged.
     */
    public static boolean subscribe(long sid, long iid, String token, long alerttime) {
        try {
            boolean r = false;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return false;
            }
            SQLiteDatabase db = dt.getDB();
            if (iid < 0) {
                r = DBTableUserSubscribe.subscribe(db, AccountManager.getCid(), sid, iid, token, alerttime, true);
            } else {
                r = DBTableUserSubscribe.subscribe(db, AccountManager.getCid(), sid, iid, token, alerttime, true);
            }
            dt.close();
            
            return r;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return false;
        }
    }
    
    /**
     * Unsubscribing uses the same table call as subscribe, with alerttime -1 and the enable flag
     * false.
     */
    public static boolean unsubscribe(long sid, long iid, String token) {
        try {
            boolean r = false;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return false;
            }
            SQLiteDatabase db = dt.getDB();
            r = DBTableUserSubscribe.subscribe(db, AccountManager.getCid(), sid, iid, token, -1, false);
            dt.close();

            return r;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return false;
        }
    }
    
    /**
     * Applies to every subscription of the session for this cid and token, not one item.
     */
    public static boolean unsubscribeAll(long sid, String token) {
        try {
            boolean r = false;
            DBTableUserSubscribe dt = new DBTableUserSubscribe(App.CONTEXT);
            if (!dt.open()) {
                return false;
            }
            SQLiteDatabase db = dt.getDB();
            // As in subscribe and unsubscribe, the cid is taken from AccountManager at call time.
            r = DBTableUserSubscribe.unsubscribeAll(db, AccountManager.getCid(), sid, token);
            dt.close();
            
            return r;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return false;
        }
    }

    /**
     * Stores a user-created session and subscribes the current token to it. Returns the same
     * Session object with its sid assigned, or null on any failure.
     */
    public static Session insertACustomizedSession(Session session, MyDate alerttime) {
        try {
            DBTableSession dt = new DBTableSession(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            // The new sid is one below the smallest existing sid, so it cannot collide with a
            // stored one. For example, a minimum of 3 gives 2, and a minimum of -4 gives -5.
            // session.sid is overwritten before the insert, so any sid the caller set is ignored.
            long minSid = DBTableSession.getMinSid(db);
            session.sid = minSid - 1;
            // The caller must have set session.cid, since the subscription built next copies it
            // rather than reading the account's cid.
            boolean r = DBTableSession.insert(db, session);
            // A failed session insert returns before the subscription step is tried.
            if (!r) {
                LogTool.e("fail to insert A Customized Session: 1");
                dt.close();
                return null;
            }
            // iid -1 makes this a subscription to the session itself rather than to one of its
            // items.
            UserSubscribe us = new UserSubscribe(session.cid, session.sid, -1, AccountManager.getToken(),
                    true, new MyDate(), alerttime, false);
            // The session row must exist first because the subscription refers to its sid. A
            // failure here returns null even though the session row was already inserted.
            r = DBTableUserSubscribe.insert(db, us);
            if (!r) {
                LogTool.e("fail to insert A Customized Session: 2");
                dt.close();
                return null;
            }
            // Both inserts share one connection, which is closed only once the second has
            // finished.
            dt.close();
            return session;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Searches sessions, session template contents, items and item template contents for the
     * words. Results are merged into one list sorted by start time. The same mapDatas is passed to
     * all four add calls, so each call sees the entries of the earlier ones. The four counts only
     * feed the debug log.
     */
    public static ArrayList<SessionOrItem> searchConferenceProgram(String words) {
        DBTableSession dt = new DBTableSession(App.CONTEXT);
        try {
            ArrayList<SessionOrItem> all = null;
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            int sessionsAdded = 0;
            int sessionContentsAdded = 0;
            int itemsAdded = 0;
            int itemContentsAdded = 0;
            all = new ArrayList<SessionOrItem>();
            // The key map is shared by all four add calls; what goes into each String key and how
            // a repeat is treated are decided by addSearchSessions and addSearchItems.
            Map<String, SessionOrItem> mapDatas = new HashMap<String, SessionOrItem>();
            ArrayList<Session> sessions = DBTableSession.searchSessions(db, words);
            sessionsAdded = DBTableSession.addSearchSessions(all, mapDatas, sessions);
            // Template-content matches come back as Session objects, so they merge through the
            // same addSearchSessions as direct session matches.
            sessions = DBTableSessionTemplateContent.searchSessions(db, words);
            sessionContentsAdded = DBTableSession.addSearchSessions(all, mapDatas, sessions);
            ArrayList<Item> items = DBTableItem.searchItems(db, words);
            itemsAdded = DBTableItem.addSearchItems(all, mapDatas, items);
            // Likewise, item template-content matches come back as Item objects and merge through
            // addSearchItems.
            items = DBTableItemTemplateContent.searchItems(db, words);
            itemContentsAdded = DBTableItem.addSearchItems(all, mapDatas, items);
            LogTool.d("Search conference program:" + sessionsAdded + "-" + sessionContentsAdded + "-" + itemsAdded + "-" + itemContentsAdded);
            // Sorting happens once, after all four sources are merged, so the order does not
            // depend on which source matched.
            Collections.sort(all, new SessionOrItemStartTimeComparator());
            dt.close();
            return all;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            dt.close();
            return null;
        }
    }
    
    /**
     * Returns buildings first, then positions, then rooms, each in table order. A source that
     * yields null is skipped. The list is empty, not null, when nothing matches.
     */
    public static ArrayList<BuildingOrPositionOrRoom> searchBuildingOrRoom(String words) {
        try {
            ArrayList<BuildingOrPositionOrRoom> all = null;
            // The building helper only opens the database; all three searches then share that one
            // connection.
            DBTableBuilding dt = new DBTableBuilding(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            int buildingCount = 0;
            int positionCount = 0;
            int roomCount = 0;
            // Each search gets the same words; a null result leaves its count at 0, which keeps
            // the capacity sum below correct.
            ArrayList<Building> buildings = DBTableBuilding.search(db, words);
            if (buildings != null) {
                buildingCount = buildings.size();
            }
            ArrayList<Position> positions = DBTablePosition.search(db, words);
            if (positions != null) {
                positionCount = positions.size();
            }
            ArrayList<Room> rooms = DBTableRoom.search(db, words);
            if (rooms != null) {
                roomCount = rooms.size();
            }
            // Capacity is the exact total of the three non-null results, so the addAll calls below
            // do not need to grow the list.
            all = new ArrayList<BuildingOrPositionOrRoom>(buildingCount + positionCount + roomCount);
            // Example: 2 buildings, a null position result and 3 rooms give capacity 5 and a list
            // of the 2 buildings followed by the 3 rooms.
            if (buildings != null) {
                all.addAll(buildings);
            }
            if (positions != null) {
                all.addAll(positions);
            }
            if (rooms != null) {
                all.addAll(rooms);
            }
            dt.close();
            return all;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Same merge and sort as searchConferenceProgram, but each source is limited to subscribed
     * entries.
     */
    public static ArrayList<SessionOrItem> searchMyProgram(String words) {
        try {
            ArrayList<SessionOrItem> all = null;
            DBTableSession dt = new DBTableSession(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            
            int sessionsAdded = 0;
            int sessionContentsAdded = 0;
            int itemsAdded = 0;
            int itemContentsAdded = 0;
            all = new ArrayList<SessionOrItem>();
            // A fresh map and list per call, so nothing carries over from an earlier search.
            Map<String, SessionOrItem> mapDatas = new HashMap<String, SessionOrItem>();
            ArrayList<Session> sessions = DBTableSession.searchSessionsSubscribed(db, words);
            // Sessions first, then template contents, items and item template contents, the same
            // order as searchConferenceProgram, so the shared map sees entries in that order.
            sessionsAdded = DBTableSession.addSearchSessions(all, mapDatas, sessions);
            sessions = DBTableSessionTemplateContent.searchSessionsSubscribed(db, words);
            sessionContentsAdded = DBTableSession.addSearchSessions(all, mapDatas, sessions);
            ArrayList<Item> items = DBTableItem.searchItemsSubscribed(db, words);
            itemsAdded = DBTableItem.addSearchItems(all, mapDatas, items);
            items = DBTableItemTemplateContent.searchItemsSubscribed(db, words);
            itemContentsAdded = DBTableItem.addSearchItems(all, mapDatas, items);
            LogTool.d("Search conference program:" + sessionsAdded + "-" + sessionContentsAdded + "-" + itemsAdded + "-" + itemContentsAdded);
            Collections.sort(all, new SessionOrItemStartTimeComparator());
            dt.close();
            return all;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return null;
        }
    }
    
    /**
     * Returns buildings with their rooms attached. Null if the building table yields null.
     * Buildings are returned without rooms if the room table yields null.
     */
    public static ArrayList<Building> getAllBuildings() {
        try {
            ArrayList<Building> buildings = null;
            DBTableBuilding dt = new DBTableBuilding(App.CONTEXT);
            if (!dt.open()) {
                return null;
            }
            SQLiteDatabase db = dt.getDB();
            buildings = DBTableBuilding.getAllBuildings(db);
            if (buildings == null) {
                dt.close();
                return null;
            }
            // All rooms are read in one query and grouped in memory below, rather than queried per
            // building.
            ArrayList<Room> rooms = DBTableRoom.getAllRooms(db);
            if (rooms == null) {
                dt.close();
                return buildings;
            }
            // Null buildings are left out of the map, and rooms whose bid matches no building are
            // dropped, so every attached room belongs to a listed building.
            Map<Long, Building> buildingMap = new HashMap<Long, Building>(buildings.size());
            // If two buildings share a bid, the later one takes the map slot and receives every
            // room with that bid.
            for (Building b: buildings) {
                if (b != null) {
                    buildingMap.put(b.bid, b);
                }
            }
            // Example: buildings 1 and 2 with rooms of bid 1, 1 and 9 leave building 1 with two
            // rooms, building 2 with none, and drop the bid-9 room.
            for (Room r: rooms) {
                if (r != null) {
                    Building b = buildingMap.get(r.bid);
                    if (b != null) {
                        b.addRoom(r);
                    }
                }
            }
            dt.close();
            // The list keeps the building table's order; attaching rooms does not reorder it.
            return buildings;
        } catch (Exception e) {
            LogTool.e("getSessionTimes:" + e.getMessage());
            return null;
        }
    }
    
    /* ****************************************************************************************
     * public interface related to floor plan                                                 *
     * ****************************************************************************************/
    public static ArrayList<FloorPlan> getFloorPlansInBuilding(long bid) {
        // Plain pass-through: the table class opens and closes its own database, and any exception
        // it throws reaches the caller.
        return DBTableFloorPlan.getAllFloolPlansInBuilding(bid);
    }
    
    /**
     * Returns positions for one floor plan id as the table gives them; no floor plan or building
     * is attached here, unlike getPosition.
     */
    public static ArrayList<Position> getAllPositionsInFloorPlan(long fpid) {
        return DBTablePosition.getAllPositionsInFloorPlan(fpid);
    }
    
    /* ****************************************************************************************
     * public interface related to Position                                                     *
     * ****************************************************************************************/
    public static ArrayList<Position> getAllPositions() {
        // Also a direct pass-through, with no filtering by cid or floor plan here.
        return DBTablePosition.getAllPositions();
    }

    /* ****************************************************************************************
     * public interface related to Social Media                                                     *
     * ****************************************************************************************/
    public static ArrayList<SocialMedia> getAllSocialMedias() {
        // Direct pass-through with the same exception behaviour as the other table calls in this
        // section.
        return DBTableSocialMedia.getAllSocialMedias();
    }
    
    /* ****************************************************************************************
     * public interface related to News                                                     *
     * ****************************************************************************************/
    public static News getNews(long nid) {
        // Single-entry lookup by nid; the overload below pages through entries from startnid.
        return DBTableNews.getNews(nid);
    }
    
    public static ArrayList<News> getNews(long startnid, int count) {
        // startnid and count are handed over unchecked; the table decides the range and order.
        return DBTableNews.getNews(startnid, count);
    }
    
    public static ArrayList<News> searchNews(String searchwords, int maxCount) {
        // maxCount is passed as given; the search itself runs in DBTableNews.
        return DBTableNews.search(searchwords, maxCount); 
    }
    
    /* ****************************************************************************************
     * public interface related to Notification                                                     *
     * ****************************************************************************************/
    public static Notification getNotification(long nid) {
        // Looks up one notification by nid; a missing entry gives whatever the table returns.
        return DBTableNotification.getNotification(nid);
    }
    
    /**
     * Same paging arguments as getNews, against the notification table.
     */
    public static ArrayList<Notification> getNotifications(long startnid, int count) {
        return DBTableNotification.getNotifications(startnid, count);
    }
    
    public static ArrayList<Notification> searchNotifications(String searchwords, int maxCount) {
        // Like searchNews, maxCount is handed over as given.
        return DBTableNotification.search(searchwords, maxCount); 
    }
    
    /* ****************************************************************************************
     * public interface related to Contact                                                     *
     * ****************************************************************************************/
    public static ArrayList<Contact> getAllContacts() {
        // Full list from the contact table; no cid argument is taken.
        return DBTableContact.getAllContacts();
    }
    
    /* ****************************************************************************************
     * public interface related to UrlHistory                                                     *
     * ****************************************************************************************/
    public static ArrayList<UrlHistory> getAllUrlHistories() {
        // Full history as the table returns it; getUrlHistory below reads a single entry.
        return DBTableUrlHistory.getAllUrlHistories();
    }
    public static UrlHistory getUrlHistory(String url) {
        // Looked up by the URL string itself; deleteUrlHistory uses the same key.
        return DBTableUrlHistory.getUrlHistory(url);
    }
    
    public static boolean addUrlHistory(UrlHistory urlHistory) {
        // The table's success flag is returned unchanged.
        return DBTableUrlHistory.addUrlHistory(urlHistory);
    }
    
    public static boolean deleteUrlHistory(String url) {
        // Removes by URL string; the boolean is returned unchanged.
        return DBTableUrlHistory.deleteUrlHistory(url);
    }
    
    /* ****************************************************************************************
     * public interface related to Page                                                     *
     * ****************************************************************************************/
    public static Page getPage(long cid) {
        // Takes the conference id directly rather than reading it from AccountManager.
        return DBTablePage.getPage(cid);
    }
    
    /* ****************************************************************************************
     * public interface related to WifiData and WifiPosition                                *
     * ****************************************************************************************/
    public static boolean storeWifiResults(WifiScanBatchData scanBatchData) {
        // The whole scan batch goes to the table in one call, and its boolean comes back
        // unchanged.
        return DBTableWifiDataAndPosition.storeWifiResults(scanBatchData);
    }
    
    /**
     * return all WifiPosition on some floor plan
     * @param cid
     */
    public static ArrayList<WifiPosition> getWifiPositions(long cid, long fpid) {
        // Both the conference id and the floor plan id go to the table query.
        return DBTableWifiDataAndPosition.getWifiPositions(cid, fpid);
    }
    
    public static WifiPosition getWifiPositionWithMaxLevel(long cid, String bssid) {
        // bssid picks the access point within conference cid; how the maximum level is found is
        // left to the table class.
        return DBTableWifiDataAndPosition.getWifiPositionWithMaxLevel(cid, bssid);
    }
    
    public static ArrayList<WifiData> getSameWifiDatasWithMaxLevel(long cid, String bssid, int count) {
        // count is passed unchanged to the table call.
        return DBTableWifiDataAndPosition.getSameWifiDatasWithMaxLevel(cid, bssid, count);
    }
    
    /**
     * delete the data in WifiData with related pid, and also delete the data in WifiPosition
     * @param wifiPosition
     */
    public static boolean deleteWifiPosition(WifiPosition wifiPosition) {
        return DBTableWifiDataAndPosition.deleteWifiPosition(wifiPosition);
    }
    
    /**
     * load WifiData from related table for position
     * @param wifiPosition
     */
    public static ArrayList<WifiData> getWifiDatas(WifiPosition wifiPosition) {
        return DBTableWifiDataAndPosition.getWifiDatas(wifiPosition);
    }
    
    public static ArrayList<WifiData> getAllWifiDatas(long cid) {
        // Scoped to one conference by cid, as is getAllWifiPositions below.
        return DBTableWifiDataAndPosition.getAllWifiDatas(cid);
    }
    
    public static ArrayList<WifiPosition> getAllWifiPositions(long cid) {
        return DBTableWifiDataAndPosition.getAllWifiPositions(cid);
    }

    public static boolean clearWifiDataAndPosition() {
        // Takes no cid, so this call does not limit the clear to one conference.
        return DBTableWifiDataAndPosition.clearWifiDataAndPosition();
    }
    
    /* ****************************************************************************************
     * public interface related to SETTING                                                     *
     * ****************************************************************************************/
    public static boolean storeSettingPush(boolean enablePush) {
        // Stored under the key push; getSettingPush reads the same key back.
        return DBTableSetting.storeSetting("push", enablePush);
    }
    
    /**
     * The push setting defaults to true when nothing is stored.
     */
    public static boolean getSettingPush() {
        return DBTableSetting.getSetting("push", true);
    }
    
    public static boolean storeNotifyCountTime(long ts) {
        // The timestamp is stored as its decimal string and parsed back in getNotifyCountTime.
        return DBTableSetting.storeSetting("notify_count_time", String.valueOf(ts));
    }
    
    /**
     * Returns Long.MIN_VALUE when nothing is stored or the stored text is not a valid long, so any
     * real timestamp compares as later.
     */
    public static long getNotifyCountTime() {
        long time = Long.MIN_VALUE;
        // Read as text with null as the default, so a missing entry arrives as null and parsing is
        // skipped.
        String string = DBTableSetting.getSetting("notify_count_time", null);
        if (string != null) {
            try {
                // Example: a stored "12345" parses to 12345, while text such as "abc" or a value
                // past the long range throws NumberFormatException, which the empty catch
                // swallows, leaving Long.MIN_VALUE.
                time = Long.valueOf(string);
            } catch (Exception e) {
            }
        }
        return time;
    }
}
