package sg.bigo.svcapi;

import sg.bigo.svcapi.proto.Marshallable;

/**
 * A message of the linkd link: a Marshallable body with its uri and the seq that pairs a reply
 * with its request.
 */
public interface IProtocol extends Marshallable {
    int uri();

    int seq();

    void setSeq(int seq);
}
