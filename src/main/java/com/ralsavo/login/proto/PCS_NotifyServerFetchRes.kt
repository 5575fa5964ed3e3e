/*
 * A BaseRes response that carries NotifyServerFetchData and adds no members of its own.
 */
package com.ralsavo.login.proto

import com.ralsavo.component.backend.base.BaseRes

class PCS_NotifyServerFetchRes : BaseRes<NotifyServerFetchData>()
