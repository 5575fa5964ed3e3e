/*
 * Posted by refreshSettings; forwards the holder's IP URL set to ClientIpRepoProxy and does
 * nothing when the set is null.
 */
package com.ralsavo.component.config

import com.ralsavo.component.clientip.api.ClientIpRepoProxy
import kotlin.jvm.internal.Ref

internal class ClientIpUpdater(private val ipHolder: Ref.ObjectRef<Set<String>?>) : Runnable {

    override fun run() {
        ClientIpRepoProxy.updateIpUrls(ipHolder.element ?: return)
    }
}
