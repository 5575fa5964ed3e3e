package com.ralsavo.produce.detail.listener

/** What the detail's player view tells its owner (nothing is told yet: its owner hands an empty one). */
interface DetailActionListener
