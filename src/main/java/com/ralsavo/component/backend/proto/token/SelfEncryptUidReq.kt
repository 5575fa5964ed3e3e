package com.ralsavo.component.backend.proto.token

import com.ralsavo.component.backend.base.BaseRequest

/**
 * Description: 客户端在服务端获取加密后的uid
 */
class SelfEncryptUidReq : BaseRequest("/user/get-self-encrypt-uid")
