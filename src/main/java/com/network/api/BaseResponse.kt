package com.network.api

/** The backend's reply envelope: [code] 200 on success. */
data class BaseResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)

/** One agreement page: [protocolType] 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
data class AgreementConfig(val protocolType: Int? = null, val protocolUrl: String? = null)
