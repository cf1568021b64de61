/*
 * Holds numeric identifiers as public static int fields, each named id followed by its own value;
 * for example, id10372 holds 10372. The fields are not final, so any code can reassign one at
 * runtime, after which its name and value no longer agree. The class has no methods or constructor
 * logic, only this shared static state, so readers should refer to a field rather than its literal
 * number.
 */
package com.fw.si.applock;

public final class IdConstants {
    public static int id10372 = 10372;
    public static int id21649 = 21649;
    public static int id21660 = 21660;
    public static int id11095 = 11095;
    public static int id10827 = 10827;
    public static int id10830 = 10830;
    public static int id12492 = 12492;
    public static int id21655 = 21655;
    public static int id21636 = 21636;
    public static int id16622 = 16622;
    public static int id22264 = 22264;
    public static int id22394 = 22394;
    public static int id20939 = 20939;
    public static int id21657 = 21657;
    public static int id21633 = 21633;
    public static int id21634 = 21634;
    public static int id21635 = 21635;
    public static int id10038 = 10038;
    public static int id10131 = 10131;
    public static int id10157 = 10157;
    public static int id21638 = 21638;
    public static int id22431 = 22431;
    public static int id22432 = 22432;
    public static int id21639 = 21639;
    public static int id21640 = 21640;
    public static int id21661 = 21661;
    public static int id21641 = 21641;
    public static int id10018 = 10018;
    public static int id21642 = 21642;
    public static int id10106 = 10106;
    public static int id10365 = 10365;
    public static int id21643 = 21643;
    public static int id21734 = 21734;
    public static int id21735 = 21735;
    public static int id21731 = 21731;
    public static int id21646 = 21646;
    public static int id21732 = 21732;
    public static int id21733 = 21733;
}
