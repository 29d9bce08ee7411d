package com.module.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.data.entity.CardItem
import com.entity.photo.FileRecord
import com.entity.photo.FileRecordDbHelper
import com.network.api.ApiClient
import com.network.response.LandmarkResponse
import com.network.response.RedWineResponse
import com.network.response.TranslationData
import com.network.response.WordsResultBean
import com.network.response.WordsResultResponse
import com.weather.app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** The document camera's data: its functions and card kinds, saved scans, recognition and translation. */
class CameraViewModel : ViewModel() {
    /** The camera's function names, indexed by contentType. */
    val functions = MutableLiveData<MutableList<String>>()
    /** The card kinds, in the order CameraActivity maps card names to positions. */
    val cardTypes = MutableLiveData<MutableList<CardItem>>()
    /** The tag of each finished [insertFile]. */
    val status = MutableLiveData<String>()
    val translation = MutableLiveData<TranslationData>()
    val translationError = MutableLiveData<Boolean>()
    /** Recognition answers; null when the request failed. */
    val redWineData = MutableLiveData<RedWineResponse?>()
    val businessLicenseData = MutableLiveData<WordsResultResponse?>()
    val carQualityData = MutableLiveData<WordsResultResponse?>()
    val landmarkData = MutableLiveData<LandmarkResponse?>()

    private val db by lazy { FileRecordDbHelper(AppContext.CONTEXT) }
    private val service get() = ApiClient(1).service

    /** A retake (isagin != 0) offers only its own function; otherwise all of them. */
    fun getFunctionData(isagin: Int, contentType: Int) {
        val names = mutableListOf(
            "文件扫描", "证件扫描", "文字识别", "红酒识别", "试卷分析", "格式转换",
            "拍照翻译", "车辆合格证识别", "地标识别", "车型识别", "印章识别", "营业执照核验"
        )
        functions.value = if (isagin != 0) mutableListOf(names[contentType]) else names
    }

    fun getCardType() {
        val types = listOf("银行卡", "身份证", "户口本", "户口本(双拼)", "护照", "驾驶证", "行驶证", "卡证", "卡证(双拼)")
        cardTypes.value = types.mapIndexed { i, type -> CardItem(type, i == 0) }.toMutableList()
    }

    /** Stores [record] off the main thread, then reports [tag] through [status]. */
    fun insertFile(record: FileRecord, tag: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { db.insert(record) }
            status.value = tag
        }
    }

    fun getTranslation(token: String, params: HashMap<String, RequestBody>, image: MultipartBody.Part) {
        viewModelScope.launch {
            val data = try {
                val response = service.getTranslation(token, params, image)
                if (response.error_code.isNullOrEmpty() || response.error_code == "0") response.data else null
            } catch (e: Exception) {
                null
            }
            if (data != null) translation.value = data else translationError.value = true
        }
    }

    /** The recognitions send [image] as Base64 text with the OCR [token]. */
    fun redWine(token: String, image: String) {
        viewModelScope.launch { redWineData.value = request { service.getRedWine(token, image) } }
    }

    fun businessLicense(token: String, image: String) {
        viewModelScope.launch { businessLicenseData.value = request { service.getBusinessLicense(token, image) } }
    }

    fun carQuality(token: String, image: String) {
        viewModelScope.launch { carQualityData.value = request { service.getCarQuality(token, image) } }
    }

    fun landmark(token: String, image: String) {
        viewModelScope.launch { landmarkData.value = request { service.getLandmark(token, image) } }
    }

    /** Reads the text lines of [image]: [type] 9 a car model, 10 a seal, others plain text. [then] gets null on failure. */
    fun recognizeWords(token: String, image: String, type: Int, then: (List<WordsResultBean>?) -> Unit) {
        viewModelScope.launch {
            val response = request {
                when (type) {
                    9 -> service.getCarModel(token, image)
                    10 -> service.getSeal(token, image)
                    else -> service.getGeneralWords(token, image)
                }
            }
            then(response?.words_result)
        }
    }

    private suspend fun <T> request(call: suspend () -> T): T? = try {
        call()
    } catch (e: Exception) {
        null
    }
}
