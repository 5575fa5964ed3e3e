package sg.bigo.sdk.push.util;

/**
 * Placeholder.
 */
final class Placeholder {

}
