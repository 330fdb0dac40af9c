// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): message kinds a game accepts.
package com.tortatix.vipimsdk;

public enum MsgType {
    TEXT, EMOTION, IMAGE, AUDIO, VIDEO, RICH_TEXT
}
