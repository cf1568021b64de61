/*
 * A narrow interface that child views call back into, so they do not depend on the activity class
 * itself.
 */
package com.fw.ls.timely.animal;

/**
 * The lock screen as the views on it reach it (Dolphin implements it): they switch unlocking on and
 * off while they take input, and open the theme picker.
 */
public interface DolphinNew {
    void setUnlockEnabled(boolean enabled);

    void showThemes();
}
