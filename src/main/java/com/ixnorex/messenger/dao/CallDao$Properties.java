package com.ixnorex.messenger.dao;

import java.util.Date;

/**
 * Each entry's leading number is its cursor index in CallDao.readEntity, and its last string is
 * the column name from createTable. Field names differ from property names: IsOutgoing maps to
 * "isIncoming" and CallId maps to "duree".
 */
public class CallDao$Properties  {
	
    public final static de.greenrobot.a.f Id = new de.greenrobot.a.f(0, Long.class, "id", true, "_id");
    public final static de.greenrobot.a.f CallNumber = new de.greenrobot.a.f(1, String.class, "callerNum", false, "CALLER_NUM");
    public final static de.greenrobot.a.f IsOutgoing = new de.greenrobot.a.f(2, Boolean.class, "isIncoming", false, "IS_INCOMING");
    public final static de.greenrobot.a.f IsMissed = new de.greenrobot.a.f(3, Boolean.class, "answered", false, "ANSWERED");
    public final static de.greenrobot.a.f CallDate = new de.greenrobot.a.f(4, Date.class, "date", false, "DATE");
    public final static de.greenrobot.a.f IsVideo = new de.greenrobot.a.f(5, Boolean.class, "isChecked", false, "IS_CHECKED");
    public final static de.greenrobot.a.f CallId = new de.greenrobot.a.f(6, String.class, "duree", false, "DUREE");
}
