/*
 * Shows a three-column grid of hot cities from CityRepository and adds a tapped city to the saved
 * list. The click handler throttles taps and rejects the tap when exactly ten cities are saved or
 * the city's code is already saved. Otherwise it inserts the city, starts HomeActivity with
 * cleared top and finishes the host activity. A LocationEvent goes out through a main-thread
 * Handler 100 ms later, and onDestroy keeps that post queued when the activity is finishing. The
 * adapter marks a city selected when the repository finds a manager entry for its code.
 */
package com.weather.home.city

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weather.home.HomeActivity
import com.weather.home.base.BaseFragment
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.ui.decoration.SpaceItemDecoration
import com.common.utils.CityRepository
import com.common.utils.DensityUtils
import com.common.utils.StringUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R
import org.greenrobot.eventbus.EventBus

/**
 * 热门城市选择
 */
class HotCityPickerFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_hot_city
    }

    /**
     * Time in ms of the last accepted tap, or 0 before any tap. A tap less than 2000 ms after it
     * is dropped.
     */
    private var clickTime: Long = 0L

    var fromType = 0

    private var isClick = false

    /**
     * Holds the delayed event post. onDestroy clears its queue only when the activity is not
     * finishing.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private val adapter by lazy { HotCityAdapter(R.layout.item_city) }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_city).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_city)
            .addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(8f)))
        requireView().findViewById<RecyclerView>(R.id.rv_city).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (isClick) return@setOnItemClickListener
            isClick = true
            // If the last accepted tap was at t, a tap at t+1500 is ignored and a tap at t+2000
            // goes through and moves clickTime.
            if (System.currentTimeMillis() - clickTime < 2000L) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val info = adapter.data[position] as CityInfo
            val citys = CityRepository.getSelectCitys()
            // Only a count of exactly 10 is stopped here. A false result from insertCity shows the
            // same toast further down.
            if (citys.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            var isHasCity = false
            // Matches by code only. TextUtils.equals also counts two null codes as equal, so a
            // city with a null code is treated as present if any saved city has one.
            for (savedCity in citys) {
                if (TextUtils.equals(info.code, savedCity.code)) {
                    isHasCity = true
                }
            }
            if (isHasCity) {
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            if (CityRepository.insertCity(info)) {
                // The event is posted 100 ms after the insert, while HomeActivity is being started
                // and this activity finishes.
                mHandler.postDelayed({
                    EventBus.getDefault().post(LocationEvent(info.cityId, "city_select"))
                }, 100)
                startActivity(Intent(activity, HomeActivity::class.java).apply {
                    // CLEAR_TOP brings an existing HomeActivity to the front and removes the
                    // activities above it in the task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
                activity?.finish()
            } else {
                ToastUtils.showLong("最多只能添加10个城市")
            }
        }
        val citys = CityRepository.getHotCities()
        // When the hot list is null or empty, the adapter keeps its empty data.
        if (citys != null && citys.size > 0) {
            adapter.setNewInstance(citys)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event queued on the way out of a finishing screen is still posted.
        if (!requireActivity().isFinishing) mHandler.removeCallbacksAndMessages(null)
    }

    override fun initData() {
    }


    /**
     * 热门城市
     */
    class HotCityAdapter(layoutResId: Int) :
        BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: CityInfo) {
            if (!StringUtils.isEmpty(item.city)) {
                // 名称超过5个字时只显示前两个字
                if (item.city!!.length > 5) {
                    holder.setText(
                        R.id.tv_city_name,
                        item.city!!.substring(0, 2)
                    )
                } else {
                    holder.setText(R.id.tv_city_name, item.city)
                }
            }
            // The selected state is recomputed on every bind, so it follows whatever
            // findCityManagerById returns for the code at that moment.
            holder.getView<TextView>(R.id.tv_city_name).isSelected =
                !TextUtils.isEmpty(CityRepository.findCityManagerById(item.code))
        }
    }
}
