package com.ralsavo.component.uploader.impl.proto

import com.ralsavo.component.backend.base.BaseRes

/**
 * Response of /file/get-fdfs-token: the upload config in its data field.
 */
class GetFdfsTokenResponse : BaseRes<UploadConfig>()
