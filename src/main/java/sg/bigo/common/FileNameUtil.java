package sg.bigo.common;

public final class FileNameUtil {

    /**
     * A file name safe on any file system, the same for the same key or URL (its MD5).
     */
    public static String toFileName(String key) {
        return DigestUtils.md5Hex(key);
    }
}
