// Stand-in for the app's crypto library: AES/ECB/PKCS5Padding with a fixed key, Base64 (NO_WRAP); the stub server decrypts it.
package com.crypto.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	/** 16 ASCII bytes, shared with the stub server (Accounts.AES_KEY). */
	private static final byte[] KEY = "RalbemexStubKey1".getBytes(StandardCharsets.US_ASCII);

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
