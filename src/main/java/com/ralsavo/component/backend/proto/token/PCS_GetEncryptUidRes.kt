/*
 * Response type that binds BaseRes's generic payload to EncryptUid.
 */
package com.ralsavo.component.backend.proto.token

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetEncryptUidRes : BaseRes<EncryptUid>() {
}
