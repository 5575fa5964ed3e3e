package com.ralsavo.home.rank.repository

import com.google.gson.reflect.TypeToken
import com.ralsavo.home.rank.proto.FlowerRankData

/** The type the cached rank is read back as. */
internal class FlowerRankTypeToken : TypeToken<FlowerRankData>()
