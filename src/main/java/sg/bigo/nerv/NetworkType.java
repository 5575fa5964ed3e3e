/*
 * Six network kinds, from N_NONE at ordinal 0 to N_WIFI at 5.
 */
package sg.bigo.nerv;

public enum NetworkType {
    N_NONE,
    N_2G,
    N_3G,
    N_4G,
    N_5G,
    N_WIFI;
}
