/*
 * Plain holder for one push message; id serves as its msgid in PushDatabase and as its
 * notification id.
 */
package com.fw.basemodules.push;

/** A message from the push server. linkType: 1 open the link, 2 launch the app it names, 3 show an ad. */
public class PushMessage {
    public int id;
    public int linkType;
    public int extraInt;
    public String link;
    public String title;
    public String appName;
}
