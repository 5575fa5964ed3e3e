/*
 * Big-endian decoders that build a short, int or long from consecutive bytes of a ByteArray
 * starting at index; none checks bounds, so the array must hold the needed 2, 4 or 8 bytes.
 */
package sg.bigo.apm.hprof.shark

/**
 * 从buffer中读取一个short值，大端序
 */
fun readShort(buffer: ByteArray, index: Int): Short {
    // Each byte is masked with 0xff before shifting, which stops sign extension; for example, the
    // bytes 0x01 and 0xFF give 0x01FF, which is 511.
    return ((buffer[index].toInt() and 0xff shl 8) or
            (buffer[index + 1].toInt() and 0xff)).toShort()
}

/**
 * 从buffer中读取一个int值，大端序
 */
fun readInt(buffer: ByteArray, index: Int): Int {
    var value = index
    var result = (buffer[value++].toInt() and 0xff) shl 24
    result = result or (buffer[value++].toInt() and 0xff shl 16)
    result = result or (buffer[value++].toInt() and 0xff shl 8)
    return result or (buffer[value].toInt() and 0xff)
}

/**
 * 从buffer中读取一个long值，大端序
 */
fun readLong(buffer: ByteArray, index: Int): Long {
    var value = index
    var result = (buffer[value++].toLong() and 0xff) shl 56
    result = result or ((buffer[value++].toLong() and 0xff) shl 48)
    result = result or ((buffer[value++].toLong() and 0xff) shl 40)
    result = result or ((buffer[value++].toLong() and 0xff) shl 32)
    result = result or ((buffer[value++].toLong() and 0xff) shl 24)
    result = result or ((buffer[value++].toLong() and 0xff) shl 16)
    result = result or ((buffer[value++].toLong() and 0xff) shl 8)
    return result or (buffer[value].toLong() and 0xff)
}
