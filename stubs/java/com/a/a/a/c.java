// Stand-in for an unknown obfuscated library's string encoder: Base64 (NO_WRAP) of the UTF-8 bytes; the stub server decodes it.
package com.a.a.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class c {

	public static String a(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
