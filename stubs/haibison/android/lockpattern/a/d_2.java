// Stand-in for the android-lockpattern library's InvalidEncrypterException (obfuscated haibison...a.d_2).
package haibison.android.lockpattern.a;

public class d_2 extends RuntimeException {
}
