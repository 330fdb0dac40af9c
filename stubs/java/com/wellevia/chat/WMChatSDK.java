// Stand-in for the maker's chat SDK entry class (com.wellevia.chat.WMChatSDK): ChatApi only probes that it is
// present; no member is called.
package com.wellevia.chat;

public class WMChatSDK {
}
