package com.ralrobex.phone.boost.android.battery.security.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * cache group with its list of files
 * 
 */
public final class CacheGroup {

	/**
	 * item
	 */
	public static final class CacheFile {
		/**
		 * file name
		 */
		public String name;
		/**
		 * file path
		 */
		public String path;
	}

	/**
	 * group path
	 */
	public String path;

	/**
	 * group name
	 */
	public String name;
	/**
	 * file list
	 */
	public List<CacheFile> items = new ArrayList<CacheFile>();
}
