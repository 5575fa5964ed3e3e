package sg.bigo.bigohttp.stat;

/**
 * An invalidator which all http stats should deal with.
 */
public interface StatInvalidator {

    /**
     * Marks every tracked stat invalid, so it is dropped instead of reported.
     */
    void markAllInvalid();
}
