/*
 * Packs the strategy provider and one request into a BlockingCall.Requester for the linkd channel.
 * LinkdChannelInterceptor creates it for its first linkd attempt and waits for the result through
 * BlockingCall.await.
 */
package sg.bigo.bigohttp.linkd;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.ResultCallback;
import sg.bigo.bigohttp.net.BlockingCall;

/**
 * Requester for the linkd channel; it does not send anything.
 */
public final class LinkdCallback implements BlockingCall.Requester<Response, IOException> {
    private final StrategyProvider strategy;
    private final Request request;

    public LinkdCallback(StrategyProvider strategy, Request request) {
        this.strategy = strategy;
        this.request = request;
    }

    @Override
    public void request(ResultCallback<Response> callback) throws IOException {
    }
}
