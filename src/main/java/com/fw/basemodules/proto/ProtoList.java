/*
 * Holds the feed item fields the loaders fill from JSON; setTitle is the only setter, and the
 * other fields are assigned directly.
 */
package com.fw.basemodules.proto;

/** Feed items (news, video, music) as the feed server sends them. */
public class ProtoList {
    public static class ListItem {
        public String id;
        public String title;
        public String thumbnail;
        public String author;
        public String url;

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
