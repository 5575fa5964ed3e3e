/*
 * Turns an image URL and a display type into one or two sized URLs. buildImageUrls picks a target
 * width from the screen width or a fixed 64 dp size and snaps it to a listed width. In the India
 * area it lowers mid-range widths further. resizeUrl then adds width parameters in one of two
 * query formats, and buildHeifUrl may add a HEIF variant placed before the plain one. Screen width
 * and the area setting are read once and cached in static fields.
 */
package com.ralsavo.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class ImageUrlUtils {
    public static final int avatarSizePx = sg.bigo.common.DisplayUtils.dpToPx(64.0f);
    private static int halfScreenWidth = 0;
    private static boolean heifEnabled = false;
    private static boolean settingsLoaded = false;
    private static int quarterScreenWidth = 0;
    private static int screenWidth = 0;
    private static boolean shrinkMidWidths = false;
    /**
     * Kept in descending order from 480 down to 160; findSupportedWidth depends on that order.
     */
    private static final ArrayList<Integer> supportedWidths = new ArrayList<>();
    public static final int thumbnailSizePx = sg.bigo.common.DisplayUtils.dpToPx(64.0f);

    static {
        supportedWidths.add(480);
        supportedWidths.add(400);
        supportedWidths.add(360);
        supportedWidths.add(320);
        supportedWidths.add(280);
        supportedWidths.add(240);
        supportedWidths.add(200);
        supportedWidths.add(160);
        settingsLoaded = false;
        shrinkMidWidths = false;
        heifEnabled = false;
    }

    /**
     * Returns the smallest listed width not below width, scanning upward from 160. Anything above 480
     * gives 480. For example, 250 gives 280 and 600 gives 480.
     */
    private static int findSupportedWidth(int width) {
        for (int i = supportedWidths.size() - 1; i >= 0; i--) {
            if (supportedWidths.get(i).intValue() >= width) {
                return supportedWidths.get(i).intValue();
            }
        }
        return supportedWidths.get(0).intValue();
    }

    private static int getScreenWidth() {
        if (screenWidth == 0) {
            Context context = sg.bigo.common.AppContext.getContext();
            screenWidth = DisplayUtils.INSTANCE.getScreenWidth(context);
            SLog.traceDebug("ImageCover", "ScreenWidth:".concat(String.valueOf(screenWidth)));
            // Half and quarter widths are rounded down to a multiple of 60, with a floor of 180. A
            // 1080 px screen gives 540 and 240; a 720 px screen gives 360 and 180.
            halfScreenWidth = Math.max((screenWidth / 2) / 60 * 60, 180);
            quarterScreenWidth = Math.max((screenWidth / 4) / 60 * 60, 180);
        }
        return screenWidth;
    }

    /**
     * Types 0 and 4 use a quarter of the screen, 1 and 3 a fixed 64 dp, 2 and 6 the full screen, 5
     * uses 53 percent of it, and any other type uses half. On a 1080 px screen, type 5 gives 572,
     * which snaps to 480.
     */
    public static String[] buildImageUrls(String url, int type) {
        int width;
        switch (type) {
            case 0:
            case 4:
                width = getScreenWidth() / 4;
                break;
            case 1:
                width = thumbnailSizePx;
                break;
            case 2:
            case 6:
                width = getScreenWidth();
                break;
            case 3:
                width = avatarSizePx;
                break;
            case 5:
                width = (int) (((double) getScreenWidth()) * 0.53d);
                break;
            default:
                width = getScreenWidth() / 2;
                break;
        }
        // isIndiaArea is asked only on the first call; its answer then holds for the process.
        if (!settingsLoaded) {
            shrinkMidWidths = Utils.INSTANCE.isIndiaArea();
            settingsLoaded = true;
        }
        // Widths above 200 and up to 400 drop 40 below their snapped value: 250 snaps to 280 and
        // becomes 240, and 400 becomes 360. Widths of 200 or less, or above 400, keep the snapped
        // value.
        if (shrinkMidWidths) {
            int supportedWidth = findSupportedWidth(width);
            if (width <= 200 || width > 400) {
                width = supportedWidth;
            } else {
                width = supportedWidth - 40;
            }
        } else {
            width = findSupportedWidth(width);
        }
        // When a HEIF URL is built, it comes first in the array, followed by the resized URL.
        String resizeUrl = resizeUrl(url, width);
        String heifUrl = buildHeifUrl(resizeUrl);
        if (!TextUtils.isEmpty(heifUrl)) {
            return new String[]{heifUrl, resizeUrl};
        }
        return new String[]{resizeUrl};
    }

    /**
     * Empty or null URLs pass through unchanged. URLs containing th=3&type=8 get a plain w=
     * parameter; all others get resize=1 and dw=.
     */
    public static String resizeUrl(String url, int width) {
        return TextUtils.isEmpty(url) ? url : url.contains("th=3&type=8") ? appendWidthParam(url, width) : appendResizeParams(url, width);
    }

    private static String appendResizeParams(String url, int width) {
        if (url.contains("resize=1")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = Uri.parse(url).buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"dw".equals(name)) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        try {
            builder.appendQueryParameter(URLEncoder.encode("resize", "UTF-8"), "1");
            builder.appendQueryParameter(URLEncoder.encode("dw", "UTF-8"), String.valueOf(width));
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    private static String appendWidthParam(String url, int width) {
        if (url.contains("w=")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        try {
            sb.append(URLEncoder.encode("w", "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(String.valueOf(width), "UTF-8"));
            if (sb.toString().endsWith("&")) {
                sb.delete(sb.toString().lastIndexOf("&"), sb.toString().length());
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * Returns null unless HEIF is enabled and the URL carries cheif=1; in that case dheif=1 is
     * appended with the matching separator.
     */
    private static String buildHeifUrl(String url) {
        if (!heifEnabled || TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("cheif=1")) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode("dheif", "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode("1", "UTF-8"));
            if (sb.toString().endsWith("&")) {
                sb.delete(sb.toString().lastIndexOf("&"), sb.toString().length());
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
