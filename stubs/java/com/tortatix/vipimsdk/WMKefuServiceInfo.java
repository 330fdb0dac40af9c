// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): the service account a role
// talks to; kefuId is its IM user id and so the chat session id.
package com.tortatix.vipimsdk;

public class WMKefuServiceInfo {
    public String kefuId;
    public String nickname;
    public String avatar;
}
