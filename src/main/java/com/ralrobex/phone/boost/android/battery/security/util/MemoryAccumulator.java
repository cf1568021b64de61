/*
 * Sums the sizes reported by MemoryUtils.measureBackgroundMemory into a byte total, a per-name
 * total and a count of distinct names, all starting from the constructor's values.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import java.util.HashMap;
import java.util.Map;

public final class MemoryAccumulator implements MemoryUtils.ProcessCallback {
	
	private long totalSize;
	private Map<String, Long> sizeByPackage = new HashMap<String, Long>();
	private int count;
	
	public MemoryAccumulator(long initialSize, int initialCount) {
		totalSize = initialSize;
		count = initialCount;
	}

	@Override
	public void onBegin() {
		
	}

	@Override
	public void onProcessMeasured(String packageName, long size, int progress) {
		// Repeated names add to their entry without raising count: 10 then 5 for one name store 15
		// and count it once.
		if (sizeByPackage != null) {
			if (sizeByPackage.containsKey(packageName)) {
				long origSize = sizeByPackage.get(packageName);
				sizeByPackage.put(packageName, origSize + size);
			} else {
				sizeByPackage.put(packageName, size);
				count++;
			}
		}
		
		totalSize += size;
	}

}
