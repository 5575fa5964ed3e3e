/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (the Flutter engine
 * is a host program no registry here serves). Messages are plain objects, handed over without a
 * codec: a MethodCall for a method call, and the replies MethodChannel and EventChannel write.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Delivers the message to the handler set for the channel on the other side; a missing handler replies null. */
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
