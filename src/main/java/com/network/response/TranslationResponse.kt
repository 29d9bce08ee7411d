package com.network.response

/** The picture-translation answer: [error_code] is set (non-"0") when it failed. */
class TranslationResponse(val error_code: String?, val error_msg: String?, val data: TranslationData?)

/** [pasteImg] is the translated picture as Base64 text. */
class TranslationData(val from: String?, val to: String?, val sumSrc: String?, val sumDst: String?, val pasteImg: String?)
