/*
 * Reads a JSON field as a flag: nonzero is true, missing is false.
 */
package com.test.conf.tool;

import org.json.JSONObject;

public class JsonTool {
	
    public static boolean getBoolean(JSONObject jsonData,String key) {
        return jsonData.optInt(key) != 0;
    }

}
