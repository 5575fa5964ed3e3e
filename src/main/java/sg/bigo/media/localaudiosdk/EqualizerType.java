/*
 * Equalizer presets with no explicit values; the proxy's setEqualizerType takes a plain int.
 */
package sg.bigo.media.localaudiosdk;

public enum EqualizerType {
    EQUALIZER_ORIGINAL,
    EQUALIZER_SOFT,
    EQUALIZER_SUPERBASS;

}
