/*
 * Builds the request for invite text, sending the chosen language string to the translate path.
 */
package com.ralsavo.component.backend.proto.friends

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class GetInviteTextReq(@SerializedName("language") private var language: String) :
    BaseRequest("/translate/get-invite-register-text")
