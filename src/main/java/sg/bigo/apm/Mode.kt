package sg.bigo.apm

/**
 * Build mode the APM runs in; [value] is the number the app's build constant holds.
 */
enum class Mode(val value: Int) {
    DEV(0),
    TEST(1),
    RELEASE(2)
}
