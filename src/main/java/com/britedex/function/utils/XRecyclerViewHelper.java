/*
 * Lazily creates one shared helper and uses it to give XRecyclerView lists a linear layout
 * manager, either a horizontal one with nothing else changed or a vertical one that also sets the
 * refresh and load-more progress styles and the pull-down arrow icon.
 */
package com.britedex.function.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.R;

public class XRecyclerViewHelper {
    static XRecyclerViewHelper ourInstance;

    /**
     * The first call creates the instance and each later call returns that same object.
     */
    public static XRecyclerViewHelper init(){
        if (ourInstance==null)ourInstance=new XRecyclerViewHelper();
        return ourInstance;
    }
    public void setLinearLayoutH(Context mContext,XRecyclerView mRecycleView){
        LinearLayoutManager layoutHorizontal=new LinearLayoutManager(mContext);
        layoutHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(layoutHorizontal);

    }

    /**
     * Unlike setLinearLayoutH, this variant also configures the pull-to-refresh and load-more
     * visuals.
     */
    public void setLinearLayout(Context mContext,XRecyclerView mRecycleView){
        LinearLayoutManager layoutVertical=new LinearLayoutManager(mContext);
        layoutVertical.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutVertical);
        mRecycleView.setRefreshProgressStyle(22);
        mRecycleView.setLoadingMoreProgressStyle(4);
        mRecycleView.setArrowImageView(R.drawable.abc_icon_down_arrow);
    }


}
