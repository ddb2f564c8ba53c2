/*
 * Holds a DES key as a Base64 string, the form DESCoder's key parameters take.
 */
package com.lanmelix.utils;

public class Key {
    public static final String KEY = "YOUR_DES_KEY_BASE64";
}
