// Stand-in for the android-lockpattern library's encrypter interface (obfuscated haibison...a.c_2): gives the pattern to compare with.
package haibison.android.lockpattern.a;

import android.content.Context;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

public interface c_2 {
    List<LockPatternView.Cell> b();

    /** The stored pattern (same as a_2.b_2.b). */
    static char[] b(Context context) {
        return a_2.b_2.b(context);
    }
}
