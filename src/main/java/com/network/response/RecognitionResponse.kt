package com.network.response

import java.io.Serializable

/** Red-wine recognition; [RedWineResult.hasdetail] is 0 when no wine matched. */
class RedWineResponse(val result: RedWineResult?)

class RedWineResult(
    val wineNameCn: String?,
    val wineNameEn: String?,
    val countryCn: String?,
    val regionCn: String?,
    val wineryCn: String?,
    val grapeCn: String?,
    val classifyByColor: String?,
    val description: String?,
    val hasdetail: Int
) : Serializable

/** A recognised document (business licence, vehicle certificate): field name to its text. */
class WordsResultResponse(val words_result: HashMap<String, WordsValue>?)

class WordsValue(val words: String?) : Serializable

/** Landmark recognition: [LandmarkResult.landmark] is empty when nothing was recognised. */
class LandmarkResponse(val result: LandmarkResult?) : Serializable

class LandmarkResult(val landmark: String?) : Serializable

/** Recognised text lines (car model, seal). */
class WordsListResponse(val words_result: List<WordsResultBean>?)
