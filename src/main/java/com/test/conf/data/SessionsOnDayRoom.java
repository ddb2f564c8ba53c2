/*
 * Holds one room's sessions for a day and computes their span in minutes after midnight; the
 * static list form folds several rooms' spans into one, which SessionsOnDay uses per day.
 */
package com.test.conf.data;

import com.test.conf.db.data.Session;

import java.util.ArrayList;

/**
 * Sessions in a day, split by room
 */
public class SessionsOnDayRoom {
    public ArrayList<Session> sessions = new ArrayList<Session>(10);
    public MyDate date;
    public String room;

    public SessionsOnDayRoom(MyDate dateSession, String roomSession) {
        date = dateSession;
        room = roomSession;
    }

    /**
     * Guards a null list, although the field starts non-null.
     */
    public int getSessionSize() {
        return sessions == null ? 0 : sessions.size();
    }

    public Session getSession(int index) {
        if (index >= 0 && index < getSessionSize()) {
            return sessions.get(index);
        } else {
            return null;
        }
    }


    public void addSession(Session session) {
        sessions.add(session);
    }

    /**
     * Same merge as SessionsOnDay's: lowest start, highest end, and null when neither bound moved
     * off the invalid constants.
     */
    public static TimeDuration getStartAndEndTime(ArrayList<SessionsOnDayRoom> sodr) {
        if (sodr != null) {
            TimeDuration td = new TimeDuration();
            for (SessionsOnDayRoom sessionsOnDayRoom : sodr) {
                if (sessionsOnDayRoom != null) {
                    TimeDuration tdCur = sessionsOnDayRoom.getStartAndEndTime();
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

    /**
     * Start and end are tracked separately, so a session missing one time still counts toward the
     * other.
     */
    public TimeDuration getStartAndEndTime() {
        int sessionsSize = sessions.size();
        long s = TimeDuration.INVALID_START_TIME;
        long e = TimeDuration.INVALID_END_TIME;
        int sCur, eCur;
        Session session;
        for (int i = 0; i < sessionsSize; i++) {
            session = sessions.get(i);
            if (session.starttime != null) {
                // Minutes after midnight: 9:30 gives 9*60+30 = 570; with starts 9:30 and 8:45 the
                // smaller, 525, is kept.
                sCur = session.starttime.getHours() * 60 + session.starttime.getMinutes();
                if (s > sCur) s = sCur;
            }
            if (session.endtime != null) {
                eCur = session.endtime.getHours() * 60 + session.endtime.getMinutes();
                if (e < eCur) e = eCur;
            }
        }
        TimeDuration td;
        // Null only when no session had either time; if just one side was found, the other keeps
        // its invalid constant in the result.
        if (s == TimeDuration.INVALID_START_TIME && e == TimeDuration.INVALID_END_TIME) {
            td = null;
        } else {
            td = new TimeDuration();
            td.startTime = s;
            td.endTime = e;
        }
        return td;
    }

}
