/*
 * Keeps lazy static caches of session data loaded through DBCall: room names, all sessions with a
 * sid lookup map, sessions grouped by room, and sessions split by day. Each cache is filled on
 * first use and reused until clearAllCache resets every field, so the next access reloads from the
 * database. A null database result is not cached and is fetched again on the next call.
 * getSessionGroupsBySessions merges the chosen rooms' sessions by start time and then folds runs
 * of same-time sessions into SessionGroup entries for display.
 */
package com.test.conf.data;

import com.test.conf.DBCall;
import com.test.conf.db.data.ConferenceTemplate;
import com.test.conf.db.data.ItemTemplate;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionTemplate;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class SessionCache {

    /**
     * Null means no selection, in which case getSelectedSessionRooms falls back to all rooms.
     */
    private static ArrayList<String> mSelectedSessionRooms = null;
    private static ArrayList<String> mAllSessionRooms = null;

    private static ArrayList<Session> mAllSessions = null;
    /**
     * Built only inside getAllSessions and keyed by sid; null list entries are skipped.
     */
    private static HashMap<Long, Session> mMapAllSessions = null;
    private static HashMap<String, ArrayList<Session>> mAllSessionsInRoom = null;
    private static ArrayList<SessionsOnDay> mAllSessionsOnDays = null;

    private static ConferenceTemplate mConferenceTemplate = null;

    /**
     * Clearing also drops the selected rooms, so the selection reverts to all rooms.
     */
    public static void clearAllCache(){
        mAllSessionRooms = null;
        mAllSessions = null;
        mAllSessionsInRoom = null;
        mAllSessionsOnDays = null;
        mConferenceTemplate = null;
        mMapAllSessions = null;
        mSelectedSessionRooms = null;
    }

    public static ArrayList<String> getSelectedSessionRooms(){
        return mSelectedSessionRooms == null ? SessionCache.getAllSessionRooms() : mSelectedSessionRooms;
    }

    public static void setSelectedSessionRooms(ArrayList<String> selectedSessionRooms){
        mSelectedSessionRooms = selectedSessionRooms;
    }

    public static ArrayList<String> getAllSessionRooms() {
        if(mAllSessionRooms == null){
            mAllSessionRooms = DBCall.getAllSessionRooms();
        }
        int len = 0;
        if(mAllSessionRooms != null){
            len = mAllSessionRooms.size();
        }

        LogTool.d("getAllSessionRooms:"+ len);
        return mAllSessionRooms;
    }

    public static int getAllSessionRoomsSize(){
        ArrayList<String> allSessionRooms = getAllSessionRooms();
        return allSessionRooms == null ? 0 : allSessionRooms.size();
    }

    public static ArrayList<Session> getAllSessions() {
        if(mAllSessions == null){
            mAllSessions = DBCall.getAllSessions();
            if(mAllSessions != null){
                int len = mAllSessions.size();
                mMapAllSessions = new HashMap<Long, Session>(len);
                for (Session sessionTemp : mAllSessions) {
                    if(sessionTemp == null){

                    }else{
                        mMapAllSessions.put(sessionTemp.sid, sessionTemp);
                    }
                }
            }
        }
        return mAllSessions;
    }

    public static Session getSession(long sid){
        // Called for its side effect of building mMapAllSessions; a sid missing from the cache is
        // looked up in the database on every call.
        getAllSessions();
        Session session = null;
        if(mMapAllSessions != null){
            session = mMapAllSessions.get(sid);
        }
        if(session == null){
            session = DBCall.getSession(sid);
        }
        return session;
    }

    public static ArrayList<Session> getSessionsInRoomByLocations(String roomInput) {
        if(roomInput == null){
            return null;
        }
        try {
            ArrayList<Session> allSessions = getAllSessions();
            if (allSessions == null) {
                return null;
            }
            // Built once from every session, keyed by the exact room string; each room's list
            // keeps the order of getAllSessions, and the merge in getSessionGroupsBySessions
            // depends on that order.
            if (mAllSessionsInRoom == null) {

                mAllSessionsInRoom = new HashMap<String, ArrayList<Session>>(5);
                for (Session session : allSessions) {
                    String room = session.room;
                    ArrayList<Session> sessionsInThisRoom = mAllSessionsInRoom.get(room);
                    if (sessionsInThisRoom == null) {
                        sessionsInThisRoom = new ArrayList<Session>(10);
                        mAllSessionsInRoom.put(room, sessionsInThisRoom);
                    }
                    sessionsInThisRoom.add(session);
                }
            }
            return mAllSessionsInRoom.get(roomInput);
        } catch (Exception e) {
            LogTool.e("getSessionsInRoomByLocations:"+ e.getMessage());
        }
        return null;
    }

    public static ArrayList<SessionsOnDay> getSessionsInRoomsAtGlance(ArrayList<String> tmpRoomsInput) {
        if (tmpRoomsInput == null || tmpRoomsInput.size() == 0) {
            return null;
        }
        try {
            ArrayList<Session> allSessions = getAllSessions();
            if (allSessions == null || allSessions.size() == 0) {
                return null;
            }
            if (mAllSessionsOnDays == null) {
                // Sorting a clone leaves the shared cached list in database order for the other
                // methods.
                ArrayList<Session> sortedSessions = (ArrayList<Session>) allSessions.clone();
                Collections.sort(sortedSessions, new SessionStartDateRoomComparator());
                mAllSessionsOnDays = new ArrayList<SessionsOnDay>(3);
                // The comparator puts sessions of the same day next to each other, and each
                // session is compared with the first session of the current day; for example, Mon
                // 9:00, Mon 14:00, Tue 9:00 give two days holding 2 and 1 sessions.
                Session currentSession = sortedSessions.get(0);
                SessionsOnDay sessionsOnDay = new SessionsOnDay(currentSession.starttime);
                sessionsOnDay.addSession(currentSession);
                mAllSessionsOnDays.add(sessionsOnDay);

                int orgSize = sortedSessions.size();

                for (int i = 1; i < orgSize; i++) {
                    Session session = sortedSessions.get(i);
                    if (session.isSameDay(currentSession)) {
                        sessionsOnDay.addSession(session);
                    } else {
                        currentSession = session;
                        sessionsOnDay = new SessionsOnDay(currentSession.starttime);
                        sessionsOnDay.addSession(currentSession);
                        mAllSessionsOnDays.add(sessionsOnDay);
                    }
                }
            }


            // A HashSet makes room lookups cheap inside filter; the result has one entry per
            // cached day, in day order.
            HashSet<String> roomsInput = new HashSet<String>(tmpRoomsInput.size());
            for (String room : tmpRoomsInput) {
                roomsInput.add(room);
            }
            SessionsOnDay newSessionsOnDay;
            int myAllSessionsOnDaysSize = mAllSessionsOnDays.size();
            ArrayList<SessionsOnDay> result = new ArrayList<SessionsOnDay>(myAllSessionsOnDaysSize);
            for (SessionsOnDay sessionsOnDay : mAllSessionsOnDays) {
                newSessionsOnDay = sessionsOnDay.filter(roomsInput);
                result.add(newSessionsOnDay);
            }
            return result;
        } catch (Exception e) {
            LogTool.e("getSessionsInRoomsAtGlance:"+ e.getMessage());
        }
        return null;
    }

    public static ArrayList<Object> getSessionGroupsBySessions(ArrayList<String> selectedSessionRooms) {
        if (selectedSessionRooms == null || selectedSessionRooms.size() == 0) {
            return null;
        }
        try {
            // 初始化Group所用到的Sessions
            ArrayList<Session> allSessions = getAllSessions();
            if (allSessions == null || allSessions.size() == 0) {
                return null;
            }
            ArrayList<Session> mySessionsForBeMap;

            int selectedSessionRoomsSize = selectedSessionRooms.size();
            int allSessionRoomsSize = getAllSessionRoomsSize();
            // Equal counts are taken to mean that every room is selected, so the cached list is
            // used without merging.
            if(selectedSessionRoomsSize == allSessionRoomsSize){
                mySessionsForBeMap = allSessions;
            } else{
            // 注意: 合并多个房间的ArrayList时, 需要按开始时间的顺序
                int selectedlen = 0;
                // 只拿到有Session的这些
                ArrayList<ArrayList<Session>> selectedSessions = new ArrayList<ArrayList<Session>>(selectedSessionRoomsSize);
                ArrayList<Session> temp;
                // Rooms with no sessions are skipped, and selectedlen totals the sessions to
                // merge.
                for (String room : selectedSessionRooms) {
                    temp = getSessionsInRoomByLocations(room);
                    if(temp != null){
                        selectedSessions.add(temp);
                        selectedlen += temp.size();
                    }
                }
                int selectedSessionsSize = selectedSessions.size();
                if(selectedSessionsSize == 0){
                    return null;
                }
                // selectedIndex holds a read cursor for each room list and selectedSizes holds
                // that list's length, for a k-way merge.
                ArrayList<Integer> selectedIndex = new ArrayList<Integer>(selectedSessionsSize);
                ArrayList<Integer> selectedSizes = new ArrayList<Integer>(selectedSessionsSize);

                for (int i = 0; i < selectedSessionsSize; i++) {
                    selectedIndex.add(0);
                    selectedSizes.add(selectedSessions.get(i).size());
                }

                mySessionsForBeMap = new ArrayList<Session>(selectedlen);

                // Each pass takes the earliest head among the lists and advances that list's
                // cursor; for example, room A [9:00, 11:00] and room B [10:00] merge to A 9:00, B
                // 10:00, A 11:00.
                for (int i = 0; i < selectedlen; i++) {
                    int index = getLessStartTime(selectedSessionsSize, selectedSessions, selectedIndex, selectedSizes);
                    if(index < 0){
                        break;
                    }
                    ArrayList<Session> list = selectedSessions.get(index);
                    int indexInList = selectedIndex.get(index);
                    Session session = list.get(indexInList);
                    selectedIndex.set(index, indexInList+1);
                    mySessionsForBeMap.add(session);
                }
            }

            int mapSessionsSize = mySessionsForBeMap.size();

            if(mapSessionsSize == 0){
                return null;
            }

            ArrayList<Object> mapSessions = new ArrayList<Object>(mapSessionsSize);

            // Sessions are grouped while isSameTime holds between each session and the one before
            // it.
            Session currentSession = mySessionsForBeMap.get(0);
            // The current run of same-time sessions always holds at least the session that started
            // it.
            ArrayList<Session> sessionGroupList = new ArrayList<Session>(1);
            sessionGroupList.add(currentSession);
            // sameTimeSessionGroup
            int sameTimeSessionGroupIndex = 0;
            SessionGroup sessionGroup;
            Session session;
            // One session becomes a single-session group, and the concurrent index stays 0.
            if(mapSessionsSize == 1){
                // mySessionsForBeMap 长度为1 只要直接执行一遍就行
                sessionGroup  = new SessionGroup();
                sessionGroup.setSessions(sessionGroupList, sameTimeSessionGroupIndex);
                mapSessions.add(sessionGroup);
            }else{
                // Each session is compared with the one before it. For [A 9:00, B 9:00, C 10:00],
                // A and B form "Concurrent Session 1", added as the group and then A and B
                // themselves, and C becomes its own group.
                for (int i = 1; i < mapSessionsSize; i++) {
                    session = mySessionsForBeMap.get(i);
                    boolean isSameTime = currentSession.isSameTime(session);
                    currentSession = session;
                    boolean isTheEnd = (i+1 == mapSessionsSize);
                    if(!isSameTime || isTheEnd){
                        // At the end of the list, a session that matches the one before it joins
                        // the current run before the run is closed.
                        if(isSameTime){
                            sessionGroupList.add(session);
                        }
                        sessionGroup  = new SessionGroup();
                        int sameTimeSessionGroupIndexTemp = sessionGroup.setSessions(sessionGroupList, sameTimeSessionGroupIndex);
                        if(sameTimeSessionGroupIndexTemp < 0){
                            break;
                        }else{
                            mapSessions.add(sessionGroup);
                            // A changed index means the run held two or more sessions, so the
                            // individual sessions follow their group header in the output.
                            if(sameTimeSessionGroupIndexTemp != sameTimeSessionGroupIndex){
                                sameTimeSessionGroupIndex = sameTimeSessionGroupIndexTemp;
                                mapSessions.addAll(sessionGroupList);
                            }
                        }
                        sessionGroupList = new ArrayList<Session>(1);
                        // The session that broke the previous run starts the next one.
                        sessionGroupList.add(currentSession);
                        // The last session differed from the one before it, so it forms its own
                        // single-session group instead of being dropped.
                        if(isTheEnd && !isSameTime){
                            sessionGroup  = new SessionGroup();
                            sameTimeSessionGroupIndex = sessionGroup.setSessions(sessionGroupList, sameTimeSessionGroupIndex);
                            mapSessions.add(sessionGroup);
                        }
                    }else {
                        sessionGroupList.add(session);
                    }
                }
            }

            return mapSessions;
        } catch (Exception e) {
            LogTool.e("getSessionGroupsBySessions:"+ e.getMessage());
        }
        return null;
    }

    /**
     * Returns the list whose head under the cursor starts earliest by compareStartTime, or -1 when
     * every list is used up; a strict less-than keeps the earlier list on ties.
     */
    private static int getLessStartTime(int selectedSize, ArrayList<ArrayList<Session>> selectedSessions, ArrayList<Integer> selectedIndex, ArrayList<Integer> selectedSizes) {
        int index = -1;
        Session sessionResult = null;
        Session sessionTemp;
        int alIndex;
        ArrayList<Session> al;
        int alSize;
        for (int i = 0; i < selectedSize; i++) {
            alIndex = selectedIndex.get(i);
            alSize = selectedSizes.get(i);
            if(alIndex < alSize){
                al = selectedSessions.get(i);
                sessionTemp = al.get(alIndex);
                if(sessionResult == null){
                    sessionResult = sessionTemp;
                    index = i;
                } else if(sessionTemp != null){
                    if(sessionTemp.compareStartTime(sessionResult) < 0){
                        sessionResult = sessionTemp;
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    public static ConferenceTemplate getConferenceTemplate() {
        // A null template is not cached, so it is fetched again on each call.
        if(mConferenceTemplate == null){
            mConferenceTemplate = ConferenceTemplate.getTemplate();
        }
        return mConferenceTemplate;
    }

    /**
     * Returns null when no conference template is available; otherwise the lookup by stid goes to
     * the template.
     */
    public static SessionTemplate getSessionTemplate(long stid) {
        ConferenceTemplate conferenceTemplate = getConferenceTemplate();
        if(conferenceTemplate == null){
            return null;
        }else{
            return conferenceTemplate.getSessionTemplate(stid);
        }
    }

    public static ItemTemplate getItemTemplate(long itid) {
        ConferenceTemplate conferenceTemplate = getConferenceTemplate();
        if(conferenceTemplate == null){
            return null;
        }else{
            return conferenceTemplate.getItemTemplate(itid);
        }
    }

}
