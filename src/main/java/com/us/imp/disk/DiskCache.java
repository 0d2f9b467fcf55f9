package com.us.imp.disk;

/**
 * The VAST model store of com.us.imp.cache.DiskCache, under the name its readers use.
 */
public class DiskCache extends com.us.imp.cache.DiskCache {
}
