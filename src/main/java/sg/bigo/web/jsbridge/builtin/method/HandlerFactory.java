/*
 * Builds a new mutable list on each call holding fresh DeviceInfoHandler and ClipboardHandler
 * instances, in that order, so no two lists share a handler.
 */
package sg.bigo.web.jsbridge.builtin.method;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.web.jsbridge.core.JsMethod;

/**
 * 创建JS行为，例如 DeviceInfo，Clipboard
 */
public final class HandlerFactory {

    public static List<JsMethod> createHandlers() {
        List<JsMethod> handlers = new ArrayList<>();
        handlers.add(new DeviceInfoHandler());
        handlers.add(new ClipboardHandler());
        return handlers;
    }
}
