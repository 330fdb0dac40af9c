/*
 * Callback for a commit result: a code and a message.
 */
package com.dorrevik.antiaddiction;

public interface CommitCallback {
    void callback(int code, String msg);
}
