// Stand-in for the Rh channel SDK core (closed SDK): a pay page's result (code 1 paid, 0 failed;
// the order text).
package com.dalsabex;

public class RhOrder {
    private int code;
    private String order;

    public int getCode() {
        return code;
    }

    public String getOrder() {
        return order;
    }
}
