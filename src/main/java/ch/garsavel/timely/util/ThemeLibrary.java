/*
 * Builds a fixed catalogue of 25 background themes when constructed. Each theme is appended to a
 * static list at the index equal to its Id, and its id is recorded under one ThemePack.
 * getInstance creates the shared instance lazily. themeForVariant and other classes read the
 * static list directly, so it stays empty until a ThemeLibrary has been built.
 */
package ch.garsavel.timely.util;

import android.graphics.Color;

import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.data.UserTheme;

import java.util.ArrayList;
import java.util.HashMap;

public final class ThemeLibrary {
    private static ThemeLibrary instance;
    private HashMap<ThemePack, ArrayList<Long>> themesByPack;
    /**
     * Static and shared by all instances, so each construction appends another 25 entries; the
     * capacity of 30 is only a starting size.
     */
    public static final ArrayList<BackgroundTheme> themes;

    static {
        themes = new ArrayList<BackgroundTheme>(30);
    }

    public static ThemeLibrary getInstance() {
        // Creates the instance on the first call and returns that same one afterwards.
        if (instance == null) {
            instance = new ThemeLibrary();
        }
        return instance;
    }

    public ThemeLibrary() {
        ThemePack[] values = ThemePack.values();
        // The initial capacity of values.length - 1, that is 5, is only a sizing hint; the map
        // grows to hold all six packs.
        themesByPack = new HashMap<ThemePack, ArrayList<Long>>(values.length - 1);
        for (ThemePack pack : values) {
            themesByPack.put(pack, new ArrayList<Long>());
        }
        // Puts a new empty list in STARTER's slot, replacing the one from the loop before any id
        // is added.
        themesByPack.put(ThemePack.STARTER, new ArrayList<Long>());

        // i serves as both the Id value and, when the list starts empty, the list position; each
        // add is followed by i++ so the recorded id matches.
        int i = 0;
        // Ids 0 to 4 go to STARTER; the three ints per theme fill the same argument positions as
        // the Color.rgb values at id 13.
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16775654, -16776063, -16750635));
        themesByPack.get(ThemePack.STARTER).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16771268, -16753811, -16736105));
        themesByPack.get(ThemePack.STARTER).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -12057856, -7137280, -2259200));
        themesByPack.get(ThemePack.STARTER).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16701440, -16753135, -16021760));
        themesByPack.get(ThemePack.STARTER).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -15269885, -12713984, -8450304));
        themesByPack.get(ThemePack.STARTER).add((long) (i++));
        // Ids 5 to 8 go to NATURE.
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16770552, -16756123, -16773324));
        themesByPack.get(ThemePack.NATURE).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16756647, -16753074, -16750572));
        themesByPack.get(ThemePack.NATURE).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16753025, -16772261, -16776416));
        themesByPack.get(ThemePack.NATURE).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16774823, -16751281, -3306240));
        themesByPack.get(ThemePack.NATURE).add((long) (i++));
        // Ids 9 to 12 go to DARK, so id order follows this code, not the order of ThemePack's
        // constants.
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16776442, -16775921, -16774907));
        themesByPack.get(ThemePack.DARK).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16776447, -16709632, -16774652));
        themesByPack.get(ThemePack.DARK).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -15335423, -14089984, -15007232));
        themesByPack.get(ThemePack.DARK).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16775916, -14942193, -13762551));
        themesByPack.get(ThemePack.DARK).add((long) (i++));
        // Ids 13 to 16 go to PASSION.
        themes.add(new BackgroundTheme(new UserTheme.Id(i), Color.rgb(40, 0, 56), Color.rgb(95, 0, 84), Color.rgb(142, 0, 57)));
        themesByPack.get(ThemePack.PASSION).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -12648411, -5832580, -14155726));
        themesByPack.get(ThemePack.PASSION).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -4300800, -7929764, -15400933));
        themesByPack.get(ThemePack.PASSION).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -13893516, -6684553, -9109475));
        themesByPack.get(ThemePack.PASSION).add((long) (i++));
        // Ids 17 to 20 go to PLANET.
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -6091008, -33764, -10813365));
        themesByPack.get(ThemePack.PLANET).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16646136, -16748377, -13893563));
        themesByPack.get(ThemePack.PLANET).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -11663872, -5934336, -16750485));
        themesByPack.get(ThemePack.PLANET).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16775935, -6511872, -16772855));
        themesByPack.get(ThemePack.PLANET).add((long) (i++));
        // Ids 21 to 24 go to MAGIC, the last entries.
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16775911, -16768181, -16754577));
        themesByPack.get(ThemePack.MAGIC).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -16515063, -16746417, -16772541));
        themesByPack.get(ThemePack.MAGIC).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -14942208, -8716262, -14614519));
        themesByPack.get(ThemePack.MAGIC).add((long) (i++));
        themes.add(new BackgroundTheme(new UserTheme.Id(i), -8034048, -8257536, -13893603));
        themesByPack.get(ThemePack.MAGIC).add((long) (i++));
    }

    /**
     * Reads the static list, so it throws until a ThemeLibrary has filled it. Variant 0 gives id
     * 0, variant 1 gives id 2, and every other value, negative ones included, gives id 1.
     */
    public static BackgroundTheme themeForVariant(int themeVariant) {
        BackgroundTheme defaultTheme;
        switch (themeVariant) {
            case 0:
                defaultTheme = themes.get(0);
                break;

            case 1:
                defaultTheme = themes.get(2);
                break;

            default:
                defaultTheme = themes.get(1);
                break;
        }
        return defaultTheme;
    }
}
