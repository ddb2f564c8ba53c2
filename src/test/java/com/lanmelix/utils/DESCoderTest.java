/*
 * Checks that DESCoder, with a freshly generated key, changes a text on encryption and restores it
 * exactly on decryption.
 */
package com.lanmelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DESCoderTest {
	@Test
	public void encryptThenDecryptGivesTheText() throws Exception {
		String key = DESCoder.initKey();
		String encrypted = DESCoder.encrypt("DES round trip", key);
		assertNotEquals("DES round trip", encrypted);
		assertEquals("DES round trip", DESCoder.decrypt(encrypted, key));
	}
}
