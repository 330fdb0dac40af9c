// Stand-in for the Rh channel SDK core (closed SDK): the signed-in channel account.
package com.dalsabex;

public class RhToken {
    private final long dalsaBexUid;
    private final String username;
    private final String token;

    public RhToken(long dalsaBexUid, String username, String token) {
        this.dalsaBexUid = dalsaBexUid;
        this.username = username;
        this.token = token;
    }

    public long getDalsaBexUid() {
        return dalsaBexUid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
