/*
 * Encrypts and decrypts strings with DES, passing keys and ciphertext as Base64 text through the
 * package's Base64 helper. Each call rebuilds the key and a fresh Cipher, so no state is kept
 * between calls.
 */
package com.lanmelix.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密介质
 */
public abstract class DESCoder {
	
	public static final String ALGORITHM = "DES";

	/**
	 * 转换密钥
	 */
	private static java.security.Key toKey(byte[] key) throws Exception {
		// DESKeySpec reads the first 8 bytes of the decoded key and throws if fewer are present.
		DESKeySpec dks = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

		SecretKey secretKey = keyFactory.generateSecret(dks);

		return secretKey;
	}

	/**
	 * 解密
	 * 
	 * @param src
	 *            数据源
	 * @param key
	 *            密钥，base64编码
	 */
	public static String decrypt(String src, String key) throws Exception {
		java.security.Key k = toKey(Base64.decode(key));

		// The bare algorithm name uses the provider's default mode and padding, so both ends must
		// run on providers with the same defaults.
		Cipher cipher = Cipher.getInstance(ALGORITHM);

		cipher.init(Cipher.DECRYPT_MODE, k);

		// Plaintext bytes use the platform default charset on both sides, so encryption and
		// decryption must run with the same default.
		return new String(cipher.doFinal(Base64.decode(src)));
	}

	/**
	 * 加密
	 * 
	 * @param src
	 *            数据源
	 * @param key
	 *            密钥，base64编码
	 */
	public static String encrypt(String src, String key) throws Exception {

		java.security.Key k = toKey(Base64.decode(key));

		Cipher cipher = Cipher.getInstance(ALGORITHM);

		cipher.init(Cipher.ENCRYPT_MODE, k);

		// A null source returns null only after the key is built, so a bad key still throws.
		return src == null ? null : Base64.encode(cipher.doFinal(src.getBytes()));
	}

	/**
	 * 生成密钥
	 */
	public static String initKey() throws Exception {
		return initKey(null);
	}

	/**
	 * 生成密钥
	 */
	public static String initKey(String seed) throws Exception {

		SecureRandom secureRandom = null;

		if (seed != null) {
			secureRandom = new SecureRandom(Base64.decode(seed));
		} else {
			secureRandom = new SecureRandom();
		}

		KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);

		kg.init(secureRandom);

		SecretKey secretKey = kg.generateKey();

		return Base64.encode(secretKey.getEncoded());

	}

	public static void main(String[] args) {
		try {

			String inputStr = "DES中午测试";
			// 初始化密钥
			String key = DESCoder.initKey();
			System.err.println("原文:\t" + inputStr);
			System.err.println("密钥:\t" + key);

			inputStr = DESCoder.encrypt(inputStr, key);
			System.err.println("加密后:\t" + inputStr);

			String outputStr = DESCoder.decrypt(inputStr,key);
			System.err.println("解密后:\t" + outputStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
