/*
 * Checks how UserSubscribe rows tell a session subscription from an item subscription, and how the
 * static lookups search a list of them. A row with iid -1 stands for the whole session. The
 * lookups return a row only when it is subscribed, skip null entries and accept a null list.
 */
package com.test.conf.db.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class UserSubscribeTest {
	/**
	 * Every row shares the same fixed constructor arguments, so only sid, iid and the subscribe
	 * flag vary.
	 */
	private static UserSubscribe us(long sid, int iid, boolean subscribe) {
		return new UserSubscribe(4, sid, iid, "t", subscribe, null, null, false);
	}

	@Test
	public void sessionRowsHaveANegativeIidAndOnlySubscribedRowsCount() {
		UserSubscribe session5 = us(5, -1, true);
		UserSubscribe item51 = us(5, 1, true);
		UserSubscribe item52 = us(5, 2, false);
		UserSubscribe session6 = us(6, -1, false);
		// The list starts with null, so every lookup must step over null rows.
		ArrayList<UserSubscribe> all = new ArrayList<UserSubscribe>(Arrays.asList(null, item51, item52, session5, session6));

		assertTrue(session5.isThisSubscribeASession() && session5.subscribedAsSession());
		assertFalse(item51.isThisSubscribeASession() || item51.subscribedAsSession());
		assertFalse(session6.subscribedAsSession());

		assertSame(session5, UserSubscribe.isSessionSubsribed(all, 5));
		// Session 6 has a row, but it is not subscribed, so the lookup gives null.
		assertNull(UserSubscribe.isSessionSubsribed(all, 6));
		assertNull(UserSubscribe.isSessionSubsribed(null, 5));
		assertSame(item51, UserSubscribe.isItemSubsribed(all, 5, 1));
		// Item 2 of session 5 has a row, but it is not subscribed, so the lookup gives null.
		assertNull(UserSubscribe.isItemSubsribed(all, 5, 2));
		assertTrue(UserSubscribe.hasItemSubsribed(all, 5));
		// A subscribed session row does not count as a subscribed item, and item 2 is
		// unsubscribed, so the answer is false.
		assertFalse(UserSubscribe.hasItemSubsribed(new ArrayList<UserSubscribe>(Arrays.asList(session5, item52)), 5));
		assertFalse(UserSubscribe.hasItemSubsribed(all, 6));

		Session session = new Session();
		session.sid = 5;
		Item item = new Item();
		item.sid = 5;
		item.iid = 1;
		session.addItem(item);
		session5.session = session;
		item51.session = session;
		// getTextItem gives the Session itself for a session row and the matching Item of that
		// session for an item row. A row with no session attached gives null.
		assertSame(session, session5.getTextItem());
		assertSame(item, item51.getTextItem());
		assertNull(session6.getTextItem());
	}
}
