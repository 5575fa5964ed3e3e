package sg.bigo.svcapi.proto;

/**
 * A body that cannot be read, e.g. one shorter than its fields.
 */
public class InvalidProtocolData extends Exception {
    public InvalidProtocolData(Throwable cause) {
        super(cause);
    }
}
