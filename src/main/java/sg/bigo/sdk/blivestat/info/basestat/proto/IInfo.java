/*
 * A Marshallable record that also reports a uri code naming its message type.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import sg.bigo.svcapi.proto.Marshallable;

public interface IInfo extends Marshallable {
    public abstract int uri();
}
