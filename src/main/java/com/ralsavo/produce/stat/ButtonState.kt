/*
 * Three-valued button state: the switch positions ON and OFF, plus NONE.
 */
package com.ralsavo.produce.stat

enum class ButtonState {
    NONE,
    ON,
    OFF
}
