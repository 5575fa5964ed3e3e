/*
 * Sorts the caller's list of PushItems in place by ascending priority, with null items moved to
 * the end, then returns the payloads in that order while skipping null items. An empty input
 * returns a new empty list.
 */
package com.ralsavo.component.push2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sg.bigo.sdk.push.PushPayload;

/**
 * 按优先级排序后提取推送消息
 */
public final class PushMessageUtil {
    public static List<PushPayload> extractMessages(List<PushItem> list) {
        if (list.size() == 0) {
            return new ArrayList();
        }
        Collections.sort(list, new Comparator<PushItem>() {
            @Override
            public int compare(PushItem a, PushItem b) {
                if (a == null) {
                    return b == null ? 0 : 1;
                }
                if (b == null) {
                    return -1;
                }
                return a.compareTo(b);
            }
        });
        ArrayList arraylist = new ArrayList();
        for (PushItem pushitem : list) {
            if (pushitem != null) {
                // A null payload inside a non-null item is still added.
                arraylist.add(pushitem.message);
            }
        }
        return arraylist;
    }
}
