package com.network.response

import java.io.Serializable

/** One recognized line of text, as the OCR service returns it in words_result. */
data class WordsResultBean(var words: String? = null) : Serializable
