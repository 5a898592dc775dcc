package com.renmefen.liveapi.bean;

/**
 * Empty class with no fields or methods; only the type exists.
 */
public class P2pPlugin {
}
