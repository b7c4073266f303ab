/*
 * Shows the goods of one type in a paged XRecyclerView and sends the ids of the rows the user
 * checks to a batch call that puts them on sale, takes them off sale or deletes them. Pull and
 * load-more gestures post messages to mHandler, which waits one second, sets isPull and pageIndex,
 * then calls initData(int). That call's response comes back to mHandler as a REFRESH_LOAD message,
 * which either replaces or extends the list. Row taps, the select-all box and applyToChecked share
 * checkedCount and isSelectAll. After a batch call succeeds, GoodsManageActivity.instance is asked
 * to refresh.
 */
package com.britedex.homemodule.manage.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.GoodsManageBatchListAdapter;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.bean.GoodsManageListBean;
import com.britedex.homemodule.service.HomeService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoodsManageBatchListFragment extends BaseFragment implements XRecyclerView.LoadingListener,View.OnClickListener, GoodsManageBatchListAdapter.OnItemClickListener{
    private String TAG=getClass().getSimpleName();
    private XRecyclerView mRecyclerView;
    private ImageView btn_putaway,btn_soldout;
    private int mType=0;
    /**
     * Set by newInstance to the instance it built last; each call overwrites it.
     */
    public static GoodsManageBatchListFragment fragment;
    private GoodsManageBatchListAdapter mAdapter;
    private List<GoodsManageListBean.DataBean.ItemsBean> mDatas=new ArrayList<>();
    private LinearLayout managebatchlist_ll_nodata;

    //全选
    private CheckBox cb_select;  //全选按键
    private ImageView btn_elete;// 删除键
    /**
     * Count of checked rows. applyToChecked returns at once while it is 0, so every path that
     * checks or unchecks rows must keep it in step.
     */
    private int checkedCount=0;
    /**
     * True after select-all checks every row, or after row taps check as many rows as the list
     * holds. selectAllMain reads it to choose between checking and unchecking every row.
     */
    private boolean  isSelectAll=false;
    /******************给下拉刷新使用***********************************/
    public boolean isPull = false;//是否下拉刷新
    /**
     * Message codes for mHandler. REFRESH_LOAD is 0, the default what of a new Message, which is
     * how the response Message built in initData(int) lands in the REFRESH_LOAD case.
     */
    public static final int REFRESH_PULL = 0x01;
    public static final int REFRESH_LOAD = 0x00;
    public static final int PAGE_NEXT_LOAD = 0x02;
    /**
     * The page number of this tab; each tab pages on its own.
     */
    public int pageIndex=0;//分页
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so the list and view
     * changes in handleMessage run there, whichever thread the network callbacks post from.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PAGE_NEXT_LOAD://上拉加载
                    // Waits one second and sets isPull to false so the response is appended, not
                    // swapped in. refreshComplete runs as soon as the request is sent, not when
                    // the data arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = false;
                            pageIndex++;
                            initData(pageIndex);
                            if(mRecyclerView!= null){
                                mRecyclerView.refreshComplete();
                            }
                        }
                    }, 1000);
                    break;

                case REFRESH_PULL://下拉刷新数据
                    // A pull resets to page 1 and sets isPull so the response replaces the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = true;
                            pageIndex = 1;
                            initData(pageIndex);
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                    break;

                case REFRESH_LOAD:
                    // The empty REFRESH_LOAD message that initData(int) sends first has no obj and
                    // ends here with nothing done; only the message carrying the JSON goes on.
                    if(msg.obj!=null){
                        String data=msg.obj.toString();
                        Gson gsonFactory = new Gson();
                        GoodsManageListBean goodsManageListBean = gsonFactory.fromJson(data, GoodsManageListBean.class);
                        if (data != null) {
                            // Only a status of "1" touches the list; any other status leaves the
                            // rows and the no-data view as they are.
                            if ("1".equals(goodsManageListBean.getStatus())) {
                                if (!"[]".equals(goodsManageListBean.getData().getItems())&&goodsManageListBean.getData().getItems().size()>0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    managebatchlist_ll_nodata.setVisibility(View.GONE);
                                    if (true == isPull) {
                                        if (mDatas != null) {
                                            mDatas.clear();
                                        }
                                        // On a refresh, each item is copied into a fresh bean with
                                        // its check cleared; only id, price, sales, stock,
                                        // thumbnail and title are carried over.
                                        List<GoodsManageListBean.DataBean.ItemsBean> items = goodsManageListBean.getData().getItems();
                                        for (int m = 0; m < items.size(); m++) {
                                            GoodsManageListBean.DataBean.ItemsBean itemsBean = new GoodsManageListBean.DataBean.ItemsBean();
                                            itemsBean.setCheck(false);
                                            itemsBean.setId(items.get(m).getId());
                                            itemsBean.setPrice(items.get(m).getPrice());
                                            itemsBean.setSales(items.get(m).getSales());
                                            itemsBean.setStock(items.get(m).getStock());
                                            itemsBean.setThumbnail(items.get(m).getThumbnail());
                                            itemsBean.setTitle(items.get(m).getTitle());
                                            mDatas.add(itemsBean);
                                        }
                                        mAdapter.notifyAdapter(mDatas,false);

                                    } else {
                                        // On load-more, mDatas is pointed at this page's items,
                                        // and those items are handed to loadMoreData.
                                        mDatas =goodsManageListBean.getData().getItems();
                                        mAdapter.loadMoreData(mDatas);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }else if (isPull || mAdapter.getItemCount() == 0) {
                                    // A page past the last one leaves the shown goods without the no-data view.
                                    managebatchlist_ll_nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_frag_managebatchlist;
    }

    public static GoodsManageBatchListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        fragment = new GoodsManageBatchListFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initView(View view) {
        mType = getArguments().getInt("type");
        // showBtn only ever sets VISIBLE, so any button it skips keeps the visibility the layout
        // gives it.
        btn_putaway=(ImageView)view.findViewById(R.id.managebatchlist_iv_putaway); //上架
        btn_soldout=(ImageView)view.findViewById(R.id.managebatchlist_iv_soldout); //下架
        cb_select=(CheckBox)view.findViewById(R.id.managebatchlist_cb_select);     //全选
        btn_elete=(ImageView)view.findViewById(R.id.managebatchlist_iv_delete);     //删除

        managebatchlist_ll_nodata=(LinearLayout)view.findViewById(R.id.managebatchlist_ll_nodata);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.managebatchlist_recly_view);
        XRecyclerViewHelper.init().setLinearLayout(getActivity(), mRecyclerView);
        mAdapter = new GoodsManageBatchListAdapter(mContext, mDatas,mType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);


        showBtn();
        btn_elete.setOnClickListener(this);
        // cb_select also gets an OnCheckedChangeListener in initAction; onClick has no branch for
        // its id, so select-all runs only through that listener.
        cb_select.setOnClickListener(this);
        btn_putaway.setOnClickListener(this);
        btn_soldout.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);

    }

    // 获取当前页面的状态。然后决定当前页面的那个功能键是不是显示出来
    public void showBtn(){
        // Type 1 shows sold-out and delete, type 3 delete only, and type 2 put-away and sold-out.
        if(1==mType){
            btn_soldout.setVisibility(View.VISIBLE);
            btn_elete.setVisibility(View.VISIBLE);
        }else if(3==mType){
            btn_elete.setVisibility(View.VISIBLE);
        }else if(2==mType){
            btn_putaway.setVisibility(View.VISIBLE);
            btn_soldout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.managebatchlist_iv_putaway) { //上架
            applyToChecked("1");
        } else if (id == R.id.managebatchlist_iv_soldout) {//下架
            applyToChecked("2");
        } else if (id == R.id.managebatchlist_iv_delete) { //删除
            applyToChecked("0");
        }
    }

    @Override
    protected void initAction() {
        // isChecked is not read here: selectAllMain decides from isSelectAll whether to check or
        // uncheck every row.
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //全选，当前的数据
                    if (isSelectAll) {
                        isSelectAll=true;
                    } else {
                        isSelectAll=false;
                    }
                    selectAllMain();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

    /**
     * 全选
     */
    private void selectAllMain() {
        // Nothing to do until initView has built the adapter.
        if(mAdapter==null){
            return;
        }
        // When not all rows are selected, this checks every row and sets checkedCount to the row
        // count, e.g. 5 rows give 5. Otherwise it unchecks every row and sets checkedCount to 0.
        if(!isSelectAll) {
            int size = mAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                mAdapter.getMyLiveList().get(i).setCheck(true);
            }
            checkedCount=mAdapter.getMyLiveList().size();
            isSelectAll = true;
        }else{
            int size = mAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                mAdapter.getMyLiveList().get(i).setCheck(false);
            }
            checkedCount = 0;
            isSelectAll = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 批量处理选中的商品
     *  @param status 1：上架；2：下架；0：删除
     */
    private void applyToChecked(String status) {
        if (checkedCount == 0) {  //当前没有选中项
            return;
        }
        // Walks from the last row to the first, so removing row i-1 never shifts a row still to be
        // visited. E.g. rows A, B, C with A and C checked: i=3 takes C, i=2 skips B, i=1 takes A,
        // so goodsIds is [C, A] and only B is left.
        List<String> goodsIds=new ArrayList<>();
        for(int i= mAdapter.getMyLiveList().size();i>0;i--) {
           GoodsManageListBean.DataBean.ItemsBean mainBean = mAdapter.getMyLiveList().get(i - 1);
            if (mainBean.isCheck()) {
                Log.e(TAG,"goods_ids=="+mAdapter.getMyLiveList().get(i-1).getId());
                goodsIds.add(mAdapter.getMyLiveList().get(i - 1).getId());
                // Checked rows leave the local list at once, before the server answers.
                mAdapter.getMyLiveList().remove(mainBean);
                checkedCount--;
            }
        }
        // The loop already brings checkedCount to zero when the counts are in step; this line sets
        // it to zero in every case.
        checkedCount = 0;
        mAdapter.notifyDataSetChanged();
        // ComUtil.getLisToString turns the id list into the String[] that getBatch sends.
        getBatch(ComUtil.getLisToString(goodsIds),status);
    }


    /**
     * Shows the loading view, and both the error and success callbacks dismiss it. On success, the
     * open GoodsManageActivity is told to refresh with mType-1, e.g. type 3 gives 2.
     */
    public void getBatch(String[] strings,String status) {
          showLoading();
        // The shop id comes from the app-wide config, the same source initData(int) uses.
        String shop_id= BaseAppConfig.getInstance().getShopId();
        Log.e(TAG,"strings1="+"shop_id="+shop_id);
        Log.e(TAG,"strings1="+"strings1="+strings.toString());
        Log.e(TAG,"strings1="+"status="+status);
        // Builds HomeService from the shared Retrofit client and sends the shop id, status and id
        // array; RxUtil.subscribe delivers the outcome to this ResultObserver.
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .getShopBatch(shop_id,status,strings),new ResultObserver<List<EmptyBean>>() {
            @Override
            public void error(ApiException apiException) {
                // The error path only logs, shows the message and dismisses loading; it leaves the
                // list untouched.
                Log.e(TAG, apiException.code+apiException.message);
                Toast.makeText(mContext,apiException.message,Toast.LENGTH_SHORT).show();
                dismissLoading();
            }
            @Override
            public void onSuccess(List<EmptyBean> emptyBeans) {
                dismissLoading();
                Toast.makeText(mContext,"提交成功",Toast.LENGTH_SHORT).show();
                //刷新当前页面
                GoodsManageActivity.instance.setOnResume(mType-1);
            }
        });
    }


    @Override
    protected void initData() {
        // The first load asks for page 1, so the first load-more asks for page 2.
        pageIndex = 1;
        initData(pageIndex);
    }

    /**
     * Fetches one page of goods of type mType. Star id and shop id come from BaseAppConfig, the
     * third argument is empty, and type and page are sent as strings.
     */
    protected void initData(final int pager) {

        HomeMainControl.get_goods(BaseAppConfig.getInstance().getStarId(), BaseAppConfig.getInstance().getShopId(), "", mType + "", pager + "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request is only logged; the list and the no-data view keep their state.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String data, int i) {
                Log.e("tag==", "数据==" + data);
                try {
                    // Only a response that returVerify accepts reaches the handler. Two messages
                    // go out: first an empty REFRESH_LOAD with no obj, then one whose what stays 0
                    // and whose obj is the raw JSON.
                    if (HomeMainControl.returVerify(mContext, data)) {
                        mHandler.sendEmptyMessage(REFRESH_LOAD);
                        Message message = new Message();
                        message.obj=data;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Both gestures go through mHandler, which adds the one-second delay before fetching.
        mHandler.sendEmptyMessage(REFRESH_PULL);
    }

    @Override
    public void onLoadMore() {
        mHandler.sendEmptyMessage(PAGE_NEXT_LOAD);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClickListener(GoodsManageListBean.DataBean.ItemsBean itemsBean,List<GoodsManageListBean.DataBean.ItemsBean> list) {
        // Toggles one row and keeps checkedCount in step. isSelectAll becomes true only when
        // checkedCount reaches the list size, e.g. 3 of 3 checked. Unchecking any row clears it.
        if(!itemsBean.isCheck()){
            checkedCount++;
            itemsBean.setCheck(true);
            if(checkedCount==list.size()){
                isSelectAll=true;
            }
        }else{
            itemsBean.setCheck(false);
            checkedCount--;
            isSelectAll=false;
        }
        // Redraws the list so the row's check box matches its bean.
        mAdapter.notifyDataSetChanged();
    }
}
