/*
 * Provides a process-wide TcpSender through the holder idiom and implements the ITcpSenderConfig
 * and Sender interfaces with empty bodies. Callers reach it through getInstance. Every
 * configuration, lifecycle and report method returns at once without storing or sending anything,
 * so data passed to reportBytes is not kept.
 */
package sg.bigo.sdk.blivestat.bytes;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

import sg.bigo.sdk.blivestat.IStatisSenderCallback;
import sg.bigo.sdk.blivestat.ITcpSenderConfig;
import sg.bigo.sdk.blivestat.sender.ResultCallback;
import sg.bigo.sdk.blivestat.sender.Sender;

public final class TcpSender implements ITcpSenderConfig, Sender {
    private TcpSender() {
    }

    /**
     * The byte argument is not read; this constructor only delegates to the private one so Holder
     * can create the instance.
     */
    TcpSender(byte b) {
        this();
    }

    /**
     * The JVM initializes Holder, and so INSTANCE, once on the first getInstance call, under its
     * class-initialization lock.
     */
    private static final class Holder {
        static TcpSender INSTANCE = new TcpSender((byte) 0);
    }

    public static TcpSender getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public final void setSenderCallback(IStatisSenderCallback callback) {
    }

    @Override
    public final void setResultCallback(ResultCallback resultCallback) {
    }

    @Override
    public final void setServerConfig(int type, byte[] data) {
    }

    @Override
    public final void triggerSend() {
    }

    @Override
    public final void notifyLinkdConnected() {
    }

    @Override
    public final void onNetworkStateChange(int state) {
    }

    @Override
    public final void onEnterForeground() {
    }

    @Override
    public final void onEnterBackground() {
    }

    @Override
    public final void setLogExtra(HashMap<String, String> extra) {
    }

    @Override
    public final void reportEvent() {
    }

    @Override
    public final void reportInfo() {
    }

    @Override
    public final void reportBytes(int type, byte[] data, int priority, List<Pair<String, Long>> infoList) {
    }

    @Override
    public final void setSdkStep(int step) {
    }

    @Override
    public final void statSdkInitSuccess() {
    }

    @Override
    public final void onNetworkAvailableChanged(boolean available) {
    }
}
