/*
 * Stand-in for the device's ActivityThread internals that matrix's trace hooks: on a device
 * ActivityThreadHacker puts its callback into the system handler of ActivityThread; Robolectric's
 * ActivityThread has no such handler (matrix's own error path then fails on the missing cause).
 * Here the hook is left out, as matrix goes on when it can't hook. robolectric.properties lists
 * this shadow and instruments the class.
 */
package com.tencent.matrix.trace.hacker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ActivityThreadHacker.class, isInAndroidSdk = false)
public class ShadowActivityThreadHacker {
    @Implementation
    protected static void hackSysHandlerCallback() {
    }
}
