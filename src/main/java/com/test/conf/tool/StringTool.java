/*
 * Provides string helpers: truncation with an ellipsis, loading and formatting of app string
 * resources with null on failure, and joining of list or set elements with a separator.
 */
package com.test.conf.tool;

import com.test.conf.App;

import java.util.ArrayList;
import java.util.Set;

public class StringTool {

	
    public static String getMaxString(String input, int maxLength) {
        if (input == null) {
            return null;
        } else {
            int length = input.length();
            // The result is exactly maxLength long, so "abcdefghij" with 8 gives "abcde...";
            // maxLength must be at least 3 here, or substring throws.
            if (length > maxLength) {
                input = input.substring(0, maxLength - "...".length()) + "...";
            }
        }
        return input;
    }
    
    /**
     * A missing resource or a format mismatch is logged and yields null.
     */
    public static String loadString(int nResID,Object... formatArgs) {
        String ret = null;
        try
        {
            String str = App.CONTEXT.getString(nResID);
            ret = String.format(str, formatArgs);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
        return ret;
    }
    
    public static String loadString(int nResID) {
        String ret = null;
        try
        {
        	ret = App.CONTEXT.getString(nResID);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
        return ret;
    }
    
    public static String merge(ArrayList datas, String splitString) {
        if (datas == null) return "";
        int size = datas.size();
        if (size == 0) return "";
        StringBuffer buffer = new StringBuffer();
        boolean alreadyAdd = false;
        Object object = null;
        // A separator goes in only after the first non-null element, so [null, a, null, b] with
        // "," gives "a,,b": leading nulls vanish, later ones leave empty slots.
        for (int i = 0; i < size; ++i) {
            if (alreadyAdd) {
                buffer.append(splitString);
            }
            object = datas.get(i);
            if (object != null) {
                alreadyAdd = true;
                buffer.append(String.valueOf(object));
            }
        }
        return buffer.toString();
    }
    
    public static String merge(Set datas, String splitString) {
        if (datas == null) return "";
        int size = datas.size();
        if (size == 0) return "";
        StringBuffer buffer = new StringBuffer();
        boolean alreadyAdd = false;
        // Order follows the set's iterator, so a HashSet gives no fixed order.
        for (Object object : datas) {
            if (alreadyAdd) {
                buffer.append(splitString);
            }
            if (object != null) {
                alreadyAdd = true;
                buffer.append(String.valueOf(object));
            }
        }
        return buffer.toString();
    }
    
}
