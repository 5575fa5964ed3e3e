package sg.bigo.bigohttp;

import okhttp3.Request;

/**
 * Matching compares Class objects by identity, so a subclass tag does not count.
 */
public class ClassChecker {
    // True when the request was tagged with this class.
    public static boolean isCallerClass(Request request) {
        return request.tag() == ClassChecker.class;
    }
}
