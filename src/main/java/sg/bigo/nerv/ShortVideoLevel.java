/*
 * Level values with UNKNOWN declared first, so LEV_0 has ordinal 1, not 0.
 */
package sg.bigo.nerv;

public enum ShortVideoLevel {
    UNKNOWN,
    LEV_0,
    LEV_1,
    LEV_2,
    LEV_8,
    LEV_16,
    LEV_32,
    LEV_64
}
