package sg.bigo.kyiv;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import sg.bigo.kyiv.bridge2.LocalizationChannel;
import sg.bigo.kyiv.bridge2.UserDefaultsChannel;
import sg.bigo.kyiv.bridge.MethodDelegate;
import sg.bigo.kyiv.bridge.MethodRouter;

public final class KyivPlugin implements FlutterPlugin,
        EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    /**
     * Static, so routes added by registerHandler serve every plugin instance.
     */
    private static MethodRouter handlers = new MethodRouter();
    /**
     * Replaced on each onAttachedToEngine; KyivManager.dispatchPending sends queued page calls
     * through it.
     */
    public static MethodChannel channel;
    EventChannel.EventSink eventSink;


    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Wrapped so only the first reply reaches Flutter, whichever branch sends it.
        result = new SafeResult(result);
        int idx;
        // Whatever the arguments, handleBroadcast is answered with success(null).
        if (call.method.equals("handleBroadcast")) {
            BroadcastHub hub = BroadcastHub.instance;
            if(call.arguments != null && Map.class.isAssignableFrom(call.arguments.getClass())
                    && ((Map)call.arguments).get("uri") != null) {
                // A non-String "uri" value makes this cast throw.
                String uri = (String) ((Map)call.arguments).get("uri");
                ((Map)call.arguments).get("data");
                idx = 0;
                while(idx < hub.filters.size()) {
                    if ((hub.filters.get(idx)).uri.equals(uri)) {
                        hub.filters.get(idx);
                    }
                    ++idx;
                }

            }
            result.success(null);
            return;
        }
        if (call.method.equals("canDebug")) {
            result.success(DebugUtil.canDebug());
            return;
        }
        if (call.method.equals("canHandleException")) {
            result.success(KyivManager.exceptionHandler != null);
            return;
        }
        // handleException is matched only with String arguments; otherwise the call falls through
        // to the router and fallback.
        if (call.method.equals("handleException") && call.arguments != null
                && String.class.isAssignableFrom(call.arguments.getClass())) {
            if (KyivManager.exceptionHandler != null) {
                ExceptionHandler handler = KyivManager.exceptionHandler;
            }

            result.success(null);
            return;
        }
        if (call.method.equals("getDefaultLocale")) {
            result.success(KyivManager.defaultLocale);
            return;
        }
        if (call.method.equals("hideBottomBar")) {
            result.success(null);
            return;
        } else {
            if (call.method.equals("debugInfo")) {
                // Replies with the provider's route name, or null when no provider is set.
                if (KyivManager.debugProvider != null) {
                    call.argument("libraryUri");
                    call.argument("identify");
                    result.success(KyivManager.debugProvider.getRouteName());
                    return;
                }
                result.success(null);
                return;
            }
            if (call.method.equals("setCanPop")) {
                result.success(null);
                return;
            }
            // Prefix match: the whole call, with its SafeResult, goes to the user-defaults
            // channel.
            if (call.method.startsWith("userDefaults://")) {
                UserDefaultsChannel.onMethodCall(call, result);
                return;
            }
            if (call.method.startsWith("nativeLocalization://")) {
                LocalizationChannel.INSTANCE
                        .onMethodCall(call, result);
                return;
            }
            // Marks the engine ready and flushes queued page calls before replying.
            if (call.method.equals("kyiv://didRunFlutterApp")) {
                KyivManager.flutterDidRunApp();
                result.success(null);
                return;
            }
            // When the router does not take the call, the fallback handler gets it, or Flutter is
            // told it is not implemented.
            if (!handlers.dispatch(call, result)) {
                if (KyivManager.fallbackHandler != null) {
                    KyivManager.fallbackHandler.onMethodCall(call, result);
                } else {
                    result.notImplemented();
                }
                return;
            }
        }
    }

    public static void registerHandler(String route, MethodDelegate handler) {
        KyivPlugin.handlers.register(route, handler);
    }

    @Override
    public final void onListen(Object args, EventChannel.EventSink eventSink) {
        // Each onListen adds this plugin. onCancel and engine detach clear the sink and remove it
        // again.
        this.eventSink = eventSink;
        BroadcastHub.instance.listeners.add(this);
    }

    @Override
    public final void onCancel(Object args) {
        this.eventSink = null;
        BroadcastHub.instance.listeners.remove(this);
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        // "kyiv" is the channel name method calls arrive on; setting this plugin as handler routes
        // them to onMethodCall.
        MethodChannel methodChannel = new MethodChannel(
                binaryMessenger, "kyiv");
        methodChannel.setMethodCallHandler(this);
        channel = methodChannel;
        EventChannel eventChannel = new EventChannel(
                binaryMessenger, "kyiv/eventChannel");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(
            FlutterPlugin.FlutterPluginBinding binding) {
        this.eventSink = null;
        BroadcastHub.instance.listeners.remove(this);
    }

    // Forwards only the first reply to the wrapped result.
    static final
    class SafeResult implements MethodChannel.Result {
        /**
         * Set by the first reply that reaches the delegate; later replies of any kind are ignored.
         */
        private boolean replied = false;
        private MethodChannel.Result delegate;

        SafeResult(MethodChannel.Result delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void success(Object result) {
            if (this.replied) {
                return;
            }

            // A null delegate drops the reply and leaves replied false.
            if (this.delegate == null) {
                return;
            }

            this.replied = true;
            this.delegate.success(result);
        }

        @Override
        public final void error(String errorCode,
                                String errorMessage, Object errorDetails) {
            if (this.replied) {
                return;
            }

            if (this.delegate == null) {
                return;
            }

            this.replied = true;
            this.delegate.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public final void notImplemented() {
            if (this.replied) {
                return;
            }

            if (this.delegate == null) {
                return;
            }

            this.replied = true;
            this.delegate.notImplemented();
        }
    }
}
