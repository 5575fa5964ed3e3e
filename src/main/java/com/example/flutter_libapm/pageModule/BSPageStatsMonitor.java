/*
 * Tracks page lifecycle and render timing for a host app and sends flagged event maps through
 * EventReporter under AppConfig.appId. Pages are pushed onto a stack by markPushPageWithInfo or
 * onResume, and render completion always reports on the top entry. onStart and onResume put an
 * identifier in a waiting list. markFinishRenderWithInfo moves the top one to the rendered list
 * and sends a one-off open-time report, while onStop on a still-waiting identifier sends a timeout
 * report instead. Background and foreground changes feed a shared text log that is attached to
 * timeout reports.
 */
package com.example.flutter_libapm.pageModule;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.example.flutter_libapm.AppConfig;
import com.example.flutter_libapm.EventReporter;
import sg.bigo.common.AppContext;
import sg.bigo.log.Logger;

/**
 * Enum singleton whose constructor runs on first access to INSTANCE; AppContext must by then hold
 * a context whose application context is an Application, or the cast throws ClassCastException.
 */
public enum BSPageStatsMonitor {
    INSTANCE;

    private static final String TAG = "apm";

    /**
     * Shared by getMap and readPageInfo: whichever of those reports is built first gets isFirst
     * "1", and every later one gets "0".
     */
    boolean _isFirstInfoData = true;

    /**
     * Set by configureCallback; while null, open-time reports are sent without extra fields and no
     * one is notified.
     */
    PageRenderCallback _gl_callback = null;

    public interface PageRenderCallback {
        HashMap getExtraInfo();

        void onPageRendered(String identifier, String name, HashMap info);
    }

    /**
     * Identifiers whose render finished while they were waiting. Nothing in this class removes
     * entries, so an identifier listed here is never put back into waitingRenders by onStart or
     * onResume.
     */
    private ArrayList<String> reportedTimes = new ArrayList<String>();
    /**
     * Identifiers started or resumed but not yet rendered; onStop reports a timeout for any
     * identifier still listed here.
     */
    private ArrayList<String> waitingRenders = new ArrayList<String>();
    /**
     * Grows with each background or foreground transition and is cleared only when a new
     * identifier starts waiting, so a timeout report carries the transitions since then.
     */
    private String extraTimeoutLog = "";
    private boolean background = false;
    /**
     * Last map passed to markExtra, returned as is by readLastExtra.
     */
    Map<String, String> _currentExtraInfo = null;

    /**
     * Page stack whose last element is the current page; entries hold name and identifier, plus
     * behavior and userVisibleHint when pushed by fillPageInfo.
     */
    ArrayList<HashMap> _pages;
    /**
     * Name and startTime per identifier, written by markPushPageWithInfo.
     */
    HashMap<String, HashMap> _allPageInfo;
    /**
     * Entries copied from _allPageInfo when a timeout is reported; the value is null if the
     * identifier was never pushed through markPushPageWithInfo.
     */
    HashMap<String, HashMap> _hasReportedTimeoutInfo;

    BSPageStatsMonitor() {
        _pages = new ArrayList<HashMap>();
        _allPageInfo = new HashMap<String, HashMap>();
        _hasReportedTimeoutInfo = new HashMap<String, HashMap>();

        ((Application) AppContext.getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(new BackgroundStateListener(this));
    }

    public final void markStartup() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isStartupData", "1");
        EventReporter.report(AppConfig.appId, info);
    }

    public final void markJavaCrash() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isJavaCrash", "1");
        EventReporter.report(AppConfig.appId, info);
    }

    public final void markJNICrash() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isJNICrash", "1");
        EventReporter.report(AppConfig.appId, info);
    }

    public final void markException() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("crash", "1");
        info.put("crash_type", "android_flutter");
        EventReporter.report(AppConfig.appId, info);
    }

    /**
     * The identifier doubles as the reported name.
     */
    public final void markOpenFail(String identifier) {
        markOpenFailWithInfo(identifier, identifier);
    }

    /**
     * The identifier is only null-checked and is not put into the report.
     */
    public final void markOpenFailWithInfo(String identifier, String name) {
        if (name == null || identifier == null) {
            return;
        }

        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isFailData", "1");
        info.put("name", name);
        EventReporter.report(AppConfig.appId, info);
    }

    /**
     * Pushes the page and restarts timing before reporting the enter event, so a later render is
     * measured from this moment; a repeated identifier replaces its earlier _allPageInfo entry.
     */
    public final void markPushPageWithInfo(String identifier, String name) {
        if (identifier == null || name == null) {
            return;
        }

        addPage(identifier, name);

        HashMap<String, String> info = new HashMap<>();
        info.put("isEnterData", "1");
        info.put("name", name);
        EventReporter.report(AppConfig.appId, info);

        long now = System.currentTimeMillis();
        HashMap<String, Object> pageInfo = new HashMap<>();
        pageInfo.put("name", name);
        pageInfo.put("startTime", now);

        _allPageInfo.put(identifier, pageInfo);
    }

    // Builds the report sent when a page did not render before it stopped
    private HashMap<String, String> getMap(String identifier, String name, boolean isFinishing) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isTimeoutData", "1");
        info.put("name", name);
        info.put("identifier", identifier);
        info.put("log", extraTimeoutLog);

        // Reads and then clears the shared flag, so only one report is ever marked first.
        boolean isFirstInfoData = _isFirstInfoData;
        if (_isFirstInfoData) {
            _isFirstInfoData = false;
        }
        info.put("isFirst", (isFirstInfoData ? "1" : "0"));

        // Elapsed time since the last addPage: pushed at 1000 ms and stopped at 4000 ms gives
        // "3000". Before any addPage the enter stamp is 0, so the value is the raw epoch time.
        info.put("timeFirstRender", Long.toString(System.currentTimeMillis() - _lastPageTimestampEnter));

        info.put("isBackground", (background ? "1" : "0"));
        info.put("isFinishing", isFinishing ? "1" : "0");
        return info;
    }

    /**
     * Sends and logs a timeout report, then copies the page's entry from _allPageInfo into
     * _hasReportedTimeoutInfo.
     */
    private void otherJob(HashMap<String, String> info, String identifier) {
        EventReporter.report(AppConfig.appId, info);

        Logger.info(TAG, info.toString());
        Logger.error("[apm]", "markPageTimeout pageInfo = " + info.toString());

        HashMap<String, HashMap> map = _allPageInfo;
        HashMap pageInfo = map.get(identifier);
        map = _hasReportedTimeoutInfo;
        map.put(identifier, pageInfo);
    }

    public final void markPageTimeoutWithInfo(String identifier, String name, boolean isFinishing) {
        if (name == null || identifier == null) {
            return;
        }
        HashMap<String, String> info = getMap(identifier, name, isFinishing);
        otherJob(info, identifier);
    }

    /**
     * Same as the three-argument form, with behavior and the top-of-stack flag added to the
     * report.
     */
    public final void markPageTimeoutWithInfo(String identifier, String name, boolean isFinishing, int behavior, boolean isTop) {
        if (name == null || identifier == null) {
            return;
        }
        HashMap<String, String> info = getMap(identifier, name, isFinishing);
        info.put("behavior", Integer.toString(behavior));
        info.put("userVisibleHint", isTop ? "1" : "0");
        otherJob(info, identifier);
    }

    private static final String BEHAVIOR = "behavior";
    private static final String USER_VISIBLE_HINT = "userVisibleHint";

    /**
     * Drops only the per-identifier maps; the entry stays on the _pages stack.
     */
    public final void markPopPageWithInfo(String identifier, String name) {
        if (identifier == null || name == null) {
            return;
        }

        removePageInfo(identifier);
    }

    /**
     * Unlike fillPageInfo, this also restarts the timing for the new top page.
     */
    final void addPage(String identifier, String name) {
        HashMap<String, String> pageInfo = new HashMap<String, String>();
        pageInfo.put("name", name);
        pageInfo.put("identifier", identifier);
        _pages.add(pageInfo);

        resetStats();
    }

    /**
     * Pushes without resetting stats, so the timing and the once-only open-time report keep the
     * state from the last addPage.
     */
    final void fillPageInfo(String identifier, String name, int behavior, boolean isTop) {
        HashMap<String, String> pageInfo = new HashMap<String, String>();
        pageInfo.put("name", name);
        pageInfo.put("identifier", identifier);
        pageInfo.put(BEHAVIOR, Integer.toString(behavior));
        pageInfo.put(USER_VISIBLE_HINT, isTop ? "1" : "0");
        _pages.add(pageInfo);
    }

    final void removeLastPage() {
        final int size = _pages.size();
        if (size > 0) {
            _pages.remove(size - 1);
        }
    }

    /**
     * Marks the new page's entry time and re-arms onHandleOpenTime so it reports once for this
     * page.
     */
    final void resetStats() {
        _lastPageTimestampEnter = System.currentTimeMillis();
        _lastPageTimestampFirstRender = 0;
        _lastPageReported = false;
    }

    /**
     * Each getter below reads one field of the top stack entry and returns null on an empty stack.
     */
    final String getLastPage() {
        final int size = _pages.size();
        if (size > 0) {
            final HashMap<String, String> pageInfo = _pages.get(size - 1);
            return pageInfo.get("name");
        } else {
            return null;
        }
    }

    final String getLastPageIdentifier() {
        final int size = _pages.size();
        if (size > 0) {
            final HashMap<String, String> pageInfo = _pages.get(size - 1);
            return pageInfo.get("identifier");
        } else {
            return null;
        }
    }

    final String getLastPageBehavior() {
        final int size = _pages.size();
        if (size > 0) {
            final HashMap<String, String> pageInfo = _pages.get(size - 1);
            return pageInfo.get(BEHAVIOR);
        } else {
            return null;
        }
    }

    final String getLastPageUserVisibleHint() {
        final int size = _pages.size();
        if (size > 0) {
            final HashMap<String, String> pageInfo = _pages.get(size - 1);
            return pageInfo.get(USER_VISIBLE_HINT);
        } else {
            return null;
        }
    }

    /**
     * Builds the open-time report for the top page. It relies on onHandleOpenTime having set
     * _lastPageTimestampFirstRender first: entry at 1000 ms and render at 1350 ms give "350".
     */
    final HashMap<String, String> readPageInfo() {
        final String name = getLastPage();
        final String identifier = getLastPageIdentifier();
        if (name == null || identifier == null) {
            Logger.info(TAG, "read page info error, name: " + name + "identifier: " + identifier);
            return null;
        }

        boolean isFirstInfoData = _isFirstInfoData;
        if (_isFirstInfoData) {
            _isFirstInfoData = false;
        }

        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isInfoData", "1");
        info.put("name", name);
        info.put("identifier", identifier);
        info.put("isFirst", (isFirstInfoData ? "1" : "0"));
        info.put("timeFirstRender", Long.toString(_lastPageTimestampFirstRender - _lastPageTimestampEnter));


        // Behavior and visibility are copied only for entries pushed by fillPageInfo.
        final String behavior = getLastPageBehavior();
        if (behavior != null) {
            info.put(BEHAVIOR, behavior);
            info.put(USER_VISIBLE_HINT, getLastPageUserVisibleHint());
        }

        return info;
    }


    long _lastPageTimestampEnter;

    long _lastPageTimestampFirstRender;

    boolean _lastPageReported;

    public final void markBeginRender() {
    }

    public final void markBeginRenderWithInfo(String identifier, String name) {

    }


    public final void markFinishRender() {
        markFinishRenderWithInfo();
    }

    public final void configureCallback(PageRenderCallback callback) {
        _gl_callback = callback;
    }

    /**
     * Both steps work on the current top of the stack, so the render is credited to whichever page
     * was pushed last.
     */
    public final void markFinishRenderWithInfo() {
        onHandleTimeoutRender();
        onHandleOpenTime();
    }

    private void onHandleOpenTime() {
        // Limits each addPage to one open-time report. The flag is set before the work and rolled
        // back if the stack is empty, so a later render can try again.
        if (_lastPageReported) {
            return;
        }

        _lastPageReported = true;

        final String name = getLastPage();
        final String identifier = getLastPageIdentifier();
        if (name == null || identifier == null) {
            _lastPageReported = false;
            Logger.error(TAG, "did render open time error, not found name " + name + " or identifier " + identifier);
            return;
        }

        // Stamped before readPageInfo, which subtracts the entry time from this value.
        _lastPageTimestampFirstRender = System.currentTimeMillis();


        final HashMap info = readPageInfo();

        // Callback fields are merged over the report and override any keys it already has.
        if (info != null && _gl_callback != null) {
            HashMap extraInfo = _gl_callback.getExtraInfo();
            info.putAll(extraInfo);
        }


        EventReporter.report(AppConfig.appId, info);
        if (_gl_callback != null) {
            _gl_callback.onPageRendered(identifier, name, info);
        }
    }

    public final void removePageInfo(String identifier) {
        _allPageInfo.remove(identifier);
        _hasReportedTimeoutInfo.remove(identifier);
    }

    /**
     * Moves the top page from waiting to rendered, which stops onStop from reporting it as a
     * timeout; a render for a page that is not waiting changes nothing here.
     */
    private void onHandleTimeoutRender() {
        String identifier = getLastPageIdentifier();
        String name = getLastPage();
        if (!waitingRenders.contains(identifier)) return;

        Logger.info("apm", "[apm] did render success in timeout check, name:" + name + ", identifier: " + identifier);
        reportedTimes.add(identifier);
        waitingRenders.remove(identifier);
    }

    private void resetExtraTimeoutLog() {
        extraTimeoutLog = "";
    }

    /**
     * Called by BackgroundStateListener; the flag becomes the isBackground field of timeout
     * reports.
     */
    final void onEnterBackground() {
        background = true;
        String identifier = getLastPageIdentifier();
        String name = getLastPage();
        extraTimeoutLog += "\n onEnterBackground, identifier:" + identifier + "name: " + name;
    }

    final void onEnterForeground() {
        background = false;

        String identifier = getLastPageIdentifier();
        String name = getLastPage();
        extraTimeoutLog += "\n onEnterForeground, identifier:" + identifier + "name: " + name;
    }

    /**
     * Starts waiting only for an identifier that is neither waiting nor already rendered, and
     * clears the transition log at that point.
     */
    public final void onStart(String identifier, String name) {

        if (!waitingRenders.contains(identifier) && !reportedTimes.contains(identifier)) {
            waitingRenders.add(identifier);
            resetExtraTimeoutLog();
        }
    }

    /**
     * Like onStart, but also pushes the page with behavior and visibility, without resetting the
     * timing.
     */
    public final void onResume(String identifier, String name, int behavior, boolean isTop) {
        if (!waitingRenders.contains(identifier) && !reportedTimes.contains(identifier)) {
            fillPageInfo(identifier, name, behavior, isTop);
            waitingRenders.add(identifier);
            resetExtraTimeoutLog();
        }
    }

    /**
     * A timeout is reported only if no render arrived since onStart or onResume. The identifier
     * leaves the waiting list either way, so a second onStop reports nothing.
     */
    public final void onStop(String identifier, String name, boolean isFinishing) {
        if (waitingRenders.contains(identifier)) {
            markPageTimeoutWithInfo(identifier, name, isFinishing);
        }
        waitingRenders.remove(identifier);

        markPopPageWithInfo(identifier, name);
        if (isFinishing) {
            removePageInfo(identifier);
        }
    }

    /**
     * Same flow as the three-argument onStop, passing behavior and the top flag into the timeout
     * report.
     */
    public final void onStop(String identifier, String name, boolean isFinishing, int behavior, boolean isTop) {
        if (waitingRenders.contains(identifier)) {
            markPageTimeoutWithInfo(identifier, name, isFinishing, behavior, isTop);
        }
        waitingRenders.remove(identifier);

        markPopPageWithInfo(identifier, name);
        if (isFinishing) {
            removePageInfo(identifier);
        }
    }

    public final void markExtra(Map<String, String> extraInfo) {
        _currentExtraInfo = extraInfo;
    }

    public final Map<String, String> readLastExtra() {
        return _currentExtraInfo;
    }


}
