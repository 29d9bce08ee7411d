package com.weather.home.ui.tax

import java.io.Serializable

/**
 * A city's insurance and housing fund rates in percent (personal, unit), as read from
 * assets/tax/city_insurance.csv. Ids 0–7 are the hot cities, whose titles start with "热门".
 */
data class CityInsuranceBean(
    val id: Int,
    val title: String,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String,
) : Serializable
