/*
 * Pairs a push payload with an int priority and orders items by ascending priority, placing any
 * item before a null one.
 */
package com.ralsavo.component.push2;

import sg.bigo.sdk.push.PushPayload;

/**
 *  推送优先级
 */
public final class PushItem implements Comparable {
    public PushPayload message;

    public int priority;

    @Override
    public final int compareTo(Object o) {
        PushItem pushitem = (PushItem) o;
        if (pushitem == null) {
            return -1;
        }
        return priority - pushitem.priority;
    }
}
