/*
 * Receives an Int status from a flow and finishes an imo share. Status 0 appends the encrypted uid
 * and any saved "#/" fragment to the link, then starts the share. Any other value reports failure
 * to the callback and shows a toast.
 */
package com.ralsavo.util

import android.content.Context
import android.content.pm.PackageInfo
import com.ralsavo.component.backend.proto.token.EncryptedUidToken
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ShareToImoCollector(
    private val link: StringBuilder,
    private val uid: Ref.ObjectRef<EncryptedUidToken?>,
    private val hasVote: Boolean,
    private val temp: String,
    private val ctx: Context,
    private val imoPackage: PackageInfo,
    private val callback: ((Boolean) -> Unit)? = null,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value == 0) {
            // Requires uid.element to be set before status 0 is emitted, because the !! throws
            // otherwise; the shared StringBuilder is changed in place.
            link.append("&uid=${uid.element!!.cryptUid}")
            if (hasVote) {
                link.append(temp)
            }
            val done = ImoPackages.sharePackage(ctx, link.toString(), imoPackage.packageName)
            // The callback receives whether a share activity was actually started.
            callback?.invoke(done)
        } else {
            callback?.invoke(false)
            ToastUtils.showShareFailedToast()
        }
    }
}
