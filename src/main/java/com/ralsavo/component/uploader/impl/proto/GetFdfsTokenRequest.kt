/*
 * Request to the /file/get-fdfs-token backend path, with no fields of its own.
 */
package com.ralsavo.component.uploader.impl.proto

import com.ralsavo.component.backend.base.BaseRequest

class GetFdfsTokenRequest : BaseRequest("/file/get-fdfs-token")
