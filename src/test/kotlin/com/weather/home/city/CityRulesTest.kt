/*
 * Robolectric tests pin down how CityRepository caps inserts, marks the default, and stores or
 * replaces the location fix. The return codes of updateLocation are checked for each kind of fix.
 */
package com.weather.home.city

import com.common.utils.CityRepository
import com.entity.bean.CityInfo
import com.entity.bean.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The saved-city rules of CityRepository that the city screens rest on. */
@RunWith(RobolectricTestRunner::class)
class CityRulesTest {

    @Test
    fun tenCitiesAtMostTheFirstIsDefault() {
        // Codes run "90" to "99", and each of the ten inserts succeeds.
        repeat(10) { assertTrue(CityRepository.insertCity(CityInfo("城市$it", "9$it"))) }
        assertFalse(CityRepository.insertCity(CityInfo("多余", "99")))
        val saved = CityRepository.selectCitys
        // Only the first city inserted becomes the default.
        assertEquals(listOf(true) + List(9) { false }, saved.map { it.isDefault })
        assertEquals(10, saved.map { it.cityId }.toSet().size)
        // Deleting a city that was never saved returns false.
        assertFalse(CityRepository.deleteCity(CityInfo("多余", "99")))
        // In these assertions, updateLocation returns 0 when the fix is not stored, 1 when it is
        // stored or replaces an older fix, and 2 when it repeats the stored one. A fix is not
        // stored here because the list is full; in the next test, because the fix has no city.
        assertEquals(0, CityRepository.updateLocation(LocationResult(1, "广东省", "广州市", null)))
    }

    @Test
    fun aLocationFixIsStoredOnceAndReplacedWhenItMoves() {
        CityRepository.insertCity(CityInfo("北京市", "110100"))
        assertEquals(0, CityRepository.updateLocation(LocationResult(1, "广东省", null, null)))
        assertEquals(1, CityRepository.updateLocation(LocationResult(1, "广东省", "深圳市", "南山区")))
        assertEquals(2, CityRepository.updateLocation(LocationResult(1, "广东省", "深圳市", "南山区")))
        // Moving to another district in the same city replaces the fix, so only one location city
        // remains.
        assertEquals(1, CityRepository.updateLocation(LocationResult(1, "广东省", "深圳市", "福田区")))
        val saved = CityRepository.selectCitys
        assertEquals(listOf("福田区", null), saved.map { it.district })
        // The stored code follows the district of the fix.
        assertEquals(listOf("440304", "110100"), saved.map { it.code })
        // The location city goes in front but does not take over the default from 北京市.
        assertEquals(listOf(false, true), saved.map { it.isDefault })
        assertEquals(saved[0], CityRepository.queryLocationCity())
    }
}
