/*
 * Runs a search screen: each edit that leaves non-empty text in the key field, and the keyboard's
 * search action, sends the trimmed text through HomeMainControl.get_search, and Gson parses the
 * JSON answer into a HomeSearchBean. A response is used only if the field still holds the key it
 * was sent for. Its data type then shows at most one of three cards (star, goods or shop), which
 * the load_ methods fill, while its lists array feeds a fresh HomeSearchAdapter in the
 * XRecyclerView. Tapping a list row or the star card stores the star id in BaseAppConfig and
 * switches to NetRedDetailsInfoActivity, and goods and shop links open BrowserActivity with a
 * "url" extra. The star card's follow button sends add or del through get_follow_star, and the
 * shared callback field reports the reply.
 */
package com.britedex.homemodule.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.activity.BrowserActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.utils.ToastUtils;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.NetRedDetailsInfoActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.HomeSearchAdapter;
import com.britedex.homemodule.bean.HomeSearchBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 搜索界面
 */
public class HomeSearchActivity extends ColoredStatusBarActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * List of search hits; initView turns off pull-to-refresh and load-more, so it only shows what
     * the last accepted response returned.
     */
    XRecyclerView mRecyclerView;
    LinearLayout hone_search_back;
    TextView hone_search_cancel;

    EditText hone_search_et_key;

    HomeSearchAdapter mAdapter;
    /**
     * Rows shown by mAdapter. A successful response clears this list and then replaces the
     * reference with the response's lists. The row click listener reads this field at click time,
     * so it indexes the list of the newest adapter.
     */
    List<HomeSearchBean.DataBean.ListsBean> mDatas = new ArrayList<>();

    /**
     * Three result cards and the empty-state view; a response shows at most one card, and not_data
     * also appears when a request fails.
     */
    LinearLayout high_planet, pwd_goods, pwd_shop, not_data;

    /**
     * Label naming the kind of hit: set from the response's data type, or cleared when nothing is
     * found.
     */
    TextView search_tv_ytpe;

    /**
     * Data of the last response that had a type or a nonzero total; it is static, so other classes
     * can still reach it after this screen is gone.
     */
    public static HomeSearchBean.DataBean listsBean;

    ImageView et_clear;//清空输入框的内容



    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_home_search;
    }

    @Override
    protected void initView() {
        hone_search_back =  findViewById(R.id.hone_search_back);
        hone_search_cancel =  findViewById(R.id.hone_search_cancel);
        hone_search_et_key = findViewById(R.id.hone_search_et_key);
        search_tv_ytpe = findViewById(R.id.search_tv_ytpe);

        //RecyclerView列表
        mRecyclerView = findViewById(R.id.search_recly_view);

        // The adapter starts over the empty mDatas; each successful search later builds and sets a
        // new adapter instead of updating this one.
        mAdapter = new HomeSearchAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPullRefreshEnabled(false);//禁用下拉刷新
        mRecyclerView.setLoadingMoreEnabled(false);//禁用加载更多

        XRecyclerViewHelper.init().setLinearLayout(HomeSearchActivity.this, mRecyclerView);

        // Registered although both gestures are off; onRefresh and onLoadMore only end the loading
        // state.
        mRecyclerView.setLoadingListener(this);

        high_planet = findViewById(R.id.home_search_item_high_planet);
        pwd_goods = findViewById(R.id.home_search_item_pwd_goods);
        pwd_shop = findViewById(R.id.home_search_item_pwd_shop);

        not_data = findViewById(R.id.home_search_not_data);

        et_clear = findViewById(R.id.hone_search_et_clear);
        // The clear icon is wired here, while back and cancel are wired in initAction; all three
        // are handled by onClick.
        et_clear.setOnClickListener(this);

    }


    @Override
    protected void initAction() {
        hone_search_back.setOnClickListener(this);
        hone_search_cancel.setOnClickListener(this);

        //搜索内容
        hone_search_et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {//关闭键盘
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //获取输入的内容
                    String editContent = hone_search_et_key.getText().toString().trim();
                    if (editContent.isEmpty()) {
                        Toast.makeText(mContext, "请输入搜索内容！", Toast.LENGTH_SHORT).show();

                        // An empty key shows the toast and reports the action as not consumed, so
                        // no request is sent.
                        return false;
                    } else {
                        // Typing already sent this same key from afterTextChanged, so pressing
                        // search repeats the request; both answers pass the key check, and the
                        // later one redraws the same results.
                        sentRequest(editContent);
                        //点击网络请求后  收起搜索界面
                        ComUtil.operationKeyBoardState(HomeSearchActivity.this, hone_search_et_key, false);

                    }

                    return true;
                }
                return false;
            }
        });



        //输入框内容监听
        hone_search_et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Passes true on every character change, while the search action passes false after
            // sending.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int before) {
                    //输入内容时  弹出搜索界面
                    ComUtil.operationKeyBoardState(HomeSearchActivity.this, hone_search_et_key, true);


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Trimmed so that leading or trailing spaces neither start a separate search nor
                // fail the key check in sentRequest; for example "abc " is sent as "abc".
                String words_key = editable.toString().trim();

                sentRequest(words_key);

            }
        });

    }


    /**
     * 发送网络请求  发送搜索
     */
    public void sentRequest(String words_key) {
        // Empty or null keys send nothing and leave the current results and views unchanged.
        if (TextUtils.isEmpty(words_key)) {

            return;
        }
        HomeMainControl.get_search(words_key, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
                // A failed request shows the empty-state view but does not hide the list or clear
                // mDatas.
                not_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String s, int i) {

                Log.e("tag==", "数据==" + s);

                // The answer to a key no longer in the field is dropped: a later search's answer
                // may have come first.
                if (s != null && words_key.equals(hone_search_et_key.getText().toString().trim())) {

                    try {
                        // Code "1" is success and "0" shows the server's message; any other code
                        // leaves the screen untouched. BaseAppJson parses the text, hence the
                        // JSONException catch.
                        if ("1".equals(BaseAppJson.getCode(s))) {
                            if (mDatas != null) {
                                // Clears the list the current adapter holds before the reference
                                // is replaced further down.
                                mDatas.clear();
                            }

                            // Undoes an empty state left by an earlier failure or empty result, so
                            // the list is visible again.
                            if (not_data.getVisibility() == View.VISIBLE) {
                                not_data.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }


                            // All cards are hidden first, so a card from an earlier key does not
                            // stay next to the new result.
                            high_planet.setVisibility(View.GONE);
                            pwd_goods.setVisibility(View.GONE);
                            pwd_shop.setVisibility(View.GONE);

                            // The success branch reads getData() directly, expecting a data object
                            // in every code-1 response.
                            HomeSearchBean homeSearchBean = new Gson().fromJson(s, HomeSearchBean.class);

                            String type = homeSearchBean.getData().getType();

                            String total = homeSearchBean.getData().getTotal();

                            // Nothing found means an empty type together with total "0". For
                            // example, type "" with total "3" falls to the else branch and is
                            // labelled as a star search with no card.
                            if ("".equals(type) && "0".equals(total)) {
                                search_tv_ytpe.setText("");
                                not_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);

                            } else {

                                Log.e("type==", type);

                                if ("star".equals(type)) {
                                    search_tv_ytpe.setText("口令星球");
                                    high_planet.setVisibility(View.VISIBLE);

                                    // The holder argument is null because the card views are
                                    // looked up from the activity layout, not from a list row.
                                    load_High_planet(null,homeSearchBean.getData().getStar());
                                    not_data.setVisibility(View.GONE);

                                } else if ("shop".equals(type)) {
                                    search_tv_ytpe.setText("口令店铺");
                                    load_Pwd_shop(null, homeSearchBean.getData().getShop());
                                    pwd_shop.setVisibility(View.VISIBLE);
                                    not_data.setVisibility(View.GONE);

                                } else if ("goods".equals(type)) {
                                    search_tv_ytpe.setText("口令商品");
                                    pwd_goods.setVisibility(View.VISIBLE);
                                    load_Pwd_goods(null, homeSearchBean.getData().getGoods() );
                                    not_data.setVisibility(View.GONE);

                                } else {
                                    // Any other type, such as "" with a nonzero total, shows no
                                    // card; only the list below carries the hits.
                                    search_tv_ytpe.setText("搜索星球");

                                }
                                //给数据源赋值
                                mDatas = homeSearchBean.getData().getLists();

                                //保存星球列表数据
                                listsBean = homeSearchBean.getData();
                                //加载数据
                                mAdapter = new HomeSearchAdapter(mContext, mDatas);
                                // A new adapter is built from the response's lists each time, and
                                // the click listener below is attached to that adapter.
                                mRecyclerView.setAdapter(mAdapter);
                                //添加点击事件
                                mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {

                                        // position is one more than the index in mDatas, so a tap
                                        // on position 1 opens mDatas entry 0; the id goes into
                                        // BaseAppConfig rather than into the intent.
                                        String starId = mDatas.get(position - 1).getId();

                                        //跳转到口令星球界面
                                        BaseAppConfig.getInstance().setStarId(starId);

                                        switchActivity(NetRedDetailsInfoActivity.class);

                                    }
                                });


                            }

                        } else if ("0".equals(BaseAppJson.getCode(s))) {
                            // Error code "0" shows the server's message and keeps the earlier
                            // results on screen.
                            ToastUtils.showMessage(mContext, BaseAppJson.getMsg(s));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /*******
     * 口令星球
     ********/
    public void load_High_planet(BaseViewHolder holder, final HomeSearchBean.DataBean.StarBean item) {
        //口令星球图片
        ImageView search_item_logo = findViewById(R.id.pwd_high_planet_img);
        //星球名字title
        TextView search_item_title = findViewById(R.id.pwd_high_planet_title);
        //星球访问量
        TextView search_item_numb = findViewById(R.id.pwd_high_planet_uv);
        //星球昵称
        TextView search_item_nickname = findViewById(R.id.pwd_high_planet_nickname);
        //关注数字 关注符号 发送请求 更新UI
        final TextView search_item_likes = findViewById(R.id.pwd_high_planet_likes);
        //赋值
        search_item_title.setText(item.getName());
        // Card views come from the activity layout by id, so filling the card again overwrites the
        // earlier star's text and image.
        search_item_numb.setText(item.getUv());
        search_item_nickname.setText(item.getNickname());

        ImageLoader.loadImageWithUrl(mContext, item.getLogo(), search_item_logo);
        //查看其他星球信息时会用到关注功能
        if (!BaseAppConfig.getInstance().getUserId().equals(item.getUser_id())) {//查看自己星球时  不能进行关注
            // Runs only when the star belongs to another user. has_attention "0" or "1" sets both
            // the button and the bean's isfollow flag; any other value leaves the button as it
            // was.
            if ("0".equals(item.getHas_attention())) {//为0表示没有关注
                item.setIsfollow(false);
                search_item_likes.setBackgroundResource(R.drawable.ic_btn);
                search_item_likes.setText("关注");

            } else if ("1".equals(item.getHas_attention())) {//为1表示关注
                item.setIsfollow(true);
                search_item_likes.setBackgroundResource(R.drawable.ic_btn_true);
                search_item_likes.setText("");

            }
        }

        //关注和取消关注
        search_item_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button and flag flip at tap time, before the server answers; callback only
                // shows the reply's message and does not touch the button.
                if (!item.getIsfollow()) {
                    HomeMainControl.get_follow_star(item.getId(), "add", callback);
                    search_item_likes.setBackgroundResource(R.drawable.ic_btn_true);
                    search_item_likes.setText("");
                    item.setIsfollow(true);

                } else if (true == item.getIsfollow()) {
                    HomeMainControl.get_follow_star(item.getId(), "del", callback);
                    item.setIsfollow(false);
                    search_item_likes.setBackgroundResource(R.drawable.ic_btn);
                    search_item_likes.setText("关注");

                }
            }
        });

        //跳转到星球
        high_planet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole card is clickable and uses the star's own id, not a list row, stored
                // the same way as for list taps.
                String starId = item.getId();

                //跳转到口令星球界面
                BaseAppConfig.getInstance().setStarId(starId);

                switchActivity(NetRedDetailsInfoActivity.class);
            }
        });
    }

    /**
     * Shared by follow and unfollow requests. Replies that pass HomeMainControl.returVerify show
     * their msg in a toast; for other replies nothing further happens here, and parse errors are
     * only printed.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            Log.e("tag==", "异常==" + e + "=call=" + call);
        }

        @Override
        public void onResponse(String s, int i) {
            Log.e("tag==", "数据==" + s);

            try {
                if (HomeMainControl.returVerify(mContext, s)) {
                    Toast.makeText(mContext, BaseAppJson.getMsg(s), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    /*********
     * 口令商品
     **********/
    public void load_Pwd_goods(BaseViewHolder holder, final HomeSearchBean.DataBean.GoodsBean item) {


        // Goods card views come from the activity layout, as in load_High_planet.
        ImageView img = findViewById(R.id.home_pwd_goods_img);//图片
        TextView title = findViewById(R.id.home_pwd_goods_title);//商品标题
        TextView price = findViewById(R.id.home_pwd_goods_price);//商品价格
        TextView pens = findViewById(R.id.home_pwd_goods_pens);//月销量
        TextView purchase = findViewById(R.id.home_pwd_goods_btn);//点击去购买

        TextView labe = findViewById(R.id.home_pwd_goods_label);//标签


        ImageLoader.loadImageWithUrl(mContext, item.getThumbnail(), img);

        title.setText(item.getTitle());
        // Price gets a yuan sign and sales a fixed phrase; for example price "9.90" and sales "12"
        // show as "￥9.90" and "月销12笔".
        price.setText("￥" + item.getPrice());
        pens.setText("月销" + item.getSales() + "笔");

        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the goods link in BrowserActivity under the "url" extra, the same key the
                // shop links use.
                startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", item.getGoods_link()));

            }
        });

    }

    /******
     * 口令店铺
     ******/
    public void load_Pwd_shop(BaseViewHolder holder, final HomeSearchBean.DataBean.ShopBean item) {
        //口令店铺的赋值
        //店铺标题
        TextView shop_title = findViewById(R.id.pwd_shop_title);
        //店铺地址
        TextView shop_address = findViewById(R.id.pwd_shop_address);
        //店铺介绍
        TextView shop_introduce = findViewById(R.id.pwd_shop_introduce);
        //店铺icon图片
        ImageView shop_heaimg = findViewById(R.id.pwd_shop_heaimg);
        //店铺图片
        ImageView shop_img1 = findViewById(R.id.pwd_shop_img1);
        ImageView shop_img2 = findViewById(R.id.pwd_shop_img2);
        ImageView shop_img3 = findViewById(R.id.pwd_shop_img3);

        //之前隐藏,再给点显示的布局
        RelativeLayout rl_shop_r1 = findViewById(R.id.pwd_shop_rl_img1);
        RelativeLayout rl_shop_r2 = findViewById(R.id.pwd_shop_rl_img2);
        RelativeLayout rl_shop_r3 = findViewById(R.id.pwd_shop_rl_img3);

        //店铺价格
        TextView shop_tv1 = findViewById(R.id.pwd_shop_tv1);
        TextView shop_tv2 = findViewById(R.id.pwd_shop_tv2);
        TextView shop_tv3 = findViewById(R.id.pwd_shop_tv3);
        //进入店铺
        TextView shop_goin = findViewById(R.id.pwd_shop_into);
        //赋值
        //店铺标题
        shop_title.setText(item.getName());
        //店铺地址
        shop_address.setText(item.getCountry());
        //店铺icon图片
        Glide.with(mContext).load(item.getLogo()).into(shop_heaimg);
        //店铺介绍
        shop_introduce.setText(item.getDesc_title());
        // Calls size() on shop_goods, so the list must be non-null here and in the checks below.
        Log.e("tag==", item.getShop_goods().size() + "");
        // The three frames are hidden first, so a shop shown before leaves none behind; only
        // counts of exactly 1, 2 or 3 lay out goods.
        rl_shop_r1.setVisibility(View.GONE);
        rl_shop_r2.setVisibility(View.GONE);
        rl_shop_r3.setVisibility(View.GONE);
        if (item.getShop_goods().size() > 0) {//防止崩溃 当显示的总数大于0的时候才显示
            // Each count shows that many frames and fills each image and "RMB：" price from the
            // matching goods entry. For example, size 2 fills img1 and img2 from goods 0 and 1 and
            // leaves frame 3 hidden.
            if (1 == item.getShop_goods().size()) {
                rl_shop_r1.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(item.getShop_goods().get(0).getThumbnail()).into(shop_img1);

                shop_tv1.setText("RMB：" + item.getShop_goods().get(0).getPrice());

            } else if (2 == item.getShop_goods().size()) {
                rl_shop_r1.setVisibility(View.VISIBLE);
                rl_shop_r2.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(item.getShop_goods().get(0).getThumbnail()).into(shop_img1);

                Glide.with(mContext).load(item.getShop_goods().get(1).getThumbnail()).into(shop_img2);

                shop_tv1.setText("RMB：" + item.getShop_goods().get(0).getPrice());
                shop_tv2.setText("RMB：" + item.getShop_goods().get(1).getPrice());
            } else if (3 == item.getShop_goods().size()) {
                rl_shop_r1.setVisibility(View.VISIBLE);
                rl_shop_r2.setVisibility(View.VISIBLE);
                rl_shop_r3.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(item.getShop_goods().get(0).getThumbnail()).into(shop_img1);

                Glide.with(mContext).load(item.getShop_goods().get(1).getThumbnail()).into(shop_img2);

                Glide.with(mContext).load(item.getShop_goods().get(2).getThumbnail()).into(shop_img3);

                shop_tv1.setText("RMB：" + item.getShop_goods().get(0).getPrice());
                shop_tv2.setText("RMB：" + item.getShop_goods().get(1).getPrice());
                shop_tv3.setText("RMB：" + item.getShop_goods().get(2).getPrice());
            }
        }

        // Each image listener reads shop_goods at click time with a fixed index 0, 1 or 2,
        // matching the frame it was filled into.
        shop_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", item.getShop_goods().get(0).getGoods_link()));
            }
        });

        shop_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", item.getShop_goods().get(1).getGoods_link()));
            }
        });
        shop_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", item.getShop_goods().get(2).getGoods_link()));
            }
        });

        shop_goin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop link is logged and then opened in BrowserActivity under "url".
                Log.e("", "=url=" + item.getShop_link());
                //点击跳转到网页
                startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", item.getShop_link()));
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Back and cancel behave the same: both set HomeMainControl.isRefresh before finishing, so
        // the flag is already set once this screen closes.
        int id = view.getId();
        if (id == R.id.hone_search_back) {
            HomeMainControl.isRefresh = true;
            finish();
        } else if (id == R.id.hone_search_cancel) {//取消
            HomeMainControl.isRefresh = true;
            finish();
        } else if (id == R.id.hone_search_et_clear) {
            // Clearing the field fires the TextWatcher, whose empty key sends no request, so the
            // last results stay visible.
            hone_search_et_key.setText("");
        }
    }
    @Override
    public void onRefresh() {

        // Pull-to-refresh is disabled in initView, so this only ends the refresh state.
        mRecyclerView.refreshComplete();

    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled too; nothing is fetched, and the loading state just ends.
        mRecyclerView.loadMoreComplete();
    }

    /**
     * The base class loading hooks are left empty, so searches show no progress indicator.
     */
    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

    /**
     * Nothing is loaded at startup; results appear only after a key is entered.
     */
    @Override
    protected void initData() {

    }



}
