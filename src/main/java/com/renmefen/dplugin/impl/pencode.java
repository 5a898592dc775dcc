package com.renmefen.dplugin.impl;

import android.util.Base64;

public class pencode {
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
