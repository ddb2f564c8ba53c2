/*
 * Lists every contact in orderid order through DBLoadAll without a caller-supplied database;
 * ConferenceBean replaces the table's rows.
 */
package com.test.conf.db;

import android.content.Context;

import com.test.conf.db.data.Contact;

import java.util.ArrayList;

/**
 * This class represents db table which is for contacts.
 */
public class DBTableContact extends ConfSqlAdapterBaseClass {
	public static final String TABLE_NAME = "Contact";

	public DBTableContact(Context con) {
		super(con);
	}
	
	/**
	 * all contacts in orderid order
	 */
	public static ArrayList<Contact> getAllContacts() {
		return DBLoadAll.loadAllDatas(TABLE_NAME, Contact.class, null, null, null, null, null, "orderid ASC");
	}
}
