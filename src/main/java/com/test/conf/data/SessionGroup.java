/*
 * Holds either one session in session, or a list of concurrent sessions in sessions with a
 * zero-based group number. setSessions chooses the form from the list size, and the getters take
 * title, date and time from the single session or from the first session of a group.
 */
package com.test.conf.data;

import com.test.conf.db.data.Session;
import com.test.conf.tool.TimeTool;

import java.util.ArrayList;

public class SessionGroup {

    public ArrayList<Session> sessions;
    public Session session;

    /**
     * -1 marks a single-session group and is the default.
     */
    int sameTimeSessionGroupIndex = -1;

    public boolean isGroupSession(){
        return sameTimeSessionGroupIndex >= 0;
    }

    public String getTitle() {
        if(session == null){
            if(sameTimeSessionGroupIndex < 0){

                return "[null]";
            }else{

                // The stored number is zero-based, so index 0 shows as "Concurrent Session 1".
                return "Concurrent Session "+ (sameTimeSessionGroupIndex+1);
            }
        }else{

            return session.getTitle();
        }
    }

    public MyDate getDate() {
        Session s = getSessionForDayAndTime();
        if(s == null){
            return null;
        }else{
            return s.starttime;
        }
    }

    public String getTime() {
        Session s = getSessionForDayAndTime();
        if(s == null){
            return null;
        }else{
            String shortStartTime = TimeTool.getLocalDateShortTime(s.starttime);
            String shortEndtime = TimeTool.getLocalDateShortTime(s.endtime);
            return shortStartTime +" - "+ shortEndtime;
        }
    }

    /**
     * A concurrent group has no single room, so this returns null.
     */
    public String getRoom() {
        return session == null ? null : session.room;
    }

    public Session getSessionForDayAndTime() {
        Session s = null;
        if (session == null) {
            if(sameTimeSessionGroupIndex >= 0){
                if(sessions != null && sessions.size() != 0){
                    s = sessions.get(0);
                }
            }
        } else {
            s = session;
        }
        return s;
    }

    /**
     * Returns -1 for a null or empty list, i unchanged for one session, and i+1 for several; for
     * example, i=2 with three sessions stores index 2 and returns 3, which tells the caller a
     * concurrent group was made.
     */
    public int setSessions(ArrayList<Session> ss, int i) {
        if(ss == null){
            i = -1;
        } else{
            int len = ss.size();
            if(len == 0){
                i = -1;
            } else if(len == 1){
                session = ss.get(0);
                sameTimeSessionGroupIndex = -1;
            } else {
                sessions = ss;
                sameTimeSessionGroupIndex = i;
                i++;
            }
        }
        return i;
    }

}
