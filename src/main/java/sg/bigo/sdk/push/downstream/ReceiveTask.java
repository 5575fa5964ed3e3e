/*
 * Runnable that hands one downstream message to the dispatcher's package manager, running it on
 * the executor thread instead of the receiving thread.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.downstream2.DownstreamMessage;

final class ReceiveTask implements Runnable {

    final MessageDispatcher dispatcher;
    final DownstreamMessage message;

    ReceiveTask(MessageDispatcher dispatcher, DownstreamMessage message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public final void run() {
        dispatcher.packageManager.receive(message);
    }

}
