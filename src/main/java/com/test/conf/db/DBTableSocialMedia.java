/*
 * Reads every SocialMedia row through DBLoadAll into SocialMedia objects, with no filter and no
 * explicit order. The Context constructor only hands the context on to the shared adapter base.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.SocialMedia;

import java.util.ArrayList;

/**
 * This class represents db table which is for social media links.
 */
public class DBTableSocialMedia extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "SocialMedia";

	public DBTableSocialMedia(Context con) {
		super(con);
	}
	
	public static ArrayList<SocialMedia> getAllSocialMedias() {
		return DBLoadAll.loadAllDatas(TABLE_NAME, SocialMedia.class, null, null);
	}
}
