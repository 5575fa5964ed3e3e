/*
 * Key names for an upload's extension map; ordinals follow declaration order, starting with
 * TRANS_CODE_KEY at 0.
 */
package sg.bigo.nerv;

public enum UploadExtendMapKey {
    TRANS_CODE_KEY,
    WATER_PIRNT_KEY,
    CRC32_KEY,
    BUSINESS_KEY,
    COUNTRY_KEY,
    EXTRA_AUDIO_KEY,
    WEBP_ARG_KEY,
    NOFCODEC_KEY,
    HEADPIC_URL_KEY
}
