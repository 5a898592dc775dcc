/*
 * Mutable holder that a playlist fetch fills; okay stays 0 until set.
 */
package com.renmefen.dplugin.impl;

/**
 * Result of one playlist fetch: the body, and okay 1 when it is a media playlist.
 */
public final class kM3u8Status {
	public String content = null;
	public int okay = 0;
}
