/*
 * Sorts UsageStats by last-used time, newest first: the larger timestamp comes earlier, and equal
 * times compare as zero.
 */
package com.fw.si.applock;

import android.app.usage.UsageStats;

import java.util.Comparator;

final class UsageStatsComparator implements java.util.Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		UsageStats left = (UsageStats) lhs;
		UsageStats right = (UsageStats) rhs;
		return left.getLastTimeUsed() > right.getLastTimeUsed() ? -1
				: (left.getLastTimeUsed() < right.getLastTimeUsed()) ? 1 : 0;
	}
}
