package com.ralsavo.util

/**
 * 空Holder
 */
class EmptyHolder
