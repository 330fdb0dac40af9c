/*
 * Wraps a thread-safe priority queue of pending events. Order comes from BaseEvent's comparison,
 * and remove drops one matching event by equals.
 */
package com.wellevia.dfga.sdk.core.queue;

import com.wellevia.dfga.sdk.core.event.base.BaseEvent;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Events waiting to be sent, in BaseEvent order (priority, then sequence).
 */
public class RequestQueue {
    private final PriorityBlockingQueue<BaseEvent> events = new PriorityBlockingQueue<>();

    public void remove(BaseEvent event) {
        events.remove(event);
    }
}
