/*
 * Marker retained at runtime. PermissionRequest reflectively calls the annotated method when a
 * request with this requestCode is refused.
 */
package com.ralsavo.util.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface PermissionDenied {

    int requestCode();
}
