package com.weather.home.ui.mortgage

import java.io.Serializable

/**
 * A loan as typed on MortgageActivity's pages: amounts in 10,000 yuan, rates in percent a year,
 * limit in years. A commercial-only or fund-only loan leaves the other part at "0".
 */
data class MortgageParams(
    val way: String,
    val loanAmount: String = "0",
    val rate: String = "0",
    val loanAmountAccumulation: String = "0",
    val rateAccumulation: String = "0",
    val limit: String,
) : Serializable
