/*
 * Container for AdResult, a placement's answer listing the package names it returns.
 */
package com.fw.basemodules.model;

import java.util.List;

public final class AdModel {
    /** A placement's answer: the packages it names. */
    public static class AdResult {
        public List<String> packages;
    }
}
