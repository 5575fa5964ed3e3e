/*
 * Two platform values: P_ANDROID at ordinal 0 and P_IOS at 1.
 */
package sg.bigo.nerv;

public enum Platform {
    P_ANDROID,
    P_IOS;
}
