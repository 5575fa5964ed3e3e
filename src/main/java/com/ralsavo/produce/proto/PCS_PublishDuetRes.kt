/*
 * Response type that binds BaseRes to a PublishDuetData payload.
 */
package com.ralsavo.produce.proto

import com.ralsavo.component.backend.base.BaseRes

class PCS_PublishDuetRes : BaseRes<PublishDuetData>()
