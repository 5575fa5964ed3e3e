package com.ralsavo.ui.list.item

/** A list's blank row (a list that ends without more to load). */
class EmptyItem
