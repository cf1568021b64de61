// Stand-in for the android-lockpattern library's pattern utils (obfuscated haibison...widget.a_2): pattern to SHA-1 text.
package haibison.android.lockpattern.widget;

import java.security.MessageDigest;
import java.util.List;

public class a_2 {
    /** SHA-1 of the cell indexes (row * 3 + column), as lower-case hex. */
    public static String b(List<LockPatternView.Cell> pattern) {
        try {
            byte[] bytes = new byte[pattern.size()];
            for (int i = 0; i < bytes.length; i++) {
                LockPatternView.Cell cell = pattern.get(i);
                bytes[i] = (byte) (cell.row * 3 + cell.column);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
