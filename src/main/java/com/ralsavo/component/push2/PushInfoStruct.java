/*
 * Flattens a PushPayload into the fields the notification code reads. Title, message, url and push
 * id come straight from the payload. The rest are parsed from JSON text in the payload's reserved
 * field, and a nested JSON string under "stat" supplies content type, param and feats. A parse
 * failure at any step leaves the affected fields at their defaults and does not stop construction.
 */
package com.ralsavo.component.push2;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsavo.util.SLog;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushPayload;

/**
 *  推送信息
 */
public final class PushInfoStruct {
    /**
     * Not set by the constructor, so it is null until assigned elsewhere; PopViewShowUtil then
     * shows fallbackContent instead.
     */
    public String content;

    /**
     * Set only when the JSON holds a non-empty deepLink2; otherwise it stays null.
     */
    public String deepLink;

    /**
     * Starts empty; the constructor puts nothing in it.
     */
    public final Bundle extras = new Bundle();

    public String fallbackContent;

    private final long feats;

    /**
     * From loc-avatar; an empty value makes PopViewShowUtil show the notification without loading
     * an image.
     */
    public String imgUrl;

    public int lowActTime;

    public int laStGap;

    public int posterUid;

    public String picSuffix;

    private final long param;

    public int pushFlag;

    /**
     * The payload's pushId; PopViewShowUtil passes it on as the message type.
     */
    private final int pushType;

    /**
     * c_type from the nested stat JSON, 0 when stat is absent or cannot be parsed.
     */
    private final int contentType;

    /**
     * Always 0 after construction.
     */
    public int priority;

    public long seqId;

    public String sharer;

    /**
     * The raw stat JSON text, kept even when it fails to parse; PopViewShowUtil copies it into the
     * intent extra sjs.
     */
    public final String stat;

    public String title;

    public int txtType;

    private final PushPayload source;

    /**
     * Taken from the payload's extra field; PopViewShowUtil builds both the intent data and the
     * notification tag from it.
     */
    public String url;

    public String videoUrl;

    public int reserved;

    /**
     * Always 1 after construction, even when the reserved JSON is malformed.
     */
    public int valid;

    public final int getContentType() {
        return contentType;
    }

    public final int getPushType() {
        return pushType;
    }

    /**
     * Reads payload fields, then extra fields from the JSON in pushpayload.reserved. Missing, malformed
     * or absent JSON leaves those at empty strings or 0, and the struct is still built with valid
     * 1 and priority 0.
     */
    public PushInfoStruct(PushPayload pushpayload) {
        source = pushpayload;
        url = pushpayload.extra;
        pushType = pushpayload.pushId;
        String s2 = pushpayload.reserved;
        SLog.info("PushInfoStruct", "PushInfoStruct reservedJson ==  ".concat(String.valueOf(s2)));
        String avatar = "";
        String sharerValue = "";
        String video = "";
        long seq = 0L;
        int txt = 0;
        int flagValue = 0;
        int lowAct = 0;
        int gap = 0;
        int poster = 0;
        String link = "";
        String suffix = "";
        String statValue = "";
        int cType = 0;
        long paramValue = 0L;
        long featsValue = 0L;
        if (!TextUtils.isEmpty(s2))
        {
            try
            {
                JSONObject object = new JSONObject(s2);
                avatar = object.optString("loc-avatar");
                sharerValue = object.optString("loc-sharer");
                video = object.optString("video_url");
                // seqid arrives as a string: an empty value gives 0, and a non-numeric one such as
                // "12a" is logged and also gives 0.
                String s7 = object.optString("seqid");
                try
                {
                    if (!TextUtils.isEmpty(s7))
                    {
                        seq = Long.valueOf(s7);
                    } else
                    {
                        seq = 0L;
                    }
                }
                catch (NumberFormatException numberformatexception)
                {
                    SLog.debug("PushInfoStruct", "parseSeqIdFailed with ".concat(String.valueOf(s7)));
                    seq = 0L;
                }
                object.optString("uid");
                txt = object.optInt("txt_type");
                flagValue = object.optInt("push_flag");
                lowAct = object.optInt("low_act_time");
                gap = object.optInt("la_st_gap", 0);
                // optString returns an empty string for a missing poster_uid, which
                // Integer.parseInt rejects, so a missing value and one beyond the int range, such
                // as "3000000000", both end as 0.
                String s8 = object.optString("poster_uid");
                try
                {
                    poster = Integer.parseInt(s8);
                }
                catch (NumberFormatException numberformatexception)
                {
                    SLog.debug("PushInfoStruct", "parsePosterUidFailed with ".concat(String.valueOf(s8)));
                    poster = 0;
                }
                link = object.optString("deepLink2");
                suffix = object.optString("pic_suffix", "");
                statValue = object.optString("stat", "");
                // The stat value is itself JSON text; if it cannot be parsed, stat keeps the text
                // but content type, param and feats stay 0.
                if (!TextUtils.isEmpty(statValue))
                {
                    try
                    {
                        JSONObject statObject = new JSONObject(statValue);
                        cType = statObject.optInt("c_type", 0);
                        paramValue = statObject.optLong("param", 0L);
                        featsValue = statObject.optLong("feats", 0L);
                    }
                    catch (JSONException jsonexception)
                    {
                        SLog.debug("PushInfoStruct", "invalid stat json! ".concat(String.valueOf(statValue)));
                    }
                }
            }
            catch (JSONException jsonexception)
            {
                // Only the JSONObject constructor can throw here, because the opt methods return
                // defaults, so malformed reserved text leaves every JSON-derived field at its
                // default.
                SLog.info("PushInfoStruct", "failWholeJson with ".concat(String.valueOf(s2)));
            }
        }
        sharer = sharerValue;
        videoUrl = video;
        seqId = seq;
        txtType = txt;
        pushFlag = flagValue;
        lowActTime = lowAct;
        laStGap = gap;
        priority = 0;
        posterUid = poster;
        valid = 1;
        if (!TextUtils.isEmpty(link))
        {
            deepLink = link;
        }
        picSuffix = suffix;
        stat = statValue;
        contentType = cType;
        param = paramValue;
        feats = featsValue;
        title = pushpayload.title;
        fallbackContent = pushpayload.msg;
        imgUrl = avatar;
        // The title is trimmed and null becomes empty; an empty title, or one equal to LIKE or
        // LIKEE in any case, is replaced by the fixed default title, so " like " ends as that
        // default.
        String s3;
        if (title == null)
        {
            s3 = "";
        } else
        {
            s3 = title.trim();
        }
        if (TextUtils.isEmpty(s3) || "LIKE".equalsIgnoreCase(s3) || "LIKEE".equalsIgnoreCase(s3))
        {
            s3 = "Likee";
        }
        title = s3;
        SLog.debug("PushInfoStruct", "seq:" + seqId + " stat:" + stat + " pUid:" + posterUid);
    }
}
