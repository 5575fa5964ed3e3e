/*
 * Builds the string map attached to push statistics events, adding payload fields when a
 * PushInfoStruct is given.
 */
package com.ralsavo.component.push2;

import java.util.HashMap;

import sg.bigo.common.AppContext;

/**
 * 推送上报参数类
 */
public final class PushReportParams {

    /**
     * Synchronized on the class, though each call builds and returns its own map.
     */
    public static synchronized HashMap<String, String> buildReportParams(PushInfoStruct pushInfoStruct, int pushType) {
        HashMap<String, String> result = new HashMap<>();
        if (pushInfoStruct != null) {
            result.put("msg_type", "" + pushInfoStruct.getPushType());
            result.put("seq_id", "" + pushInfoStruct.seqId);
            result.put("content_type", "" + pushInfoStruct.getContentType());
            // A null url becomes the text "null" through string concatenation.
            result.put("push_url", "" + pushInfoStruct.url);
        }

        result.put("push_type", String.valueOf(pushType));
        // "0" is written when the UI is alive and "1" when it is not.
        if (AppContext.isUiAlive()) {
            result.put("uialive", "0");
        } else {
            result.put("uialive", "1");
        }
        // show_type is always "0".
        result.put("show_type", "0");
        return result;
    }

}
