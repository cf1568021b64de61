package com.fw.basemodules.proto;

/** The feed messages under the name the edge panel uses: ItemListProto.ListItem is ProtoList.ListItem. */
public final class ItemListProto extends ProtoList {
}
