package sg.bigo.httplogin.consts

/**
 * Server's login logic flow.
 */
enum class LoginPattern(val value: Int) {
    /**
     * Values equal ordinals here; reordering entries must not change any value.
     */
    THIRD_FORCE_BIND_PHONE(0),
    THIRD_NO_FORCE_BIND_PHONE(1),
    THIRD_FORCE_BIND_PHONE_SET_PASS(2);
}
