/*
 * Converts a conference XML asset into a JSON file of sessions and their papers. getJsonFromXml
 * parses the asset with DOM, maps each session element through parseSessionSingleJson, and writes
 * an object with "cid" and a "session" array to a project file, with a toast for success or
 * failure. Each session gets a title, start and end times in epoch seconds, room, the fixed stid,
 * an optional description, optional template fields (chairs and session speaker) and an items
 * array built from its papers. Element text is read through getSubAttribute, and field ids come
 * from the constants declared at the top.
 */
package com.test.conf.test;

import android.content.Context;

import com.test.conf.data.AccountManager;
import com.test.conf.tool.FilePathUtility;
import com.test.conf.tool.FileUtility;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.ToolToast;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EdasXmlParse
{
    /**
     * Written unchanged into every session object as "stid".
     */
    private static final long STID = 4;

    private static final int ITEM_FIELD_TRACK_NAME = -1;
    private static final int ITEM_FIELD_PAPER_ID = -1;
    private static final int ITEM_FIELD_START = 1;
    private static final int ITEM_FIELD_END = -1;
    /**
     * fid values written into the entries of a paper's itemtemplatecontents.
     */
    private static final int ITEM_FIELD_ABSTRACT = 5;
    private static final int ITEM_FIELD_AUTHOR = 6;
    
    /**
     * fid values written into a session's sessiontemplatecontents entries by getJsonFields.
     */
    private static final int SESSION_FIELD_CHAIRS = 1;//session的chairs
    private static final int SESSION_FIELD_SESSION_SPEAKER = 2;//session的sessionspeaker

    public static boolean getJsonFromXml(
    		Context context,
			String xmlFileInName,
			String jsonFileOutName)
            throws IOException, ParserConfigurationException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Reads from the app's assets, not the file system; the finally block closes the stream as
        // soon as parsing ends, whether or not it succeeded.
        InputStream in = context.getResources().getAssets().open(xmlFileInName);
        Document document;
        try
        {
            // Parse and I/O errors reach the caller through the throws clause; only failures while
            // building and writing the JSON below are caught and turned into false.
            document = builder.parse(in);
        }
        finally
        {
            in.close();
        }
        Element root = document.getDocumentElement();
        // getElementsByTagName matches session elements at any depth under the root, in document
        // order.
        NodeList sessions = root.getElementsByTagName("session");
        
        try
        {
        	JSONObject totalObject = new JSONObject();
        	
        	totalObject.put("cid", AccountManager.getCid());
        	
        	JSONArray array = new JSONArray();
        	
	        for (int i = 0; i < sessions.getLength(); i++)
	        {
	            Element session = (Element) sessions.item(i);
	            
	            JSONObject objectSingle = parseSessionSingleJson(session);//解析一个session
	            
	            if(objectSingle != null)
	            {
	            	array.put(objectSingle);
	            }
	        }
        
        	totalObject.put("session", array);
        	
        	String jsonContent = totalObject.toString();
        	 
        	LogTool.d("getJsonFromXml:"+jsonContent);
        	
        	// The output path comes from FilePathUtility.GetProjectFilePath with true passed;
        	// getBytes() encodes the JSON with the platform default charset.
        	String filePath = FilePathUtility.GetProjectFilePath(context, jsonFileOutName, true);
        	
        	FileUtility.WriteFile(filePath, jsonContent.getBytes());
        	
        	ToolToast.ShowUIMsg("EDAS:Success to gen json from xml");
        	
        	return true;
        }
        catch(Exception exception)
        {
        	LogTool.e("getJsonFromXml:"+exception+":"+exception.getMessage());
        }
        
    	// Reached only when the try block threw; the exception has already been logged.
    	ToolToast.ShowUIMsg("EDAS:Fail to gen json from xml");
        
        return false;
    }
    
    /**
     * Finds the first descendant named childNodeName, at any depth, and joins the node values of
     * its direct child nodes. For example, an element holding the text Hall A gives "Hall A". It
     * returns null when there is no such element or when the element has no child nodes, as in an
     * empty room tag.
     */
    public static String getSubAttribute(Element element, String childNodeName)
    {
    	String child = null;
    	
    	NodeList nodeList = element.getElementsByTagName(childNodeName);
    	if(nodeList != null && nodeList.getLength() != 0)
    	{
    		Element childAttr = (Element) nodeList.item(0);
    		
    		if(childAttr != null)
    		{
    			NodeList nodeListText = childAttr.getChildNodes();
    			if(nodeListText != null && nodeListText.getLength() != 0)
    			{
    				// Starts from "" so the joined text does not begin with "null".
    				child = "";
    				for(int i=0; i<nodeListText.getLength(); i++)
    				{
    					child += nodeListText.item(i).getNodeValue();
    				}
    			}
    		}
    	}
    	
    	return child;
    }
    
    public static JSONObject parseSessionSingleJson(Element session)
    {
    	JSONObject object = new JSONObject();
    	
    	try
    	{
    		object.put("cid", AccountManager.getCid());
    		
    		//title
    		String code = getSubAttribute(session, "code");
    		String sessiontitle = getSubAttribute(session, "sessiontitle");
    		// Example: code "S1" and sessiontitle "Opening" give "S1:Opening"; without a code
    		// element the title is the sessiontitle alone.
    		if(code == null)
    		{
    			object.put("title", sessiontitle);
    		}
    		else
    		{
    			object.put("title", code +":"+sessiontitle);
    		}
    		
    		//starttime/endtime: date is "day Month year", range is "HH:mm-HH:mm"
    		String date = getSubAttribute(session, "date");
    		String range = getSubAttribute(session, "range");//范围
    		String[] dateSplit = date.split(" ");
    		// Reorders "day Month year" into "year MM day" to match the pattern in getTimeSeconds;
    		// with "June" the middle part becomes "06". An unknown month name makes getMonthString
    		// return null, so the text "null" lands in the string and parsing fails.
    		String dateNew = dateSplit[2]+" "+getMonthString(dateSplit[1])+" "+dateSplit[0];
    		// Example: range "09:00-10:30" splits into "09:00" and "10:30", and each is put in
    		// front of the same dateNew, giving "09:00 <year> 06 <day>" for the start.
    		String[] rangeSplit = range.split("-");
    		String startTimeString = rangeSplit[0]+" "+dateNew;
    		String endTimeString = rangeSplit[1]+" "+dateNew;
    		long startTime = getTimeSeconds(startTimeString);
    		long endime = getTimeSeconds(endTimeString);
    		// A time that failed to parse is stored as Long.MIN_VALUE, the failure value of
    		// getTimeSeconds.
    		object.put("starttime", startTime);
    		object.put("endtime", endime);
    		
    		//room
    		String roomSimple = getSubAttribute(session, "room");
   		    object.put("room", roomSimple);
   		    
   		    //stid=4
   		    object.put("stid", STID);
   		    
   		    //sessiondetails
   		    String sessiondetails = getSubAttribute(session, "sessiondetails");
   		    // The description is added only when the details are non-empty.
   		    if(sessiondetails != null && sessiondetails.length() > 0)
   		    {
   		    	object.put("description", sessiondetails);
   		    }
   		    
   		    //session template
   		    JSONArray arrayContent = getJsonFields(session);
   		    // getJsonFields returns null when the session has neither chairs nor a speaker, and
   		    // the key is then left out.
   		    if(arrayContent != null)
   		    {
   		    	object.put("sessiontemplatecontents", arrayContent);
   		    }
   		    
   		    //items
   		    object.put("items", getItems(session));
    		
    		return object;
    	}
    	catch(Exception exception)
    	{
    		// A failure in any step, such as a missing date or range that makes split throw, keeps
    		// only the keys added before it; the partly filled object is still returned and
    		// written out.
    		LogTool.d(""+exception+":"+exception.getMessage());
    	}
    	
    	return object;
    }
    
    /**
     * Maps a full English month name to its two-digit number, case-sensitively; any other string,
     * such as "june" or "Jun", yields null, and a null argument throws NullPointerException.
     */
    public static String getMonthString(String month)
    {
    	return month.equals("January") ? "01" :
			month.equals("February") ? "02" : 
			month.equals("March") ? "03" : 
				month.equals("April") ? "04" : 
					month.equals("May") ? "05" : 
						month.equals("June") ? "06" : 
							month.equals("July") ? "07" : 
								month.equals("August") ? "08" : 
									month.equals("September") ? "09" : 
										month.equals("October") ? "10" : 
											month.equals("November") ? "11" : 
												month.equals("December") ? "12" : null;
    }
    
	/**
	 * Builds one JSON object per paper element under the session's first papers element, and
	 * returns null when that element holds no paper. If the session has no papers descendant,
	 * item(0) is null and the call on it throws; parseSessionSingleJson catches that exception.
	 */
	public static JSONArray getItems(Element session)
	{
		NodeList nodeList = ( (Element) session.getElementsByTagName("papers").item(0)).getElementsByTagName("paper");
		JSONArray array = null;
		
		if(nodeList != null && nodeList.getLength() != 0)
		{
			array = new JSONArray();
			for(int i=0; i<nodeList.getLength(); i++)
			{
				Element paperElement = (Element) nodeList.item(i);
				JSONObject paperObject = getItemSingle(paperElement);
				if(paperElement != null)
				{
					array.put(paperObject);
				}
			}
		}
		
		return array;
	}
	
	/**
	 * Produces an object with "title" and "itemtemplatecontents"; a JSONException is logged and
	 * the object is returned with whatever keys were set by then.
	 */
	public static JSONObject getItemSingle(Element paperElement)
	{
		JSONObject object = new JSONObject();
		try
		{
			String papertitle = getSubAttribute(paperElement, "papertitle");
			object.put("title", papertitle);
			object.put("itemtemplatecontents", getPaperJsonFields(paperElement));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogTool.d(e+":"+e.getMessage());
		}
		
		return object;
	}

	// starttime -> fid 1, abstract -> fid 5, authors -> fid 6
	public static JSONArray getPaperJsonFields(Element paperElement)
	{
		// Fields are added in a fixed order and each one is skipped when it is absent or empty, so
		// the array may be empty but is never null.
		JSONArray array = new JSONArray();
		
		String starttime = getSubAttribute(paperElement, "starttime");
		tryAddfieldSingle(ITEM_FIELD_START, starttime, array);
		
		String abstractT = getSubAttribute(paperElement, "abstract");
		tryAddfieldSingle(ITEM_FIELD_ABSTRACT, abstractT, array);
		
		String author = getAuthorsString(paperElement);
		tryAddfieldSingle(ITEM_FIELD_AUTHOR, author, array);
		
		return array;
	}
	
	/**
	 * Appends an object with "fid" and "content" only when content is non-null and non-empty.
	 * Returns false only on JSONException, so skipping empty content still returns true; the
	 * callers here ignore the result.
	 */
	private static boolean tryAddfieldSingle(int fid, String content, JSONArray array)
	{
		try
		{
			if(content != null && content.length() > 0)
			{
				JSONObject objectSub = new JSONObject();
				objectSub.put("fid", fid);
				objectSub.put("content", content);
				array.put(objectSub);
			}
		}
		catch(JSONException jsonException)
		{
			LogTool.e("tryAddfieldSingle:"+jsonException);
			return false;
		}
		
		return true;
	}
	
	public static JSONArray getJsonFields(Element element)
	{
		// Each field is built in its own try block, so a failure in one does not drop the other.
		JSONArray array = new JSONArray();
		try
		{
			String chairs = getChairsString(element);
			if(chairs != null)
			{
				JSONObject objectSub = new JSONObject();
				objectSub.put("fid", SESSION_FIELD_CHAIRS);
				objectSub.put("content", chairs);
				array.put(objectSub);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogTool.d(e+":"+e.getMessage());
		}
		
		try
		{
			//sessionspeaker 内容
			String sessionspeaker = getSubAttribute(element, "sessionspeaker");
			if(sessionspeaker != null)
			{
				JSONObject objectSub = new JSONObject();
				objectSub.put("fid", SESSION_FIELD_SESSION_SPEAKER);
				objectSub.put("content", sessionspeaker);
				array.put(objectSub);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogTool.d(e+":"+e.getMessage());
		}
		
		// An empty array becomes null so that parseSessionSingleJson can leave
		// sessiontemplatecontents out.
		if(array.length() == 0)
		{
			array = null;
		}
		
		return array;
	}
	
	public static String getChairsString(Element element)
	{
		// A session without a "chairs" descendant has no chairs. Output example: "A(U1,C1); B(U2,C2)".
		Element chairsElement = (Element) element.getElementsByTagName("chairs").item(0);
		if(chairsElement == null)
		{
			return null;
		}
		NodeList nodeList = chairsElement.getElementsByTagName("chair");
		
		String chairs = null;
		
		if(nodeList.getLength() == 0)
		{
			return null;
		}
		else
		{
			chairs = "";
			
			for(int i=0; i<nodeList.getLength(); i++)
			{
				Element chairElement = (Element) nodeList.item(i);
				
				String name = getSubAttribute(chairElement, "name");
				String affiliation = getSubAttribute(chairElement, "affiliation");
				String country = getSubAttribute(chairElement, "country");
				
				// Missing parts print as null through string concatenation; for example, a chair
				// without a country gives "A(U1,null)".
				String chair = name+"("+affiliation+","+country+")";
				
				// The separator goes only between entries, so the result has no leading or
				// trailing "; ".
				if(i > 0)
				{
					chairs +="; ";
				}
				chairs += chair;
			}
		}
		
		return chairs;
	}
	
	public static String getAuthorsString(Element element)
	{
		// Same format as getChairsString; a paper without an "authors" descendant has no authors.
		Element authorsElement = (Element) element.getElementsByTagName("authors").item(0);
		if(authorsElement == null)
		{
			return null;
		}
		// getElementsByTagName also matches author elements nested deeper inside authors.
		NodeList nodeList = authorsElement.getElementsByTagName("author");
		
		String authors = null;
		
		if(nodeList.getLength() == 0)
		{
			return null;
		}
		else
		{
			authors = "";
			
			for(int i=0; i<nodeList.getLength(); i++)
			{
				Element authorElement = (Element) nodeList.item(i);
				
				String name = getSubAttribute(authorElement, "name");
				String affiliation = getSubAttribute(authorElement, "affiliation");
				String country = getSubAttribute(authorElement, "country");
				
				String author = name+"("+affiliation+","+country+")";
				
				if(i > 0)
				{
					authors +="; ";
				}
				authors += author;
			}
		}
		
		return authors;
	}
	
	/**
	 * Parses "HH:mm yyyy MM dd" in the device's default time zone and returns whole seconds since
	 * the epoch, the milliseconds divided by 1000. On a ParseException it logs the error and
	 * returns Long.MIN_VALUE.
	 */
	public static long getTimeSeconds(String timeString)
	{
		SimpleDateFormat df = new SimpleDateFormat("HH:mm yyyy MM dd");

		long seconds = Long.MIN_VALUE;
		
		try
		{
			Date date = df.parse(timeString);
			seconds = date.getTime()/1000;
		}
		catch(ParseException parseException)
		{
			LogTool.d(""+parseException+":"+parseException.getMessage());
		}

		return seconds;
	}

}
