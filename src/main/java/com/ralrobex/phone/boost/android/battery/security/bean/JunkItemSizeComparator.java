/*
 * Orders JunkItems by size from largest to smallest: compare returns -1 when the first is larger,
 * 1 when smaller and 0 when equal. Both arguments must be JunkItems or the casts throw.
 */
package com.ralrobex.phone.boost.android.battery.security.bean;

import java.util.Comparator;

/**
 * junk item comparator
 * 
 */
public final class JunkItemSizeComparator implements Comparator {
	final JunkItem item;

	public JunkItemSizeComparator(JunkItem item) {
		this.item = item;
	}

	@Override
	public final int compare(Object o1, Object o2) {

		int diff = 0;
		JunkItem junkItem1 = (JunkItem) o1;
		JunkItem junkItem2 = (JunkItem) o2;

		if (junkItem1.size < junkItem2.size) {
			diff = 1;
		} else if (junkItem1.size == junkItem2.size) {
			diff = 0;
		} else {
			diff = -1;
		}

		return diff;
	}

}
