/*
 * Supplies one single-thread executor for this package, created on first use.
 */
@file:JvmName("AnalyzeExecutor")

package sg.bigo.apm.plugins.uiblock

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal val impl: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
