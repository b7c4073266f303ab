/*
 * Shows an album as a three-column image grid that loads page by page inside a pull-to-refresh
 * layout. refresh fetches page 1 and replaces the path list, and loadMore fetches the page after
 * mCurrentPage and appends to it. Both go through loadAlbumInfo, which builds a signed request and
 * passes the reply to the caller's observer. The loading view doubles as a busy flag: while it
 * shows, a second refresh or load-more is turned away with a toast. Each success fills
 * mImagePathList and then notifies the grid adapter.
 */
package com.britedex.homemodule;

import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.adapter.ImageGridViewAdapter;
import com.britedex.homemodule.bean.AlbumBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends ColoredStatusBarActivity {

    private static final String TAG = "AlbumActivity";
    private SmartRefreshLayout smartRefreshLayout;
    private TitleView titleView;
    private GridView gridView;

    private ImageGridViewAdapter mAdapter;
    /**
     * Never reassigned after being given to the adapter; the callbacks only clear it and add to
     * it, then notify the adapter.
     */
    private List<String> mImagePathList = new ArrayList<>();
    /**
     * Last page merged into the list; set back to 1 by refresh and raised only after a non-empty
     * load-more.
     */
    private int mCurrentPage = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_album;
    }

    @Override
    protected void initView() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_smart);
        titleView = (TitleView) findViewById(R.id.tv_title);
        gridView = (GridView) findViewById(R.id.gv_album);

        // Cell width is the screen width less 38 dp converted to pixels, split three ways and
        // floored by integer division; e.g. a 1080 px screen where 38 dp is 114 px gives (1080 -
        // 114) / 3 = 322 px.
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - ComUtil.dip2px(this, 38.0F)) / 3;
        mAdapter = new ImageGridViewAdapter(this, mImagePathList, itemWidth);
        gridView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener(){
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
        // The first load goes through refresh, so it shares the busy check and replaces the list.
        refresh();
    }

    private void refresh() {
        // A showing loading view means a request is still in flight, so this refresh is dropped
        // rather than run alongside it.
        if (mLoadingView.isLoading()){
            Toast.makeText(mContext, "正在刷新，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        mLoadingView.show(getWindow().getDecorView());

        loadAlbumInfo(1, new ResultObserver<AlbumBean>(){
            @Override
            public void error(ApiException e) {
                // On failure the list keeps its old contents; only the spinners are stopped.
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                smartRefreshLayout.finishRefresh();
                mLoadingView.dismiss();
            }

            @Override
            public void onSuccess(AlbumBean bean) {
                // Resetting the page here makes the next load-more ask for page 2.
                mCurrentPage = 1;
                smartRefreshLayout.finishRefresh();
                mLoadingView.dismiss();

                // Cleared and refilled in place, so the grid shows exactly page 1 and earlier
                // pages are dropped.
                mImagePathList.clear();
                for (int i = 0; i < bean.getItems().size(); i++){
                    mImagePathList.add(bean.getItems().get(i).getFile_path());
                }

                synchronized (TAG){
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadMore() {
        if (mLoadingView.isLoading()){
            // The load-more gesture has already started its footer spinner, so it is stopped
            // before returning.
            smartRefreshLayout.finishLoadmore();
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        mLoadingView.show(getWindow().getDecorView());

        loadAlbumInfo(mCurrentPage + 1, new ResultObserver<AlbumBean>(){
            @Override
            public void error(ApiException e) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                smartRefreshLayout.finishLoadmore();
                mLoadingView.dismiss();
            }

            @Override
            public void onSuccess(AlbumBean bean) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();

                // An empty page leaves mCurrentPage unchanged, so the next load-more asks for the
                // same page again.
                if (bean.getItems().size() == 0){
                    return;
                }

                for (int i = 0; i < bean.getItems().size(); i++){
                    mImagePathList.add(bean.getItems().get(i).getFile_path());
                }

                mCurrentPage++;

                synchronized (TAG){
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends star_id, user_id and page along with a timestamp and a signature;
     * ComUtil.getSignString computes the signature from publicMap, which holds exactly those three
     * values, plus the same timestamp that is sent.
     */
    private void loadAlbumInfo(int page, ResultObserver<AlbumBean> observer) {
        String starId = BaseAppConfig.getInstance().getStarId();
        String userId = BaseAppConfig.getInstance().getUserId();
        String thePage = String.valueOf(page);

        HashMap<String, String> publicMap = new HashMap<>();
        publicMap.put("star_id", starId);
        publicMap.put("user_id", userId);
        publicMap.put("page", thePage);

        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(publicMap, timeStamp);

        RxUtil.subscribe(RetrofitManager.getInstance()
                .getRetrofitClient()
                .create(HomeService.class)
                .getAlbumBean(
                        starId,
                        userId,
                        thePage,
                        timeStamp,
                        sign), observer);
    }
}
