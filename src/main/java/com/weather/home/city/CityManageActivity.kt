/*
 * Lists the user's saved cities from CityRepository in a swipeable RecyclerView. The user can
 * delete a city, make one the default, reorder by long-press drag, or pick one to show. Each
 * change goes to CityRepository first. The list is then reloaded through setData, or, for drags,
 * moved in place. Leaving the screen posts a LocationEvent over EventBus 100 ms later on a
 * main-thread Handler; the flags isEdited, isDefaultChange and isClick decide whether an event is
 * sent and which one.
 */
package com.weather.home.city

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.viewmodel.weather.WeatherViewModel
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.umeng.analytics.MobclickAgent
import com.weather.home.base.BaseActivity
import com.common.utils.CityRepository
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import com.zj.weather.yaoguang.R
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CityManageActivity : BaseActivity<WeatherViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ytdvu_vglbrn_hlvit))
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
        // Starting toolbar state: the view that opens city search and the one that enters edit
        // mode are shown, and the one that leaves edit mode is hidden; the edit handlers below
        // flip these three together.
        findViewById<View>(R.id.aey_blzuhe_fmouy_seon).visibility = View.VISIBLE
        findViewById<View>(R.id.suz_kpfqbz_iwnfs_ghyfqr).visibility = View.VISIBLE
        findViewById<View>(R.id.wavdo_lwyrc_bkwlfg).visibility = View.GONE

        findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy).adapter = adapter

        val defaultItemAnimator = DefaultItemAnimator()
        // Add and remove animations are slowed to 1000 ms each, from the 120 ms default.
        defaultItemAnimator.addDuration = 1000
        defaultItemAnimator.removeDuration = 1000
        findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy).itemAnimator = defaultItemAnimator
        adapter.setEmptyView(R.layout.amtn_isuzxt_aahake)

        adapter.setOnItemChildClickListener { listAdapter, view, position ->
            val cityInfo = listAdapter.data[position] as CityInfo
            when (view.id) {
                R.id.zpwm_ltionk_lipxjp -> { //删除
                    // Deletion is refused for the located city, for the default city, or when it
                    // would leave the list empty (size 1); otherwise the list is reloaded only if
                    // CityRepository reports that the delete succeeded.
                    if (cityInfo.isLocation) {
                        ToastUtils.showLong("不能删除定位城市")
                        return@setOnItemChildClickListener
                    }
                    if (cityInfo.isDefault) {
                        ToastUtils.showLong("不能删除默认城市")
                        return@setOnItemChildClickListener
                    }
                    if (CityRepository.selectCitys.size == 1) {
                        ToastUtils.showLong("城市不能为空")
                        return@setOnItemChildClickListener
                    }
                    if (CityRepository.deleteCity(cityInfo)) {
                        setData()
                    }
                }

                R.id.oginz_ovnc_wfstai_yfebbb -> { //修改默认城市
                    // A successful update sets isDefaultChange, so onBackPressed later posts the
                    // new default's cityId instead of the generic change event.
                    if (CityRepository.updateCity(cityInfo)) {
                        isDefaultChange = true
                        setData()
                    }
                }

                R.id.pvm_grzsjtc_oyyxnn_kzzxilm -> { //设置当前城市
                    // Row taps are ignored in edit mode, and isClick blocks a second tap while the
                    // screen is finishing, so only one city_select event is posted.
                    if (adapter.edit) {
                        return@setOnItemChildClickListener
                    }
                    if (isClick) {
                        return@setOnItemChildClickListener
                    }
                    isClick = true
                    //切换城市
                    mHandler.postDelayed({
                        //选择位置
                        EventBus.getDefault()
                            .post(LocationEvent(cityInfo.cityId, "city_select"))
                    }, 100)
                    finish()
                }
            }
        }
        findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy).setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                val fromPosition = srcHolder!!.adapterPosition
                val toPosition = targetHolder!!.adapterPosition
                // Row 0 stays pinned: any drag from or onto the top row is refused. Example:
                // dragging row 2 onto row 1 swaps them in adapter.data, and the new order is
                // written back with setCitys before the view is told of the move.
                if (fromPosition == 0 || toPosition == 0) {
                    return false
                }
                Collections.swap(adapter.data, fromPosition, toPosition)
                CityRepository.setCitys(adapter.data)
                adapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
                //滑动删除 do nothing
            }

        })

        // The back button goes through onBackPressed, so it sends the same exit event as the
        // system back key.
        ClickUtils.doubleClick(findViewById<ImageButton>(R.id.tmt_srzdxe_eqbdg_uotb), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.frwbq_ybgbhtv_tfzyp), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Opens city search and closes this screen; no LocationEvent is posted on this
                // path.
                CitySelectActivity.show(this@CityManageActivity, CitySelectActivity.TYPE_FROM_HOME)
                finish()
            }
        })

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.aey_blzuhe_fmouy_seon), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManageActivity, "wxtq_tjcs")
                // The navigation is handed to loadInter as its callback rather than run directly.
                loadInter(this@CityManageActivity) {
                    CitySelectActivity.show(this@CityManageActivity, CitySelectActivity.TYPE_FROM_HOME)
                    finish()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.suz_kpfqbz_iwnfs_ghyfqr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManageActivity, "wxtq_bjcs")
                loadInter(this@CityManageActivity) {
                    // isEdited is set here and is not cleared by the done button, so once edit
                    // mode has been opened, onBackPressed always posts an event.
                    isEdited = true
                    adapter.isEdit(true)
                    adapter.notifyDataSetChanged()
                    findViewById<View>(R.id.aey_blzuhe_fmouy_seon).visibility = View.GONE
                    findViewById<View>(R.id.suz_kpfqbz_iwnfs_ghyfqr).visibility = View.GONE
                    findViewById<View>(R.id.wavdo_lwyrc_bkwlfg).visibility = View.VISIBLE
                    // Long-press drag is only on in edit mode, so onItemMove fires only then.
                    findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy).setLongPressDragEnabled(true)
                }
            }
        })

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.wavdo_lwyrc_bkwlfg), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Leaving edit mode restores the starting toolbar state and turns dragging off;
                // edits were already written to CityRepository as they were made.
                adapter.isEdit( false)
                adapter.notifyDataSetChanged()
                findViewById<View>(R.id.aey_blzuhe_fmouy_seon).visibility = View.VISIBLE
                findViewById<View>(R.id.suz_kpfqbz_iwnfs_ghyfqr).visibility = View.VISIBLE
                findViewById<View>(R.id.wavdo_lwyrc_bkwlfg).visibility = View.GONE
                findViewById<SwipeRecyclerView>(R.id.oznz_rkmtwn_uzvaudy).setLongPressDragEnabled(false)
            }
        })
        setData()
    }

    override fun initVM(): WeatherViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.ivjvrb_hwupyg_iqmkvkt
    override fun startObserve() {}
    /**
     * 是否已经切换的默认城市
     */
    var isDefaultChange = false

    /**
     * 是否点击了
     */
    var isClick = false
    /**
     * 是否编辑标识
     */
    var isEdited = false

    /**
     * When nothing was edited and cities remain, this just finishes. Otherwise it posts, 100 ms
     * later, city_select with the default city's cityId if the default was changed and that city
     * has a nonzero id, else city_select_change with -1. An empty list always takes the second
     * branch because firstOrNull returns null.
     */
    override fun onBackPressed() {
        val selectCitys = CityRepository.selectCitys
        if (isEdited||selectCitys.isEmpty()) {
            val default =
                selectCitys.firstOrNull() { it.isDefault }
            if (isDefaultChange && default != null&&default.cityId!=0) {
                mHandler.postDelayed({
                    //选择位置
                    EventBus.getDefault().post(LocationEvent(default.cityId, "city_select"))
                }, 100)
            } else {
                mHandler.postDelayed({
                    //选择位置
                    EventBus.getDefault().post(LocationEvent(-1, "city_select_change"))
                }, 100)
            }
        }
        finish()
    }

    /**
     * Replaces the adapter's data with CityRepository.selectCitys; called after each successful
     * delete or default change and once at the end of initView.
     */
    private fun setData() {
        val list = CityRepository.selectCitys
        adapter.setNewInstance(list)
    }

    override fun initData() {
        loadGGNative(this,findViewById(R.id.jha_wqzsub_zykhmix_hmiwmui))
    }

    /**
     * Created lazily on first use in initView; the click and move listeners read and reorder its
     * data list directly.
     */
    internal val adapter: CityAdapter by lazy {
        CityAdapter()
    }
    /**
     * Bound to the main looper so the delayed EventBus posts run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        super.onDestroy()
        // Delayed posts still pending at destroy are dropped, unless the screen is finishing:
        // those are the events it queued on the way out.
        if (!isFinishing) mHandler.removeCallbacksAndMessages(null)
    }
}
