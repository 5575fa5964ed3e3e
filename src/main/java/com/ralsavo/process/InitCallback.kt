/*
 * Singleton ServiceFetcher that KGlobals installs as the default fetcher on its callback manager.
 */
package com.ralsavo.process

import sg.bigo.core.servicelocator.ServiceFetcher

internal object InitCallback : ServiceFetcher
