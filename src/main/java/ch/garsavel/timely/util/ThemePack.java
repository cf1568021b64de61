/*
 * Lists six theme packs, each with a string resource id for its display name; ThemeLibrary keys
 * its per-pack id lists by these constants.
 */
package ch.garsavel.timely.util;

import com.fw.ls.timely.R2;

public enum ThemePack {
    STARTER(R2.string.theme_pack_starter_name),
    NATURE(R2.string.theme_pack_nature_name),
    PASSION(R2.string.theme_pack_passion_name),
    PLANET(R2.string.theme_pack_planet_name),
    MAGIC(R2.string.theme_pack_magic_name),
    DARK(R2.string.theme_pack_dark_name);

    public int nameResId;

    ThemePack(int nameResId) {
        this.nameResId = nameResId;
    }
}
