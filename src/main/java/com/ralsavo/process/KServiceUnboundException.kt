/*
 * Thrown by KGlobals.requireClient when no client is set after it attempts to bind.
 */
package com.ralsavo.process

class KServiceUnboundException : Exception {

    constructor(msg: String) : super(msg)

    constructor() : super()
}
