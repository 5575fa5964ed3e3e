package sg.bigo.nerv;

/**
 * Transfer channels that tokens and connection pools are kept for.
 */
public enum ChanType {
    DOWNLOAD,
    DOWNLOADTRANSFER
}
