package com.ralsavo.home.rank.proto

import com.ralsavo.component.backend.base.BaseRes

/**
 * 鲜花榜 RPC 响应
 */
class GetFlowerRankResponse : BaseRes<FlowerRankData>()
