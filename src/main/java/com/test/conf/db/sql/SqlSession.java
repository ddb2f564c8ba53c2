/*
 * Produces SQL text for conference sessions in two ways. sessionToSqlString serializes sessions
 * already held in memory, with their template contents and items. create emits a fixed sample
 * schedule after clearing the session, template, item and subscription tables. Both wrap their pr
 * calls in prStart and prEnd and return the text from prEnd.
 */
package com.test.conf.db.sql;

import com.test.conf.data.AccountManager;
import com.test.conf.db.data.Item;
import com.test.conf.db.data.ItemTemplateContent;
import com.test.conf.db.data.Session;
import com.test.conf.db.data.SessionTemplateContent;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.tool.LogTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class SqlSession extends SqlCreate
{

	/**
	 * Emits each session's row, then its session template contents, then each item followed by
	 * that item's template contents, with blank separators from prLine between groups.
	 */
	public static String sessionToSqlString(ArrayList<Session> s)
	{
		// A null list is logged and yields null. prStart is never called in that case, so no
		// output is begun.
		if (s == null)
		{
			LogTool.e("Sessions are null");
			return null;
		}
		else
		{
			prStart();
			for (Session se : s)
			{
				pr(se.thisToSql());
				
				// Null content or item maps are skipped, so a session without them still produces
				// its own row.
				HashMap<Integer, SessionTemplateContent> stcs = se.templateContents;
				if (stcs != null)
				{
					// HashMap values come back in no guaranteed order. Rows within one session may
					// therefore appear in any order, not sorted by key.
					Collection<SessionTemplateContent> stcv = stcs.values();
					for (SessionTemplateContent stc : stcv)
					{
						pr(stc.thisToSql());
					}
				}
				
				prLine();
				
				HashMap<Integer, Item> items = se.items;
				if (items != null )
				{
					Collection<Item> itemValues = items.values();
					for (Item item : itemValues)
					{
						pr(item.thisToSql());
						
						HashMap<Integer, ItemTemplateContent> itcs = item.templateContents;
						if (itcs != null)
						{
							Collection<ItemTemplateContent> itcv = itcs.values();
							for (ItemTemplateContent itc : itcv)
							{
								pr(itc.thisToSql());
							}
						}
					}
				}
				prLine();
				prLine();
			}
			
			return prEnd("SqlSessionRead.txt");
		}
	}
	
	/**
	 * Rows are written parent first, so every Item follows its Session and every
	 * ItemTemplateContent follows its Item.
	 */
	public static String create()
	{
		// iid is still -1 when the first two UserSubscribe rows are emitted, before any item id is
		// assigned.
		int iid = -1;
		
		prStart();
		
		pr("delete from Session;");
		pr("delete from SessionTemplateContent;");
		pr("delete from Item;");
		pr("delete from ItemTemplateContent;");
		pr("delete from UserSubscribe;");
		
		prLine();
		
		// The first session uses sid. Every later session reuses sid1, which is set to 2 through 8
		// in turn.
		long sid = 1;
		long st = new Date(113, 5-1, 17, 8,  0).getTime();
		long et = new Date(113, 5-1, 17, 8, 45).getTime();
		pr(Session.toSql(sid, CID, "Conference Breakfast at The University", "[Test description]", st, et, "200A", -1L));
		// The subscription gets the token from AccountManager, the current time, and st, the start
		// time of the session just emitted.
		pr(UserSubscribe.toSql(CID, sid, iid, AccountManager.getToken(), true, System.currentTimeMillis(), st, false));

		prLine();
		
		long sid1 = 2;
		st = new Date(113, 5-1, 17, 9,  0).getTime();
		pr(Session.toSql(sid1, CID, "Plenary Session 1", null, st, new Date(113, 5-1, 17, 10, 45).getTime(), "200", -1L));
		// st was just reset to this session's 9:00 start, so this subscription carries that time
		// rather than the breakfast's.
		pr(UserSubscribe.toSql(CID, sid1, iid, AccountManager.getToken(), true, System.currentTimeMillis(), st, false));
		
		// Item ids restart at 1 in each session, so an item is identified only by the pair of sid1
		// and iid.
		iid = 1;
		pr(Item.toSql(sid1, iid, "Integration of Railway Electronic Systems to Achieve Safety and Efficiency"));
		// Each item gets two template content rows, with indexes 1 and 2, holding a code string
		// and a name string.
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74025"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "John A. Doe,Jr."));
		iid = 2;
		pr(Item.toSql(sid1, iid, "Strategic, Tactical and Real-Time Planning of Locomotives at Norfolk Southern using Approximate Dynamic Programming"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74187"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Mark Jensen"));

		prLine();
				
		sid1 = 3;
		pr(Session.toSql(sid1, CID, "1-1 Railroad Structures", null, new Date(113, 5-1, 17, 11,  0).getTime(), new Date(113, 5-1, 17, 12, 30).getTime(), "217A", 1L));
		// Session template content is emitted with index 1 and a single space here; session 5 uses
		// an empty string instead.
		pr(SessionTemplateContent.toSql(sid1, 1, " "));

		iid = 1;
		pr(Item.toSql(sid1, iid, "Salt Corrosion Prevention Measure for SHINKANSEN Viaducts"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74043"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Taro Sato"));
		iid = 2;
		pr(Item.toSql(sid1, iid, "Design of wind-break fences for railway applications"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74053"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Anna Rossi"));

		prLine();
		
		sid1 = 4;
		pr(Session.toSql(sid1, CID, "2-1 Vehicle/Track Interaction", null, new Date(113, 5-1, 17, 11,  0).getTime(), new Date(113, 5-1, 17, 12, 30).getTime(), "217B", 1L));
		
		pr(SessionTemplateContent.toSql(sid1, 1, "Sam Turner, BNSF Railway"));
		pr(SessionTemplateContent.toSql(sid1, 2, "[Test the detail fields]"));

		iid = 1;
		pr(Item.toSql(sid1, iid, "Modal Analysis on a High Speed Train Based on Forced Excitation from Track"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74181"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Ana M Perez"));
		iid = 2;
		pr(Item.toSql(sid1, iid, "Vehicle Model Tuning and Validation Using an Automated Simplex Search Optimization Program and VAMPIRE"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74132"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Paul Baker"));

		prLine();
				
		sid1 = 5;
		pr(Session.toSql(sid1, CID, "1-5 Rail & Fasteners", null, new Date(113, 5-1, 17, 14, 15).getTime(), new Date(113, 5-1, 17, 16, 45).getTime(), "217A", 1L));
		pr(SessionTemplateContent.toSql(sid1, 1, ""));

		iid = 1;
		pr(Item.toSql(sid1, iid, "Laboratory Instrumentation for Testing the Dynamic Behavior of Concrete Cross-tie Fastening System"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74164"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Ming Zhang"));
		iid = 2;
		pr(Item.toSql(sid1, iid, "Reliability As a Criterion to Maintenance Periodicity in Railway Fastening Systems"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012 -74168"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Ivan Petrov"));

		prLine();

		sid1 = 6;
		// Sessions 6 and 7 are emitted with no template content and no items.
		pr(Session.toSql(sid1, CID, "Conference Reception and Poster Session", null, new Date(113, 5-1, 17, 18, 45).getTime(), new Date(113, 5-1, 17, 20, 30).getTime(), "Crowne Plaza Hotel", -1L));

		prLine();
				
		sid1 = 7;
		pr(Session.toSql(sid1, CID, "Conference Breakfast at The University", null, new Date(113, 5-1, 18, 7, 30).getTime(), new Date(113, 5-1, 18, 8, 15).getTime(), "200A&B", -1L));

		prLine();
				
		sid1 = 8;
		pr(Session.toSql(sid1, CID, "1-2 Crossties (Part 1)", null, new Date(113, 5-1, 18, 8, 30).getTime(), new Date(113, 5-1, 18, 10, 15).getTime(), "217A", 1L));
		pr(SessionTemplateContent.toSql(sid1, 1, " "));

		iid = 1;
		pr(Item.toSql(sid1, iid, "Railroad Tie Responses to Directly Applied Rail Seat Loading in Ballasted Tracks: A Computational Study"));
		pr(ItemTemplateContent.toSql(sid1, iid, 1, "JRC2012-74149"));
		pr(ItemTemplateContent.toSql(sid1, iid, 2, "Li Na Wang"));

		prLine();

		// Returns the text that prEnd produces for "SqlSession.txt".
		return prEnd("SqlSession.txt");
	}
}
