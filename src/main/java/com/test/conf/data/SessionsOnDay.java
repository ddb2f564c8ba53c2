/*
 * Groups one day's sessions into per-room buckets and reports time spans. addSession routes each
 * session to the SessionsOnDayRoom whose room matches, creating buckets in first-seen order;
 * filter narrows a day to chosen rooms; the static getStartAndEndTime merges each day's range,
 * which SessionsOnDayRoom computes.
 */
package com.test.conf.data;

import com.test.conf.db.data.Session;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Sessions in a day, split by rooms
 */
public class SessionsOnDay {
    public MyDate date;
    /**
     * Rooms appear in the order their first session was added; each bucket holds only sessions
     * with the same room value, null included.
     */
    public ArrayList<SessionsOnDayRoom> sessionsOnDayRooms = new ArrayList<SessionsOnDayRoom>(3);

    public SessionsOnDay(MyDate dateSession) {
        date = dateSession;
    }

    public int getRoomsSize() {
        return sessionsOnDayRooms.size();
    }

    public SessionsOnDayRoom getSessionsOnDayRooms(int index) {
        if (index >= 0 && index < sessionsOnDayRooms.size()) {
            return sessionsOnDayRooms.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns "[null]" both for an out-of-range index and for a bucket whose room is null, so
     * callers cannot tell the two apart.
     */
    public String getRoom(int index) {
        if (index >= 0 && index < sessionsOnDayRooms.size()) {
            SessionsOnDayRoom sodr = sessionsOnDayRooms.get(index);
            if (sodr.room == null) {
                return "[null]";
            } else {
                return sodr.room;
            }
        } else {
            return "[null]";
        }
    }

    /**
     * The result shares the same SessionsOnDayRoom objects rather than copies; a null room is kept
     * only when the set contains null.
     */
    public SessionsOnDay filter(HashSet<String> roomsHashSet) {
        SessionsOnDay sodNow = new SessionsOnDay(date);
        for (SessionsOnDayRoom sodr : sessionsOnDayRooms) {
            if (roomsHashSet.contains(sodr.room)) {
                sodNow.sessionsOnDayRooms.add(sodr);
            }
        }

        return sodNow;
    }

    /**
     * A null room matches only a bucket with a null room; other rooms compare with equals; with no
     * match a new bucket is appended.
     */
    public void addSession(Session session) {
        for (SessionsOnDayRoom so : sessionsOnDayRooms) {
            if (so.room == null) {
                if (session.room == null) {
                    so.addSession(session);
                    return;
                } else {
                    continue;
                }
            } else {
                if (so.room.equals(session.room)) {
                    so.addSession(session);
                    return;
                } else {
                    continue;
                }
            }
        }
        SessionsOnDayRoom soNew = new SessionsOnDayRoom(date, session.room);
        soNew.addSession(session);
        sessionsOnDayRooms.add(soNew);
    }

    /**
     * Keeps the lowest start and highest end over all days; if both still equal the invalid
     * constants afterwards, null is returned, as for a null list.
     */
    public static TimeDuration getStartAndEndTime(ArrayList<SessionsOnDay> sod) {
        if (sod != null) {
            TimeDuration td = new TimeDuration();
            for (SessionsOnDay sessionsOnDay : sod) {
                if (sessionsOnDay != null) {
                    TimeDuration tdCur = SessionsOnDayRoom.getStartAndEndTime(sessionsOnDay.sessionsOnDayRooms);
                    if (tdCur != null) {
                        if (td.startTime > tdCur.startTime) td.startTime = tdCur.startTime;
                        if (td.endTime < tdCur.endTime) td.endTime = tdCur.endTime;
                    }
                }
            }
            if (td.startTime == TimeDuration.INVALID_START_TIME
                    && td.endTime == TimeDuration.INVALID_END_TIME) {
                td = null;
            }
            return td;
        } else {
            return null;
        }
    }

}
