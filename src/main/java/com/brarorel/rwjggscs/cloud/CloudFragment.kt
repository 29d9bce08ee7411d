/*
 * Shows a fixed list of cloud types in a vertical RecyclerView through CloudAdapter, with one
 * type-2 entry placed second. initView builds the adapter from cloudItems(), which refills the
 * fragment's own dataList and hands that same list over. It then wires two actions, each wrapped
 * in a loadInter call: tapping the registered child view copies the entry's content to the
 * clipboard, and the header image opens PermissionSettingsActivity.
 */
package com.brarorel.rwjggscs.cloud

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mirezo.ext.loadInter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.weather.home.activity.PermissionSettingsActivity
import com.weather.home.base.BaseFragment
import com.zj.weather.yaoguang.R

class CloudFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.ontvx_xkph
    }

    override fun initView() {
        // Adjusts the header RelativeLayout for the status bar before the list is configured.
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.yeqw_jbkon_kcvdutr_dawzjop))
        StatusBarUtils.darkMode(requireActivity())

        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.fzbw_qjriya_avbmyyq).layoutManager = layoutManager

        // Removing the item animator turns off the default change and move animations when items
        // are rebound.
        requireView().findViewById<RecyclerView>(R.id.fzbw_qjriya_avbmyyq).itemAnimator = null
        cloudAdapter = CloudAdapter(requireActivity(), cloudItems())
        requireView().findViewById<RecyclerView>(R.id.fzbw_qjriya_avbmyyq).adapter = cloudAdapter
        // cloudAdapter was assigned just above, so the !! cannot fail here; the span lookup gives
        // every view type and position a span of 1.
        cloudAdapter!!.setGridSpanSizeLookup(GridSpanSizeLookup { gridLayoutManager, viewType, position -> 1 })
        // Only the child view id registered in CloudAdapter's init reaches this listener; position
        // indexes adapter.data, which is the list passed in, so the cast yields the tapped
        // CloudItem, and its content is what gets copied.
        cloudAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CloudItem
            when (view.id) {
                R.id.cwqq_yaefyy_vvpgpag_elzelp -> {
                    // The copy and the toast run as the block passed to loadInter, so whether and
                    // when they happen depends on loadInter calling that block.
                    loadInter(requireActivity()) {
                        val clipboardManager =
                            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", item.content))
                        Toast.makeText(requireActivity(), "复制成功", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // The header image uses the same pattern: the activity start is passed to loadInter as a
        // block instead of being launched straight from the click.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.wmn_zmaukzn_miev), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    val intent = Intent(requireActivity(), PermissionSettingsActivity::class.java)
                    startActivity(intent)
                }
            }
        })
    }

    override fun initData() {
    }

    /**
     * Clearing first keeps the list from filling with duplicates if initView runs again for a
     * recreated view; the method returns dataList itself, so the adapter and the fragment share
     * one list.
     */
    private fun cloudItems(): MutableList<CloudItem> {
        dataList.clear()
        // Each entry takes an id, a mipmap drawable, a title, a description and a final value of
        // 1, the view type bound to the image-and-text layout.
        dataList.add(CloudItem(1,
            R.mipmap.rskehc_hjuuiv,
            "积雨云",
            "积雨云云顶通常呈扁平的，呈砧状或羽状，是少数可以跨越低层、中层和高层的云彩之一。当看到积雨云的时，你可以合理推测附近或许会受到恶劣天气（如降雨/冰雹）的影响。",
            1))
        // Item of type 2 holds the native ad slot
        dataList.add(CloudItem(-1, -1, "", "", 2))
        dataList.add(CloudItem(2,
            R.mipmap.utpkxsg_lpotml,
            "雨层云",
            "雨层云可以从大气层的中低层延伸出来，云层的厚度足以遮住太阳。无论何时，只要局部地区有持续的降雨或降雪(或预报提示有降雪)，它们就会产生。",
            1))
        dataList.add(
            CloudItem(3,
                R.mipmap.xyttrsm_qclqxz_ljgxro,
                "积云",
                "积云的顶部是圆形的，膨胀的，在阳光照射下呈现明亮的白色,其底部却较为平坦，相对来说黑暗。当某处天气晴朗，阳光充足，积云会在上午时分出现，成长，直至傍晚消失。",
                1)
        )
        dataList.add(CloudItem(4,
            R.mipmap.qdmxdfw_umyktqa_ecdgs,
            "层积云",
            "在多云的天气把积云铺满天空，在大气中有弱对流时，就会得到低矮、蓬松、灰或白色的，下面带有黑暗蜂窝状外观的云层一一层积云。",
            1))
        dataList.add(CloudItem(5,
            R.mipmap.jgyrqf_romjkho,
            "卷积云",
            "卷积云是由冰晶组成的生长在高海拔地区的小型白色云团，它们比高积云和层积云的个别云丘要小上许多，肉眼见只有颗粒大小。卷积云在日常少见,而且出现时长短暂，你偶尔会在冬天晴朗的时候看到它们。",
            1))
        dataList.add(CloudItem(6,
            R.mipmap.lmfaoj_yusyghb_dthdr,
            "卷云",
            "卷云是由微小的冰晶组成的薄薄的、白色的、纤细的几缕云，通常产生在晴朗的天气。卷云有时也会在暖锋和大规模风暴到来之前形成，所以也预示着风暴可能会来临。",
            1))
        dataList.add(CloudItem(7,
            R.mipmap.zxtwy_vyqxzv_ctqffls,
            "高层云",
            "高层云，属中云族。偶尔呈悬球状，分布范围较广，会遮蔽局部或全部天空，颜色呈灰白或灰蓝。高层云的出现表明该地区有上升空气，通常倾向在暖锋或闭塞锋之前形成；在冷锋，也可和积云一起出现。",
            1))
        dataList.add(CloudItem(8,
            R.mipmap.ylay_vhhfzlp,
            "碎层云",
            "碎层云,层云的一种，是由层云分裂或由雾抬升而成的不规则碎片。该云形状多变，呈灰色或暗灰色，相比于碎积云颜色更深、结构更为分散，垂直延伸的程度更小。",
            1))

        return dataList
    }

    /**
     * Null until initView creates the adapter.
     */
    private var cloudAdapter: CloudAdapter? = null
    /**
     * Property initialisers run at construction, before initView, so this list exists when
     * cloudItems() clears it, even though it is declared below.
     */
    private val dataList: MutableList<CloudItem> = mutableListOf()
}
