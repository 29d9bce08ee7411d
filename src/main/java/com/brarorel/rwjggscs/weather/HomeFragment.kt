/*
 * Shows one swipeable weather page per selected city, with a toolbar title naming the current
 * city, a dot indicator, and an empty-state layout when no city is selected. The city list lives
 * in citys and is loaded from CityRepository. The inner adapter reads citys for both page count
 * and page content, so every reload assigns citys, calls notifyDataSetChanged, resets the pager
 * and title, then refreshes indicator visibility. Reloads come from a location result accepted by
 * CityRepository, from LocationEvent posts over EventBus, and from the fragment becoming visible
 * after a deferred location event. initView must run before any handler, because the handlers use
 * the adapter and the view, and onDestroy undoes its EventBus registration.
 */
package com.brarorel.rwjggscs.weather

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.weather.home.base.BaseFragment
import com.weather.home.city.CityManageActivity
import com.mirezo.ext.loadInter
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.weather.app.AppContext
import com.uiwidget.pager.ScrollViewPager
import com.common.utils.ClickUtils
import com.common.utils.CityRepository
import com.common.utils.LocationObservable
import com.common.utils.StatusBarUtils
import com.zj.weather.yaoguang.R

import java.util.Observable
import java.util.Observer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    /**
     * Selected cities in page order. It stays null until initView loads it, and every handler
     * reads it with !!, so they all depend on initView having run.
     */
    private var citys: List<CityInfo>? = null
    private lateinit var viewpagerAdapter: MyViewPagerAdapter
    /**
     * Index of the page the user last selected, starting at 0. toCityManager uses it to pick the
     * city it hands to CityRepository.updateCityBean.
     */
    private var mPosition = 0
    /**
     * Set by a city_location event and cleared in onHiddenChanged, which defers the reload until
     * the fragment is shown again.
     */
    private var locationFlag = false
    override fun setLayoutResId(): Int {
        return R.layout.yifehz_noed
    }

    override fun initData() {}
    /**
     * Keeps only the RGB part of the color resource by masking off the alpha byte, so change can
     * put its own alpha in the top 8 bits.
     */
    var color = ContextCompat.getColor(AppContext.CONTEXT.applicationContext, R.color.uxa_agrfkvr_qked_afvon) and 0x00ffffff
    override fun initView() {
        // Registered before the rest of the setup so that events posted meanwhile already reach
        // onEvent.
        EventBus.getDefault().register(this)
        citys = CityRepository.getSelectCitys()
        StatusBarUtils.setPaddingSmart(requireActivity(), view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty))
        viewpagerAdapter = MyViewPagerAdapter(childFragmentManager)
        view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).adapter = viewpagerAdapter
        // The indicator is bound to the same pager the adapter drives, so its dots follow the
        // pages.
        view!!.findViewById<me.relex.circleindicator.CircleIndicator>(R.id.jxhwe_ieky_tihkd).setViewPager(view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl))
        view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty).visibility = View.VISIBLE
        setIndicatorVisibility()
        // With no cities, the empty layout and the app name are shown and no location is
        // requested. Otherwise the first city titles the toolbar and the location lookup starts.
        if (citys!!.size == 0) {
            view!!.findViewById<RelativeLayout>(R.id.kfviq_yiees_cblqvd).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text = getString(R.string.app_name)
        } else {
            view!!.findViewById<RelativeLayout>(R.id.kfviq_yiees_cblqvd).visibility = View.GONE
            view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setOffscreenPageLimit(1)
            // The title falls back from district to city to province, then to an empty string. For
            // example, a city whose district is empty but whose city is set shows the city.
            view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text =
                    if (!TextUtils.isEmpty(citys!![0].district)) citys!![0].district
                    else if (!TextUtils.isEmpty(citys!![0].city)) citys!![0].city
                    else citys!![0].province?:""
            requestLocation()
        }
        // Lets the indicator redraw its dots whenever the adapter reports a data change, for
        // example after a reload grows the list from 1 to 3 cities.
        viewpagerAdapter.registerDataSetObserver(view!!.findViewById<me.relex.circleindicator.CircleIndicator>(R.id.jxhwe_ieky_tihkd).dataSetObserver)
        view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Stored so that the city-manager click acts on the page currently on screen.
                mPosition = position
                view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text =
                        if (!TextUtils.isEmpty(citys!![position].district)) citys!![position].district
                        else if (!TextUtils.isEmpty(citys!![position].city)) citys!![position].city
                        else citys!![position].province?:""
                // Announces the selected city with action "up". This fragment's own onEvent has no
                // branch for that action, so it ignores the post.
                EventBus.getDefault().post(
                    LocationEvent(
                        citys!![position].cityId,
                        "up"
                    )
                )

                    loadInter(requireActivity()){

                    }



            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The image view here and the layout below both lead to toCityManager.
        ClickUtils.doubleClick(view!!.findViewById<AppCompatImageView>(R.id.cxhed_vhcxp_psmsx_nbwnfu), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
        ClickUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.xjz_ukscj_gebphi), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
    }

    /**
     * Shows the dot indicator only for two or more cities, since with 0 or 1 there is nothing to
     * switch between. The empty layout is hidden once any city exists, but this method never shows
     * it again.
     */
    private fun setIndicatorVisibility() {
        if (citys!!.size > 0) {
            view!!.findViewById<RelativeLayout>(R.id.kfviq_yiees_cblqvd).visibility = View.GONE
        }
        if (citys!!.size == 0 || citys!!.size == 1) {
            view!!.findViewById<me.relex.circleindicator.CircleIndicator>(R.id.jxhwe_ieky_tihkd).visibility = View.GONE
        } else {
            view!!.findViewById<me.relex.circleindicator.CircleIndicator>(R.id.jxhwe_ieky_tihkd).visibility = View.VISIBLE
        }
    }

    private fun requestLocation() {
        // The observer is attached before startLocation is called, so it is in place for the
        // result that call produces. A reload happens only for a result with state 1 that
        // CityRepository.updateLocation accepts with 1; it then jumps back to page 0 and retitles
        // from the first city.
        LocationObservable.getInstance().setObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                val city = (o as LocationObservable).city
                if (city.state == 1) {
                    val update = CityRepository.updateLocation(city) //如果更新成功
                    if (update == 1) {
                        citys = ArrayList()
                        citys = CityRepository.getSelectCitys()
                        viewpagerAdapter.notifyDataSetChanged()
                        view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setOffscreenPageLimit(1)
                        view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setCurrentItem(0)
                        view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text =
                                if (!TextUtils.isEmpty(citys!![0].district)) citys!![0].district
                                else if (!TextUtils.isEmpty(citys!![0].city)) citys!![0].city
                                else citys!![0].province?:""
                        setIndicatorVisibility()
                    }
                }
            }
        })
        LocationObservable.getInstance().startLocation()
    }

    /**
     * Both steps run inside the block handed to loadInter. The city at mPosition is marked through
     * updateCityBean(..., true) just before the city manager opens, and the size check skips the
     * marking when mPosition is past the end of the list.
     */
    private fun toCityManager() {
        loadInter(requireActivity()){
            if (null != citys && citys!!.size > mPosition) CityRepository.updateCityBean(citys!![mPosition], true)
            startActivity(Intent(activity!!, CityManageActivity::class.java))
        }
    }

    /**
     * Delivered on the main thread, which the view and adapter calls below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationEvent) {
        when (event.action) {
            "city_select"-> {
                // city_select reloads the list and moves to the page whose cityId equals
                // event.code.
                Log.i("HomeFragment", "===" + event.code)
                citys = ArrayList()
                citys = CityRepository.getSelectCitys()
                viewpagerAdapter.notifyDataSetChanged()
                view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setOffscreenPageLimit(1)
                var index = 0
                // If no cityId matches event.code, index stays 0. The title then shows the first city,
                // but the pager is not moved.
                citys!!.forEach {
                    if (it.cityId==event.code) {
                        index = citys!!.indexOf(it)
                        // Jumps straight to the match without a scroll animation, and sets the
                        // toolbar background to a fixed color resource.
                        view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setCurrentItem(index,false)
                        view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty).setBackgroundColor(resources.getColor(R.color.sbua_esyrbuq_pfhz_xhdc))
                        Log.i("HomeFragment", "===to"+ citys!!.indexOf(it))
                    }
                }
                view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text =
                        if (!TextUtils.isEmpty(citys!![index].district)) citys!![index].district
                        else if (!TextUtils.isEmpty(citys!![index].city)) citys!![index].city
                        else citys!![index].province?:""
                setIndicatorVisibility()
            }
            "city_location"-> {
                Log.i("HomeFragment", "===city_location" )
                // Only records that a location change happened; the reload waits for
                // onHiddenChanged.
                locationFlag = true
            }
            "city_select_change"-> {
                Log.i("HomeFragment", "===city_select_change" )
                // city_select_change reloads the list and returns to page 0. Unlike the other
                // reload paths, its title check handles an empty list.
                citys = ArrayList()
                citys = CityRepository.getSelectCitys()
                viewpagerAdapter.notifyDataSetChanged()
                view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setOffscreenPageLimit(1)
                view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setCurrentItem(0)
                view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text =
                        if (citys!!.isEmpty()) ""
                        else if (!TextUtils.isEmpty(citys!![0].district)) citys!![0].district
                        else if (!TextUtils.isEmpty(citys!![0].city)) citys!![0].city
                        else citys!![0].province?:""
                setIndicatorVisibility()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this)
    }
    var isTop = false
    /**
     * Fades the toolbar in as content scrolls. The scrolled share of h, capped at h, is scaled to
     * 0..255 and shifted into the top byte. For h = 200 and scrollY = 100, y = 100 and alpha = 127
     * shl 24 = 0x7F000000, giving the color at about half opacity. Any scrollY of 200 or more
     * gives full opacity.
     */
    fun change(h : Int,scrollY : Int){
        var y = Math.min(h, scrollY)
        y = if (y > h) h else y
        val alpha =(y * 255 / h ) shl 24
        view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty).setBackgroundColor(alpha or color)
    }
    /**
     * Sets the toolbar to the same fixed color resource that city_select applies.
     */
    fun setTrans(){
        view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty).setBackgroundColor(resources.getColor(R.color.sbua_esyrbuq_pfhz_xhdc))
    }
     /**
      * Hides or shows the toolbar, records the state in isTop, and passes the opposite flag to the
      * pager's setScroll.
      */
     fun hidden(hide: Boolean) {
        if (hide) {
            view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty).visibility = View.GONE
            isTop = true
            view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setScroll(false)
        } else {
            view!!.findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty).visibility = View.VISIBLE
            view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setScroll(true)
            isTop = false
        }
    }

    /**
     * Runs the reload deferred by a city_location event once the fragment becomes visible.
     * Clearing the flag first means the reload happens once per event.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden&&locationFlag) {
            locationFlag = false
            citys = ArrayList()
            citys = CityRepository.getSelectCitys()
            viewpagerAdapter.notifyDataSetChanged()
            view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setOffscreenPageLimit(1)
            view!!.findViewById<ScrollViewPager>(R.id.rkq_dpmxcfx_zadrl).setCurrentItem(0)
            view!!.findViewById<AppCompatTextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text =
                if (!TextUtils.isEmpty(citys!![0].district)) citys!![0].district
                else if (!TextUtils.isEmpty(citys!![0].city)) citys!![0].city
                else citys!![0].province?:""
            setIndicatorVisibility()
        }
    }

    /**
     * Pages are built through childFragmentManager, so they belong to this fragment. getCount and
     * getItem read citys on every call, so reassigning citys and calling notifyDataSetChanged is
     * enough to change the pages.
     */
    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Each page gets a new WeatherHomeFragment for the city at that position, with 1 as
            // the first argument.
            return WeatherHomeFragment.getInstance(1, citys!![position])
        }

        override fun getCount(): Int {
            return citys!!.size
        }

        //这个方法是为了解决  notifyDataSetChanged方法无法起作用需要添加的方法
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }
}
