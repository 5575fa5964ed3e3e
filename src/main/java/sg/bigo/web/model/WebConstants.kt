package sg.bigo.web.model

/**
 * Shared constants: the GET method name, the status code toWebResponse assigns to cached
 * responses, and media file extensions.
 */
object WebConstants {
    val METHOD_GET = "GET"
    val DEFAULT_CODE = -10
    val MEDIA_EXTENSIONS = listOf(
        ".wav",
        ".mp3",
        ".ape",
        ".flac",
        ".aac",
        ".midi",
        ".ogg",
        ".mpeg",
        ".webm",
        ".wave",
        ".mp4",
        ".m4a",
    )
}
