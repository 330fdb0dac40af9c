// Stand-in for the kyzh channel SDK: a listener told of a notice, with no data.
package com.kyzh.sdk2.listener;

public interface EmptyListener {
    void notice();
}
