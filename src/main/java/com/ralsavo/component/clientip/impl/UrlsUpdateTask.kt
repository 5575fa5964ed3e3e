/*
 * Replaces the repo's url list with the given set when run.
 */
package com.ralsavo.component.clientip.impl

internal class UrlsUpdateTask(
    private val urls: Set<String>,
    private val repo: ClientIpRepoImpl
) : Runnable {
    override fun run() {
        repo.updateIpUrls(urls)
    }
}
