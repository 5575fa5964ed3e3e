package com.ralsavo.component.common

class ConfigHolder {
    /**
     * The empty companion lets companion extensions be called directly on ConfigHolder.
     */
    companion object
}
