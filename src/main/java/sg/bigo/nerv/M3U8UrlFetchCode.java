/*
 * Five result codes for an M3U8 URL fetch, with ordinals zero through four.
 */
package sg.bigo.nerv;

public enum M3U8UrlFetchCode {
    C_NO_M3U8,
    C_PROC,
    C_PARTIAL_DONE,
    C_ALL_DONE,
    C_ERROR;
}
