/*
 * Builds a SQL script of sample data for one conference: it empties the social media, news, RSS
 * feed, notification and contact tables, then emits insert rows made by each data class's toSql,
 * all keyed to the shared CID. Each statement goes to pr between prStart and prEnd, and the text
 * returned by prEnd for "SqlMessage.txt" is the method's result.
 */
package com.test.conf.db.sql;

import com.test.conf.db.data.Contact;
import com.test.conf.db.data.News;
import com.test.conf.db.data.NewsRss;
import com.test.conf.db.data.Notification;
import com.test.conf.db.data.SocialMedia;

import java.util.Date;

public class SqlMessage extends SqlCreate
{
	public static String create()
	{
		prStart();
		
		// The deletes are emitted before any insert so that running the script again replaces the
		// sample rows rather than adding to them.
		pr("delete from SocialMedia;");
		pr("delete from News;");
		pr("delete from NewsRss;");
		pr("delete from Notification;");
		pr("delete from Contact;");
		
		pr(SocialMedia.toSql(CID, "Facebook", "http://www.iconpng.com/png/bubbles/facebook.png", "http://www.facebook.com/group.php?gid=8051572579", 0));
		pr(SocialMedia.toSql(CID, "Twitter", "http://www.iconpng.com/png/bubbles/twitter.png", "http://www.twitter.com", 1));
		pr(SocialMedia.toSql(CID, "LinkedIn", "http://www.iconpng.com/download/png/23640", "http://www.linkedin.com", 2));
		pr(SocialMedia.toSql(CID, "Weibo", "http://www.iconpng.com/download/png/23640", "http://www.weibo.com", 3));
		pr(SocialMedia.toSql(CID, "Weibo2", "http://www.iconpng.com/download/png/23640", "http://www.weibo.com", 3));
		pr(SocialMedia.toSql(CID, "Weibo3", "http://www.iconpng.com/download/png/23640", "http://www.weibo.com", 3));
		pr(SocialMedia.toSql(CID, "Weibo4", "http://www.iconpng.com/download/png/23640", "http://www.weibo.com", 3));
		
		int nid = 0;
		// The deprecated Date constructor takes the year as an offset from 1900 and a zero-based
		// month, which is why the month is written as 5-1; hours and minutes are in local time.
		long ctime = new Date(113, 5-1, 17, 8, 0).getTime();

		String pics[] = new String[3];
		pics[0] = "http://news.mydrivers.com/img/20081210/03053753.jpg";
		pics[1] = "http://news.mydrivers.com/pages/images/20050805091814_94362.jpg";
		pics[2] = "http://www.vrp3d.com/uploadfile/article/uploadfile/200712/20071203050139878.jpg";
		
		for (int i = 0; i < 100; i++)
		{
			nid++;
			// Each item is one minute later than the last, starting at 8:00. For example, nid 75
			// gives hour 8 + 75/60 = 9 and minute 75 % 60 = 15, so 9:15. The 100 items run from
			// 8:01 to 9:40.
			ctime = new Date(113, 5-1, 17, 8 + nid / 60, nid % 60).getTime();
			// Pictures rotate by nid modulo 3, so nid 1 uses pics[1], nid 2 uses pics[2] and nid 3
			// uses pics[0].
			String pic = pics[nid % pics.length]; 
			pr(News.toSql(nid, CID, "News Title "+nid+" Title Title Title Title ", ctime, "Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  Content about this news,  ", 
					pic, pic, "News"));
		}
		
		// Feed ids are counted up by hand, so the two feeds get ids 1 and 2.
		long rid = 0;
		rid++;
		pr(NewsRss.toSql(rid, CID, "http://tech.163.com/special/000944OI/headlines.xml"));
		rid++;
		pr(NewsRss.toSql(rid, CID, "http://tech.qq.com/web/webnews/rss_11.xml"));

		
		// Notification ids restart at 1 and are independent of the news ids. They use the same
		// one-minute time steps as the news loop.
		nid = 0;
		for (int i = 0; i < 100; i++)
		{
			nid++;
			ctime = new Date(113, 5-1, 17, 8 + nid / 60, nid % 60).getTime();
			pr(Notification.toSql(nid, CID, "Notification Title "+nid+" Title Title Title Title ", ctime, "Content about this Notification ", 0, ""));
		}
	
		
		long conid = 0;
		int orderid = 0;
		
		// conid and orderid are advanced together, so the three contacts get id and order 1, 2 and
		// 3 in the order they are emitted.
		conid++;
		orderid++;
		pr(Contact.toSql(conid, CID, "Email", "contact@mail.example", orderid));
		conid++;
		orderid++;
		pr(Contact.toSql(conid, CID, "Tel", "(0)00-555000", orderid));
		conid++;
		orderid++;
		pr(Contact.toSql(conid, CID, "Website", "Http://www.amd.com", orderid));
		
		
		return prEnd("SqlMessage.txt");
	}
	

}
