package com.ralsavo.component.resource.repo

import android.text.TextUtils
import androidx.collection.LruCache
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.download.DownloadManager
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.IResourceRepo
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.component.resource.api.ResourceListener
import com.ralsavo.component.resource.api.ResourceListenerAdapter
import com.ralsavo.component.resource.api.toStatType
import com.ralsavo.component.stat.RecommendAudioRecordFinishReporter
import com.ralsavo.component.storage.cleaner.StorageCleaner
import com.ralsavo.component.storage.cleaner.util.StorageHelper
import com.ralsavo.stat.DownloadUploadStat
import com.ralsavo.util.SLog
import java.io.File
import java.net.URL
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.FileNameUtil
import sg.bigo.log.LogFacade
import sg.bigo.nerv.NervController
import sg.bigo.nerv.TaskType

/**
 * resource business
 */
class ResourceRepo : IResourceRepo {

    /**
     * When set, globalListeners is copied before a change so the running forEach never sees the
     * list change under it.
     */
    @Volatile
    private var notifyingGlobal: Boolean = false

    /**
     * Same copy-on-write rule for the per-resource lists in resListeners.
     */
    @Volatile
    private var iterating: Boolean = false

    /**
     * Only download() writes urls here and only getResourceUrl() reads them, so load() without a
     * prior download() fails with code 1.
     */
    private val urlCache = LruCache<String, String>(8000)
    private var globalListeners = mutableListOf<ResourceListener>()
    private val resListeners = mutableMapOf<String, MutableList<ResourceListener>>()

    internal val cleaner = StorageHelper()

    init {
        /** 下载日志 **/
        val logListener: ResourceListener = ProgressLogListener()
        if (notifyingGlobal) {
            globalListeners = globalListeners.toMutableList()
        }
        globalListeners.add(logListener)
    }

    override fun download(res: Resource, url: String) {
        // A blank url is ignored, so the key keeps whatever url it had.
        if (!url.isBlank()) {
            urlCache.put(res.getKey(), url)
        }
    }

    override fun load(res: Resource, listener: ResourceListenerAdapter?) {
        listener?.let {
            var list = resListeners.getOrPut(res.getKey()) { mutableListOf() }
            // During a dispatch the list is copied and swapped in; the running loop keeps the old
            // list, and the new listener hears from the next dispatch on.
            if (iterating) {
                list = list.toMutableList()
                resListeners[res.getKey()] = list
            }
            list.add(listener)
        }

        val url = getResourceUrl(res)
        val localFile = res.getFile()
        val expectFile = getLocalFile(res, url)
        val resKey = DownloadUploadStat.resKey(res)
        DownloadUploadStat.markStat2(res.getResType().toStatType(), "download", resKey)
        DownloadUploadStat.markOpStart2(resKey)
        SLog.infoFlagged(
            TAG,
            "fetchRes() called  with: res = [" + res + "], " +
                    "url = [" + url + "], " +
                    "localFile = [$localFile], " +
                    "expectFile = [$expectFile]",
            null,
            12
        )

        // A local file counts only if it is non-empty and sits at the path derived from the
        // current url; a file from another url falls through to a download.
        if (localFile != null && localFile.exists() && localFile.length() > 0 &&
            localFile.absolutePath == expectFile?.absolutePath
        ) {
            if (url != null) {
                RecommendAudioRecordFinishReporter.getRecordInfo()?.isDownloadSong = 0
                DownloadUploadStat.markExtra2(DownloadUploadStat.resKey(res), "source" to "local")
            }
            // Reason 2 marks a local hit; downloads report 0.
            dispatchSuccess(res, 2)
            return
        }

        RecommendAudioRecordFinishReporter.getRecordInfo()?.isDownloadSong = 1
        var hasTask = false
        val resourceUrl = getResourceUrl(res)
        val filePath = getLocalFile(res, resourceUrl)?.absolutePath
        // A DownloadManager task already running for the same url and path is joined by reporting
        // its progress rather than starting a second download.
        if (!resourceUrl.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
            hasTask = DownloadManager.getInstance().containsTask(resourceUrl, filePath)
        }

        // no task
        if (!hasTask) {
            val sourceUrl = getResourceUrl(res)
            val sourceFilePath = getLocalFile(res, sourceUrl)?.absolutePath
            if (sourceUrl != null) {
                DownloadUploadStat.markExtra2(DownloadUploadStat.resKey(res), "source" to "net")
            }
            if (!sourceUrl.isNullOrEmpty() && !sourceFilePath.isNullOrEmpty()) {
                SLog.infoFlagged(
                    TAG,
                    "downloadResource() called  with: url:$sourceUrl, filePath:$sourceFilePath, resource = [$res]",
                    null,
                    12
                )
                // Both paths end in the same refresh, record and dispatch steps; containsTask,
                // getTaskStatus and cancel here query DownloadManager only.
                if (SettingRepo.enableNervForResourceDownload()) {
                    NervController.getInstance().download(sg.bigo.nerv.DownloadRequest().apply {
                        url = sourceUrl
                        localPath = sourceFilePath
                        type = TaskType.DOWN_RAW
                        priority = 9
                        callback = NervTaskListener(this@ResourceRepo, sourceUrl, sourceFilePath, res)
                    })
                } else {
                    DownloadManager.getInstance().enqueue(
                        com.ralsavo.component.download.DownloadRequest(
                            sourceUrl,
                            sourceFilePath,
                            DownloadUploadStat.resKey(res),
                            ResourceDownloadListener(this, res)
                        )
                    )
                }
                return
            } else {
                // Code 1 with an IllegalArgumentException marks a null or empty url or path.
                dispatchFailure(res, 1, IllegalArgumentException("url invalid.url:$sourceUrl"))
                return
            }
        } else {
            // get task status
            val sourceUrl = getResourceUrl(res)
            val sourceFilePath = getLocalFile(res, sourceUrl)?.absolutePath
            val progress = if (!sourceUrl.isNullOrEmpty() && !sourceFilePath.isNullOrEmpty()) {
                DownloadManager.getInstance().getTaskStatus(sourceUrl, sourceFilePath)
            } else 0
            dispatchProgress(res, progress)
        }
    }

    override fun getLocalPath(res: Resource): String {
        return getResourceUrl(res) ?: ""
    }

    override fun removeListener(res: Resource, listener: ResourceListener?) {
        listener?.let {
            var list = resListeners[res.getKey()]
            // A removal during dispatch goes to a copy, so the current loop still calls this
            // listener once more.
            if (iterating && list != null) {
                list = list.toMutableList()
                resListeners[res.getKey()] = list
            }
            list?.remove(listener)
        }
    }

    override fun cancel(res: Resource) {
        val url = getResourceUrl(res)
        if (url != null) {
            val filePath = getLocalFile(res, url)?.absolutePath
            if (url.isNotEmpty() && !filePath.isNullOrEmpty()) {
                DownloadManager.getInstance().cancel(url, filePath)
            }
        }
    }

    /**
     * Logs an empty url but still returns it; callers check for null or empty themselves.
     */
    private fun getResourceUrl(res: Resource): String? {
        val url = urlCache.get(res.getKey())
        if (TextUtils.isEmpty(url)) {
            SLog.printError(TAG, "getResourceUrl return empty. res:$res, url:$url")
        }
        return url
    }

    /**
     * download resource
     */
    override suspend fun fetch(res: Resource): ApiResult<File> {
        // A local hit resumes inside load() before suspension; a joined task resumes when that
        // task finishes.
        return suspendCancellableCoroutine { coroutine ->
            load(res, CoroutineFetchListener(coroutine))
        }
    }

    internal fun dispatchSuccess(res: Resource, reason: Int) {
        DownloadUploadStat.markOpSuccess2(DownloadUploadStat.resKey(res))
        val type = res.getResType()
        val indexId = res.getIndexId()
        LogFacade.info("StorageHelper", "applyResource ,type = $type,id = $indexId")
        // Storage is marked before listeners run, and global listeners such as the progress log
        // always run before per-resource ones.
        StorageCleaner.getInstance().onInsert(type, indexId)
        notifyingGlobal = true
        globalListeners.forEach {
            it.onSuccess(res, reason)
        }
        notifyingGlobal = false
        resListeners[res.getKey()]?.let {
            iterating = true
            it.forEach { listener ->
                listener.onSuccess(res, reason)
            }
            iterating = false
        }
    }

    internal fun dispatchProgress(res: Resource, progress: Int) {
        notifyingGlobal = true
        globalListeners.forEach {
            it.onProgress(res, progress)
        }
        notifyingGlobal = false
        resListeners[res.getKey()]?.let {
            iterating = true
            it.forEach { listener ->
                listener.onProgress(res, progress)
            }
            iterating = false
        }
    }

    internal fun dispatchFailure(res: Resource, errCode: Int, e: Throwable?) {
        DownloadUploadStat.markOpFail2(DownloadUploadStat.resKey(res), e)
        notifyingGlobal = true
        globalListeners.forEach {
            it.onFail(res, errCode)
        }
        notifyingGlobal = false
        resListeners[res.getKey()]?.let {
            iterating = true
            it.forEach { listener ->
                listener.onFail(res, errCode)
            }
            iterating = false
        }
    }

    companion object {
        private const val TAG = "ResourceRepo"

        private fun getLocalFile(
            res: Resource,
            url: String?
        ): File? {
            // A null or empty url gives no file, which every caller treats as no task and no local
            // match.
            return if (url != null && url.isNotEmpty())
                File("${res.getLocalDirPath()}/${FileNameUtil.toFileName(url)}.${getFileExtension(url)}")
            else null
        }

        private fun getFileExtension(url: String): String {
            return if (url.isNotEmpty()) {
                URL(url).path?.split("/")?.lastOrNull()?.split(".")?.lastOrNull() ?: ""
            } else ""
        }
    }
}
