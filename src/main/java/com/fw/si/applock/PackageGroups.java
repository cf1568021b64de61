/*
 * Builds a map from group keys to lists of package names. The map comes from the stored "pkg_list"
 * preference when it holds text, and from a built-in default otherwise. The preference form is
 * groups separated by colons, key and packages separated by a pipe, and packages separated by
 * commas. For example, "x|p1,p2:y|p3" gives x→[p1,p2] and y→[p3]. The default map is built once
 * and shared, while a parsed map is rebuilt on every call.
 */
package com.fw.si.applock;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class PackageGroups {

	/**
	 * The same default instance is returned on every call, so any change a caller makes to it is
	 * seen by later callers.
	 */
	private static HashMap<String, List<String>> groups = null;

	public static HashMap<String, List<String>> getPackageGroups() {
		HashMap<String, List<String>> packageGroups = null;
		String packages = SwipyPrefs.getInstance().prefs.getString("pkg_list", null);
		// A null or empty preference selects the defaults.
		if (TextUtils.isEmpty(packages)) {
			if (groups == null) {
				groups = new HashMap<String, List<String>>();
				List<String> web = new ArrayList<String>();
				web.add("com.android.chrome");
				web.add("org.mozilla.firefox");
				web.add("com.UCMobile.intl");
				web.add("com.opera.browser");
				groups.put("a", web);

				List<String> msg = new ArrayList<String>();
				msg.add("com.facebook.katana");
				msg.add("com.whatsapp");
				msg.add("com.instagram.android");
				msg.add("com.skype.raider");
				msg.add("com.snapchat.android");
				msg.add("com.twitter.android");
				msg.add("jp.naver.line.android");
				msg.add("com.sgiggle.production");
				msg.add("com.google.android.gm");
				msg.add("com.facebook.orca");
				msg.add("kik.android");
				msg.add("com.viber.voip");
				msg.add("com.bbm");
				msg.add("com.pinterest");

				msg.add("org.telegram.messenger");
				msg.add("com.vkontakte.android");
				msg.add("co.vine.android");
				msg.add("com.linkedin.android");
				msg.add("com.tencent.mobileqq");
				msg.add("com.tencent.mm");
				msg.add("com.sina.weibo");
				msg.add("com.immomo.momo");

				groups.put("b", msg);

				List<String> storage = new ArrayList<String>();
				storage.add("net.zedge.android");
				groups.put("c", storage);

				List<String> video = new ArrayList<String>();
				video.add("com.google.android.youtube");
				video.add("com.netflix.mediaclient");
				video.add("com.hulu.plus");
				video.add("com.mobilemotion.dubsmash");
				video.add("com.youku.phone");
				video.add("com.qiyi.video.market");

				video.add("com.sohu.sohuvideo");
				video.add("com.pplive.androidphone");
				video.add("com.tudou.android");

				groups.put("d", video);

				List<String> mediaPlayer = new ArrayList<String>();
				mediaPlayer.add("com.pandora.android");
				mediaPlayer.add("com.spotify.music");
				mediaPlayer.add("com.soundcloud.android");
				mediaPlayer.add("com.beatsmusic.android.client");
				mediaPlayer.add("com.studiosol.palcomp3");
				mediaPlayer.add("com.clearchannel.iheartradio.controller");
				mediaPlayer.add("com.kugou.android");
				mediaPlayer.add("cn.kuwo.player");
				mediaPlayer.add("com.tencent.qqmusic");
				mediaPlayer.add("com.ting.mp3.android");
				mediaPlayer.add("com.netease.cloudmusic");

				groups.put("e", mediaPlayer);

				List<String> shop = new ArrayList<String>();
				shop.add("com.amazon.mShop.android.shopping");
				shop.add("com.walmart.android");
				shop.add("com.ebay.mobile");
				shop.add("com.flipkart.android");
				shop.add("com.mercadolibre");
				shop.add("com.ubercab");
				shop.add("com.taobao.taobao");
				shop.add("com.tmall.wireless");
				shop.add("com.jingdong.app.mall");
				groups.put("f", shop);
			}
			packageGroups = groups;
		} else {
			packageGroups = new HashMap<String, List<String>>();
			String[] categePacks = packages.split(":");
			if (categePacks != null) {
				for (String s : categePacks) {
					// The pipe is escaped because split takes a regular expression.
					String[] p = s.split("\\|");
					// A segment without exactly one pipe stops parsing and returns the groups read
					// so far. For example, "x|p1:bad:y|p2" yields only x, and "x|" splits to one
					// part, since trailing empty strings are dropped.
					if (p != null && p.length == 2) {
						// Arrays.asList gives a fixed-size list, so adding to or removing from
						// parsed groups throws, unlike the default groups' ArrayLists.
						packageGroups.put(p[0], Arrays.asList(p[1].split(",")));
					} else {
						return packageGroups;
					}
				}
			}
		}
		return packageGroups;
	}
}
