package sg.bigo.kyiv.bridge

/**
 * 对统一返回 数据 的 抽象
 */
interface Wrapped {
    /**
     * The value actually sent back over the channel; it may be null.
     */
    fun getValue(): Any?
}
