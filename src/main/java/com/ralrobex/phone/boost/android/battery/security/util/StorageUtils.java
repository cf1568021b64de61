/*
 * Finds the paths of a removable SD card and reports the size and use of a storage path.
 * getExternalStoragePaths first requires an SD block device under /sys/class/block. It then
 * gathers candidates from three places: the app's secondary external files directories climbed to
 * their mount root, the mount command's output, and the mountinfo entry that matches the card
 * partition's device number. The primary external storage is filtered out. getStorageInfo works on
 * any path on its own.
 */
package com.ralrobex.phone.boost.android.battery.security.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StorageUtils {
	
	/**
	 * Available information about external storage
	 */
	public static final class StorageInfo {
		
		/**
		 * flags is always 0 as constructed here; getStorageInfo fills in totalBytes and usedBytes.
		 */
		public final String path;
		public final int flags;
		
		public long totalBytes;
		public long usedBytes;
		
		private StorageInfo(String path) {
			this.path = path;
			this.flags = 0;
		}
	}
	
	public static StorageInfo getStorageInfo(String path) {
		StorageInfo ret = null;
		try {
			// Returns null for an empty or null path, or when StatFs throws. For example,
			// 4096-byte blocks with 1000 total and 250 available give 4,096,000 total and
			// 3,072,000 used bytes.
			if (!TextUtils.isEmpty(path)) {
				StorageInfo info = new StorageInfo(path);
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();
				info.totalBytes = blockSize * totalBlocks;
				info.usedBytes = (totalBlocks - availableBlocks) * blockSize;
				ret = info;

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	
	final static class RegexFilenameFilter implements FilenameFilter {
		private final String pattern;

		public RegexFilenameFilter(final String pattern) {
			this.pattern = pattern;
		}

		@Override
		public boolean accept(final File dir, final String name) {
			// String.matches must cover the whole name, so "mmcblk\\d$" accepts mmcblk0 but not
			// mmcblk0p1 or mmcblk10.
			return name.matches(this.pattern);
		}
	}
	
	public static boolean hasSdCardSlot() {
		try {
			// extSdCard 外置物理卡槽
			File storageDir = new File("/sys/class/block/");
			// A block device counts as an SD card when it has a device/scr file; an unreadable
			// directory gives null and so false.
			File[] blocks = storageDir.listFiles(new RegexFilenameFilter("mmcblk\\d$"));
	
			if (blocks != null) {
				for (File block : blocks) {
					if (new File(block, "device/scr").exists()) { // It is the SD card
						return true;
					}
				}
			}
			
			return false;
		} catch (Exception e) {}
		
		return false;
	}
	
	/**
	 * Retrieves all external storage paths
	 * 
	 * @param context
	 *            - Context from which execute
	 * @return set of external storage paths
	 */
	public static Set<String> getExternalStoragePaths(Context context) {
		Set<String> set = new HashSet<String>();
		
		// 外置物理卡槽
		if (!hasSdCardSlot()) {
			// Without such a device no source is consulted and the result is empty.
			return set;
		}

		final List<String> mMounts = new ArrayList<String>();

		// Candidates are collected from three sources in turn, and duplicates merge in the set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			final List<String> secondaryPaths = getSecondaryStoragePaths(context);
	        if (secondaryPaths != null) {
	            mMounts.addAll(secondaryPaths);
	        }
	    }
		
		mMounts.addAll(readMountPoints());

		try {
			String mount = findSdCardMountPoint();
			if (!TextUtils.isEmpty(mount))
				mMounts.add(mount);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String sdcard = Environment.getExternalStorageDirectory().getPath();
		for (String path : mMounts) {
			// Drops the primary external storage path and any path contained in it as a substring,
			// such as a parent directory, then keeps only readable, non-hidden directories.
			if (path != null && !sdcard.equalsIgnoreCase(path)
					&& !sdcard.contains(path)) {
				File file = new File(path);
				if (file.isDirectory() && file.exists() && file.canRead() && !file.isHidden()) {
					set.add(path);
				} 
			}
		}

		return set;
	}
	
	private static String findSdCardMountPoint() throws IOException {
		// Iterate through the block devices looking for the sd card
		String sd = null;
		String mountPoint = null;
		// extSdCard 外置物理卡槽
		File f = new File("/sys/class/block/");
		// Takes the first block device that has a device/scr file; its partitions then match names
		// like mmcblk1p1.
		File[] blockDevices = f.listFiles(new RegexFilenameFilter("mmcblk\\d$"));
		for (File block : blockDevices) {
			Log.d("SDCARD", block.getAbsolutePath());
			if (new File(block, "device/scr").exists()) { // It is theSD card
				sd = block.getName();
				Log.d("SDCARD", block.getName());
				break;
			}
		}

		if (sd != null) {
			// SD Card detected, find partitions

			String p = sd + "p\\d+";
			File[] partitions = f.listFiles(new RegexFilenameFilter(p));
			// Only the first listed partition is used; its dev file holds the "major:minor" device
			// number.
			if (partitions.length > 0) {
				Log.d("SDCARD", partitions[0].getAbsolutePath());
				// Read the partition's device number
				String dev = null;
				File devFile = new File(partitions[0], "dev");
				if (devFile.exists()){
					FileInputStream fis = new FileInputStream(devFile);
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
					dev = reader.readLine();
				}
				Log.d("SDCARD", String.valueOf(dev));
	
				if (dev != null) {// Find the mount point in the file system
					Log.d("SDCARD", dev);
					File mounts = new File("/proc/self/mountinfo");
					if (mounts.exists()){
						FileInputStream fis = new FileInputStream(mounts);
						BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
						String line;
						while ((line = reader.readLine()) != null) {
							// In mountinfo lines the third field is the major:minor number and the
							// fifth is the mount point. The loop does not stop at a match, so the
							// last matching line wins.
							String[] split = line.split("\\s+");
							if (split.length > 6)
								if (split[2].trim().equalsIgnoreCase(dev)) {
									/**
									 * Check out to remove 'android_secure' partitions from possible results
									 */
									if (!split[4].contains(".android_secure") && !split[4].contains("asec")) {
										mountPoint = split[4];
										Log.d("SDCARD", split[4]);
									}
									
								}
							}
						}
				}
			}
		}
	    // Returns null when no SD device, partition, device number or matching mount is found.
	    return mountPoint;
	}
	
	/**
	 * Extract path for each of the secondary storage devices.
	 * <p/>
	 * Method will return:
	 * - null, if no external storage devices found
	 * - List of paths for all found devices
	 * <p/>
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static List<String> getSecondaryStoragePaths(Context context) {
	    // getExternalFilesDirs lists the primary storage first, then one entry per secondary
	    // volume, with null where a volume is unavailable.
	    List<String> pathsList = null;
		File[] externals = android.support.v4.content.ContextCompat.getExternalFilesDirs(context, null);
	    
	    if (externals != null && externals.length != 0) {
	    	// A single entry is used only when it exists, is mounted and is not emulated.
	    	if (externals.length == 1) {
	            // only one value
	            if (externals[0] == null) {
	                // no external storage
	                return null;
	            }

				String state = EnvironmentCompat.getStorageState(externals[0]);
	            if (!Environment.MEDIA_MOUNTED.equals(state)) {
	                return null;
	            }

	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated()) {
	                // Only primary storage exists
	                return null;
	            }
	        }

	        pathsList = new ArrayList<String>();

	        // Single, non-emulated storage
	        if (externals.length == 1) {
	                pathsList.add(getRootMountPath(externals[0]));
	        }

	        // Check paths
	        for (int i = 1; i < externals.length; i++) {
	            // Starting at index 1 skips the primary storage; only mounted volumes are added,
	            // each climbed to its mount root.
	            File file = externals[i];
	            if (file == null) {
	                continue;
	            }

	            String state = EnvironmentCompat.getStorageState(file);
	            if (Environment.MEDIA_MOUNTED.equals(state)) {
	                pathsList.add(getRootMountPath(externals[i])); // remove /Android/data/... so we get a bit closer to actual SDcardRoot
	            }
	        }
	        
	        // No mounted path found
	        if (pathsList.isEmpty()) {
	            pathsList = null;
	        }
	    }

	    return pathsList;
	}
	
	/**
	 * The path we have to pass is something like
	 * 
	 * /storage/removable/sdcard1/...........
	 * 
	 * and we return (in this case)
	 * 
	 * /storage/removable/sdcard1
	 * 
	 * by climbing up the parents while they report the same total space.
	 */

	private static String getRootMountPath(File file) {
		// Stops at the first parent whose total space differs, or at the filesystem root; a null
		// file gives null.
		if (file != null) {
			long externalSpace = file.getTotalSpace();
			while (true) {
				File parent = file.getParentFile();
				if (parent == null || parent.getTotalSpace() != externalSpace) {
					return file.getAbsolutePath();
				}
				file = parent;
			}
		}
		
		return null;
	}

	private static List<String> readMountPoints() {
		List<String> mMounts = new ArrayList<String>();
		// Parses the mount command's output: each line that names one of several card directories
		// contributes its second space-separated field, the mount point, if that is a directory.
		// Any exception returns the paths collected so far.
		String command = "mount";

		try {
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
			InputStream inputstream = proc.getInputStream();
			InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
			BufferedReader br = new BufferedReader(inputstreamreader);
			String line;
			while ((line = br.readLine()) != null) {
				Log.d("SSS", line);
				if (line.contains("extSdCard") || line.contains("sdcard1") || line.contains("ext_card") || line.contains("MicroSD") || line.contains("emulated/1")) {
					String sd = line.split(" ")[1];
					File sdFile = new File(sd);
					if (sdFile.isDirectory()) {
						mMounts.add(sd);
					}
				}
			}
			inputstreamreader.close();
			return mMounts;
			
		} catch (Exception e) {
		}

		return mMounts;
	}

}
