package com.common.utils

/**
 * Air-quality bands per HJ 633-2012: the AQI bands and, for each pollutant, the concentration
 * breakpoints the detail screen draws (PM2.5, PM10, SO2 24-hour; NO2, O3 1-hour in μg/m³; CO
 * 1-hour in mg/m³). A value equal to a breakpoint belongs to the lower band. type 0 gives the
 * full band name ("轻度污染"), which getAqiIndexColor understands; type 1 the short form ("轻度").
 */
object AirQualityStatus {

    private val LEVELS = arrayOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
    private val SHORT_LEVELS = arrayOf("优", "良", "轻度", "中度", "重度", "严重")

    // HJ 633-2012 advice for each band (建议采取的措施).
    private val TIPS = arrayOf(
        "空气质量令人满意，基本无空气污染，各类人群可正常活动。",
        "空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响，极少数异常敏感人群应减少户外活动。",
        "易感人群症状有轻度加剧，健康人群出现刺激症状。儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼。",
        "进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响。儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动。",
        "心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状。儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动。",
        "健康人群运动耐受力降低，有明显强烈症状，提前出现某些疾病。儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动。"
    )

    // Upper bounds of the first five bands; anything above the last is 严重污染.
    private val AQI = intArrayOf(50, 100, 150, 200, 300)
    private val PM2_5 = intArrayOf(35, 75, 115, 150, 250)
    private val PM10 = intArrayOf(50, 150, 250, 350, 420)
    private val SO2 = intArrayOf(50, 150, 475, 800, 1600)
    private val NO2 = intArrayOf(100, 200, 700, 1200, 2340)
    private val O3 = intArrayOf(160, 200, 300, 400, 800)
    private val CO = intArrayOf(5, 10, 35, 60, 90)

    private fun band(value: Int, bounds: IntArray): Int =
        bounds.indexOfFirst { value <= it }.takeIf { it >= 0 } ?: bounds.size

    private fun text(value: Int, bounds: IntArray, type: Int): String =
        (if (type == 1) SHORT_LEVELS else LEVELS)[band(value, bounds)]

    fun getAirQualityText(aqi: Int, type: Int = 0): String = text(aqi, AQI, type)

    fun getAqiTipContent(aqi: Int): String = TIPS[band(aqi, AQI)]

    /**
     * The colour WeatherLevel.kt gives a full band name.
     */
    fun getAqiIndexColor(level: String): Int = com.common.utils.getAqiIndexColor(level)

    fun getPM2_5Status(value: Int, type: Int = 0): String = text(value, PM2_5, type)

    fun getPM10Status(value: Int, type: Int = 0): String = text(value, PM10, type)

    fun getSo2Status(value: Int, type: Int = 0): String = text(value, SO2, type)

    fun getNo2Status(value: Int, type: Int = 0): String = text(value, NO2, type)

    fun getO3Status(value: Int, type: Int = 0): String = text(value, O3, type)

    fun getCOStatus(value: Int, type: Int = 0): String = text(value, CO, type)
}
