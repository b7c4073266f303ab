/*
 * Shows a detail page's dynamic content (say lists, photos and goods) in one list, or an empty
 * layout when all three are empty. It also scrolls that list when an EventBusScrollMessage arrives
 * on the main thread. initView registers with EventBus, finds the views and works out the item
 * width, and onDestroy unregisters. refreshDynamicInfos uses those views and that width, so it
 * must run after initView.
 */
package com.britedex.homemodule.detail;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britedex.function.base.BaseFragment;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.SynthesisListViewAdapter;
import com.britedex.homemodule.bean.EventBusScrollMessage;
import com.britedex.homemodule.bean.NetRedDetailInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SynthesisFragment extends BaseFragment {
    private SynthesisListViewAdapter mAdapter;
    private ListView synthesisListView;
    /**
     * Pixel width given to each of three items per row, set once in initView and passed to every
     * adapter built later.
     */
    private int mItemWidth;
    private LinearLayout emptyLayout;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_fragment_synthesis;
    }

    @Override
    protected void initView(View parentView) {
        EventBus.getDefault().register(this);
        synthesisListView = (ListView) parentView.findViewById(R.id.lv_synthesis);
        emptyLayout = (LinearLayout) parentView.findViewById(R.id.ll_empty);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The screen width less the value ComUtil.dip2px returns for 38, split into three with
        // integer division. If that value is 114 on a 1080-pixel screen, each item gets (1080 -
        // 114) / 3 = 322 pixels.
        mItemWidth = (screenWidth - ComUtil.dip2px(getContext(), 38)) / 3;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
    }

    public void refreshDynamicInfos(NetRedDetailInfoBean.DynamicBean dynamicInfos, String shopLink) {
        // A null bean leaves the list, the empty layout and the current adapter as they were.
        if (dynamicInfos == null) {
            return;
        }
        // The list shows if any one of the three sources has at least one entry, and the empty
        // layout shows otherwise.
        if (dynamicInfos.getSay().getLists().size() > 0 || dynamicInfos.getPhotos().getItems().size() > 0 || dynamicInfos.getGoods().size() > 0) {
            synthesisListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            synthesisListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Each call builds a fresh adapter, which replaces the old one along with its rows.
        mAdapter = new SynthesisListViewAdapter(getContext(), dynamicInfos, mItemWidth, shopLink);
        synthesisListView.setAdapter(mAdapter);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToLocation(EventBusScrollMessage locationMessage) {
        int position = 0;
        // SHOPPING scrolls to row 3 and ALBUM to row 4. Any other type keeps position 0, the top
        // of the list.
        switch (locationMessage.getLocationType()) {
            case SHOPPING:
                position = 3;
                break;
            case ALBUM:
                position = 4;
                break;
        }
        synthesisListView.smoothScrollToPosition(position);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
