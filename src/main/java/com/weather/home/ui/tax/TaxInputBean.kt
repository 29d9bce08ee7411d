package com.weather.home.ui.tax

import java.io.Serializable

/**
 * One month's salary as typed on IncomeTaxActivity: the salary in yuan, the monthly special
 * deductions in yuan, and each insurance and fund contribution rate in percent (personal, unit).
 */
data class TaxInputBean(
    val location: String,
    val preTaxSalary: String,
    val deduction: Int,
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
