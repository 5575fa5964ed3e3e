package com.ralsavo.produce.detail.repo

import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListResponse
import com.ralsavo.produce.detail.viewmodel.ResumeCallback
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.Result2

/** [getRemoteHotSongs]'s answer. */
internal class RemoteSongsFetchCallback(continuation: CancellableContinuation<Result2<GetPopularDuetListResponse>>) :
    ResumeCallback<GetPopularDuetListResponse>(continuation)
