/*
 * Supplies the factory behind NotificationHelper.getInstance, creating the helper on first use.
 */
package com.ralsavo.component.push2;

final class NotificationManagerLazy extends LazySingleton {
    @Override
    protected final Object create() {
        return new NotificationHelper();
    }
}
