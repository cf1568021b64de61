/*
 * Models one row of a junk-scan tree: a group node holds child JunkItems whose sizes add into its
 * own, and a leaf stands for one package or entry of a given JunkType. The checked and unchecked
 * modes flow down from a node to every descendant, keeping checkedSize in step with size.
 */
package com.ralrobex.phone.boost.android.battery.security.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralrobex.phone.boost.android.battery.security.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class JunkItem {

	public static final class JunkSelectMode {
		protected JunkSelectMode() {

		}

		/**
		 * default mode
		 */
		public static final int MODE_DEFAULT = 1;

		/**
		 * un selected mode
		 */
		public static final int MODE_UNCHECKED = 2;

		/**
		 * indeterminate mode
		 */
		public static final int MODE_INDETERMINATE = 3;

		/**
		 * selected mode
		 */
		public static final int MODE_CHECKED = 4;

		/**
		 * all modes
		 */
		private static final int[] MODES = { MODE_DEFAULT, MODE_UNCHECKED,
				MODE_INDETERMINATE, MODE_CHECKED };
	};

	/**
	 * 
	 * ListItem type
	 */
	public static enum JunkType {

		ALL_TYPES, APP_SYSTEM_CACHE, APP_SD_CACHE, EMPTY_FILE, TMP_FILE, LOG_FILE, PHOTO_THUMBNAILS, PROCESS_MEMORY, APK_FILES, FAKE_INFO;

	}

	/**
	 * group lebel needed
	 */
	public String label;

	/**
	 * pkg name
	 */
	public String packageName;

	public JunkType type;

	/**
	 * child items
	 */
	public List<JunkItem> children;

	/**
	 * level 0 is root level,else > 0
	 */
	public int level = 0;

	/**
	 * item size
	 */
	public long size;

	/**
	 * selected item size
	 */
	public long checkedSize;

	/**
	 * select
	 */
	public boolean checked;
	public int mode;

	/**
	 * original package name when packageName was replaced by the app label
	 */
	public String originalKey;

	/**
	 * A group item starts with an empty child list. Leaves of the app cache and process memory
	 * types show the app label in packageName and keep the package name in originalKey, falling
	 * back to it when no label is found.
	 */
	public JunkItem(Context context, String packageName, JunkType type,
			long size, int mode, boolean isGroupItem) {
		this.packageName = packageName;
		this.type = type;
		this.size = size;

		if (isGroupItem) {
			children = new ArrayList<JunkItem>();
		} else {
			if (type == JunkType.APP_SYSTEM_CACHE
					|| type == JunkType.PROCESS_MEMORY) {
				originalKey = packageName;

				this.packageName = AppUtils.getAppLabel(context, packageName);
				if (TextUtils.isEmpty(this.packageName)) {
					this.packageName = originalKey;
				}
			}
		}

		// For a group the child list is still empty here, so only this node's own checkedSize is
		// set.
		setMode(mode);
	}

	public final void setMode(int mode) {
		this.mode = mode;
		// Default and indeterminate only record the mode and leave checkedSize and the children
		// untouched; checking a group of size 300 with children of 100 and 200 sets their
		// checkedSize to 300, 100 and 200.
		if (mode == JunkSelectMode.MODE_UNCHECKED
				|| mode == JunkSelectMode.MODE_CHECKED) {
			if (mode == JunkSelectMode.MODE_UNCHECKED) {
				checkedSize = 0;
			} else if (mode == JunkSelectMode.MODE_CHECKED) {
				checkedSize = size;
			}

			JunkItem temp;
			int len = getChildCount();
			for (int i = 0; i < len; i++) {
				temp = getChild(i);
				if (temp != null) {
					temp.setMode(mode);
				}
			}
		}
	}

	/**
	 * get child size
	 * 
	 * @return
	 */
	public final int getChildCount() {
		return (children == null) ? 0 : children.size();
	}

	/**
	 * get child by index
	 * 
	 * @param index
	 * @return
	 */
	public final JunkItem getChild(int index) {
		return (children != null && children.size() > index) ? children
				.get(index) : null;
	}

	public final void addChild(JunkItem obj) {
		if (children == null) {
			children = new ArrayList<JunkItem>();
		}
		children.add(obj);
		// The parent's size grows by the child's size, but its checkedSize and mode are not
		// touched, so a child added after setMode keeps its own selection.
		size += obj.size;
	}

}
