package sg.bigo.nerv;

/**
 * A/B config keys; the native side takes ordinal() as the key.
 */
public enum ABKey {
    DOWNLOAD_CONF,
    UPLOAD_CONF,
    FILTER_CONF,
    CHUNKLINK_CONF2,
    IDENTIYY_CONF
}
