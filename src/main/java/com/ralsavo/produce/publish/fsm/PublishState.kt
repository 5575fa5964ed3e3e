package com.ralsavo.produce.publish.fsm

/** Where the publish screen is: the take idle or playing, then being uploaded and published, or published. */
enum class PublishState { IDLE, PLAYING, PAUSED, PUBLISHING, PUBLISHED, FAILED }
