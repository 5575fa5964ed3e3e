/*
 * Flutter plugin that takes calls on the "flutter_libapm" channel and routes them to native
 * monitors. A crash call marks an exception on the page monitor, builds a crash map for
 * EventReporter and can log the raw text. Router calls turn every value into a string and report
 * it through BLiveStatisSDK. Startup calls stamp StartupMonitor milestones, and render calls mark
 * render begin and end on the page monitor. Trace calls go to a static EventListener when one is
 * set. The static disabled flag stops all of this for every plugin instance.
 */
package com.example.flutter_libapm;

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public class FlutterLibapmPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Static, so one listener serves every plugin instance. While it is null, trace calls are
     * acknowledged but dropped.
     */
    static EventListener eventListener;

    /**
     * When true, crash calls also send the exception and stack text as one string through the
     * reporter's logEvent.
     */
    public static boolean logEnabled = true;

    /**
     * When true, every method gets success("ok") without any work. This includes unknown methods,
     * which would otherwise get notImplemented.
     */
    public static boolean disabled;

    /**
     * Plugin registration.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The name must match the channel the Dart side opens. A channel is created on each engine
        // attach and is not stored in a field.
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_libapm");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public static void setEventListener(EventListener eventListener) {
        FlutterLibapmPlugin.eventListener = eventListener;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (disabled) {
            result.success("ok");
            return;
        }
        switch (call.method) {
            case "CrashReport#onError":
                // The exception is marked before any argument is read, so it counts even when
                // bucketInfo is missing.
                BSPageStatsMonitor.INSTANCE.markException();
                Map<String, Object> bucketInfo = call.argument("bucketInfo");
                // Read as a String, so a non-string value from Dart throws ClassCastException
                // here.
                String isCaughtExceptions = call.argument("isCaughtExceptions");
                if (bucketInfo != null) {
                    String name = (String) bucketInfo.get("name");
                    String tag = (String) bucketInfo.get("tag");
                    String message = (String) bucketInfo.get("message");
                    String stackTrace = (String) bucketInfo.get("stackTrace");
                    String currentRouterUri = (String) bucketInfo.get("currentRouterUri");
                    // Only non-null fields are copied, each under the key name the crash report
                    // uses.
                    HashMap<String, String> crashInfo = new HashMap<>();
                    if (name != null) {
                        crashInfo.put("crash_exception_name", name);
                    }
                    if (tag != null) {
                        crashInfo.put("crash_thread_tag", tag);
                    }
                    if (message != null) {
                        crashInfo.put("crash_message", message);
                    }
                    if (stackTrace != null) {
                        crashInfo.put("crash_thread_stack", stackTrace);
                    }
                    if (currentRouterUri != null) {
                        crashInfo.put("cur_activity", currentRouterUri);
                    }
                    // The report is sent only if at least one field was present, because the two
                    // flag entries are added after the size check. Example: a bucketInfo with only
                    // message set gives crash_message, is_catched_exception and
                    // flutter_exception=1.
                    if (crashInfo.size() > 0) {
                        crashInfo.put("is_catched_exception", isCaughtExceptions);
                        crashInfo.put("flutter_exception", "1");
                        EventReporter.report(AppConfig.appId, crashInfo);
                    }
                }
                if (logEnabled) {
                    // String concatenation turns an absent exception or stackTraceStr into the
                    // text "null".
                    String crashStr = "[apm] exception:" + (String) call.argument("exception") + "\n" + (String) call.argument("stackTraceStr") + "\n";
                    // This check is needed because logEvent is called directly rather than through
                    // EventReporter.report, which does its own check.
                    if (EventReporter.listener != null) {
                        EventReporter.listener.logEvent("flutter_libapm", crashStr);
                    }
                }
                result.success("ok");
                break;
            case "APMTrace#trace":
                if (eventListener != null) {
                    // The arguments must be a map with a name and an optional info map. Other
                    // shapes are skipped, and the call still succeeds with null.
                    if (call.arguments instanceof Map) {
                        Map headMap = (Map) call.arguments;
                        String name = (String) headMap.get("name");
                        Map info = headMap.containsKey("info") ? (Map) headMap.get("info") : null;
                        eventListener.onEvent(name, info);
                    }
                }
                result.success(null);
                break;

            case "RouterAnalyzer#onReport":
                if (call.arguments instanceof Map) {
                    Map stateMap = (Map) call.arguments;
                    // Example: {page: home, cost: 120} becomes {page=home, cost=120,
                    // isReportData=1}. Nulls become the text "null". The marker is put after the
                    // loop, so it overrides any incoming isReportData.
                    HashMap report = new HashMap<>();
                    Set<Map.Entry> entries = stateMap.entrySet();
                    for (Map.Entry entry :
                            entries) {
                        report.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    report.put("isReportData", "1");
                    BLiveStatisSDK.instance().reportGeneralEventDefer(AppConfig.appId, report);
                }
                result.success("ok");
                break;

            case "StartupMonitor#markEverLogin":
                // A non-Boolean argument leaves the login flag unchanged but still answers ok.
                if (call.arguments instanceof Boolean) {
                    StartupMonitor.markIsLogin((Boolean) call.arguments);
                }
                result.success("ok");
                break;

            // Only acknowledged; no timestamp is kept for this step.
            case "StartupMonitor#markMainViewControllerDidLoad":
                result.success("ok");
                break;

            case "StartupMonitor#markMainViewControllerDidAppear":
                StartupMonitor.markFirstShow();
                result.success("ok");
                break;

            // Success and failure both end the pull phase, and StartupMonitor keeps only the first
            // of these stamps.
            case "StartupMonitor#markMainViewControllerDidPullDataSuccess":
                StartupMonitor.markPullFinish();
                result.success("ok");
                break;

            case "StartupMonitor#markMainViewControllerDidPullDataFail":
                StartupMonitor.markPullFinish();
                result.success("ok");
                break;

            // Begin and finish are separate calls, and the page monitor receives them in the order
            // Dart sends them.
            case "RenderAnalyzer#beginRender":
                BSPageStatsMonitor.INSTANCE.markBeginRender();
                result.success(null);
                break;
            case "RenderAnalyzer#finishRender":
                BSPageStatsMonitor.INSTANCE.markFinishRender();
                result.success(null);
                break;
            // Reached only when disabled is false.
            default:
                result.notImplemented();
        }
    }

    /**
     * Native method; calling it needs its native library already loaded, otherwise
     * UnsatisfiedLinkError is thrown.
     */
    public native void callNativeCrash();

    /**
     * Gets trace names from Dart; info is null when the call carried no info entry.
     */
    public interface EventListener {
        void onEvent(String name, Map info);
    }

}
