/*
 * Composes and publishes a post made of text plus at most one kind of attachment: up to nine local
 * images, one video, or one goods item, with an optional location. The field mCurrentDisplayType
 * records which attachment mode is active. The grid adapter reads it to decide what cells to draw,
 * and the send button reads it to pick the publish method. Attachments and the location arrive
 * through onActivityResult and the video dialog's listener, which fill the shared fields and then
 * switch the grid into the matching mode. Every publish method builds a signature map from the
 * same common fields, signs it with a timestamp through ComUtil, calls HomeService, and finishes
 * the activity on success.
 */
package com.britedex.homemodule.manage.speak;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.activity.BrowserActivity;
import com.bumptech.glide.Glide;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.BasePop;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.homemodule.widget.ChooseVideoFragmentDialog;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TalkAboutActivity extends ColoredStatusBarActivity{

    public static String Tag="TalkAboutActivity";
    /**
     * Request codes passed to startActivityForResult or the permission request; onActivityResult
     * and onRequestPermissionsResult match on them, so each value must stay distinct.
     */
    private static final int REQUEST_LIST_CODE=1;//多选图片
    private static final int REQUEST_CAMERA_CODE=2;//打开相机
    private static final int REQUEST_CODE_SHOPPING=3;//提取商品
    private static final int REQUEST_CODE_ADDRESS=4;//提取地址
    private static final int REQUEST_PERMISSION_FIND_LOCATION=5;

    private TextView cancelTextView;
    private TextView sendTextView;
    private EditText contentEditText;
    private TextView countTextView;
    private LinearLayout selectTypeLinearLayout;
    private ImageView imageImageView;//图片
    private ImageView videoImageView;//视频
    private ImageView shoppingImageView;//购物
    private LinearLayout addressLayout;
    private TextView addressTextView;
    private GridView gridView;//选择展示区

    /**
     * Local paths of the chosen images, in display order; the grid shows one cell per entry, and
     * the list is what gets base64-encoded on send.
     */
    private List<String> mImagePaths=new ArrayList<>();

    /**
     * Holds -1 when nothing is attached, otherwise one of the ITEM_TYPE_ values below;
     * publishTextSpeaking treats any positive value as "has attachment", so new modes must stay
     * above zero.
     */
    private int mCurrentDisplayType=-1;//当前展示的内容类型
    public static final int ITEM_TYPE_IMAGE=1;//上传图片
    public static final int ITEM_TYPE_VIDEO=2;//上传视频
    public static final int ITEM_TYPE_SHOPPING=3;//提取商品
    private String mImagePath = null;//视频或商品图片url
    private String mTitle = null;//视频或商品标题
    private String mIntroduction = null;//视频简介或商品价格
    private String mVideoLink = null;//视频link
    private String mGoodsId = null;//商品id
    private PublishSpeakingGridViewAdapter mGridViewAdapter;//图片展示区gridView适配器

    private String mLgn = null;//经度
    private String mLat = null;//纬度
    private String mAddress = null;//地址

    /**
     * Full-width cell size used when the grid falls back to a single column in
     * refreshReselectedView.
     */
    private int mOneItemWidth;//单列时的item宽度
    /**
     * Side of each square image cell in the three-column image grid; set once in initView.
     */
    private int mAverageWidth;//图片宽、高

    private int mEachRowShowCount=3;//一行默认显示的个数

    /**
     * Created in initPop; the video button's listener dereferences it, so it must exist before
     * that button can be clicked.
     */
    private ChooseVideoFragmentDialog mChooseVideoFragmentDialog;//选择视频

    @Override
    protected void initBeforeStart() {
        // Builds the video dialog and its listener before the views and actions are wired up.
        initPop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_talkabout;
    }

    @Override
    protected void initView() {
        cancelTextView= (TextView) findViewById(R.id.tv_cancel);
        sendTextView= (TextView) findViewById(R.id.tv_send);
        contentEditText= (EditText) findViewById(R.id.et_content);
        countTextView= (TextView) findViewById(R.id.tv_speaking_count);
        selectTypeLinearLayout= (LinearLayout) findViewById(R.id.ll_select_type);
        imageImageView= (ImageView) findViewById(R.id.iv_image);
        videoImageView= (ImageView) findViewById(R.id.iv_video);
        shoppingImageView= (ImageView) findViewById(R.id.iv_shopping);
        addressLayout= (LinearLayout) findViewById(R.id.ll_address);
        addressTextView= (TextView) findViewById(R.id.tv_address);
        gridView= (GridView) findViewById(R.id.talkabout_gridView);

        //初始化imageSelector
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        //计算每一个item的宽高
        DisplayMetrics dm=this.getResources().getDisplayMetrics();
        int screenWidth=dm.widthPixels;
        // Subtracts 28 dp plus one 5 dp gap between each pair of columns; the 5 dp matches the
        // horizontal spacing set in refreshImageGridView. With three columns that is 38 dp in
        // total.
        int allItemWidth=screenWidth- ComUtil.dip2px(this, 28+(mEachRowShowCount-1)*5);
        mOneItemWidth=screenWidth-ComUtil.dip2px(this, 28.0F);
        // Integer division drops any remainder. For example, on a 1080 px wide screen where 38 dp
        // converts to 114 px, allItemWidth is 966 and each cell is 322 px.
        mAverageWidth=allItemWidth/mEachRowShowCount;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        //初始化Acp，申请权限
        Acp.getInstance(this)
                .request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                Toast.makeText(mContext, permissions.toString() + "权限拒绝", Toast.LENGTH_LONG).show();
                            }
                        });

        //取消按钮监听
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //内容输入框监听,实时更换校验字数长度提示
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, spaces included, and shows it against 150; the
                // counter hides when the box is empty.
                if(s.toString().length()>0){
                    countTextView.setVisibility(View.VISIBLE);
                    countTextView.setText(s.toString().length()+"/150字");
                }else {
                    countTextView.setVisibility(View.GONE);
                }
            }
        });

        //选择图片监听
        imageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(true);
            }
        });

        //选择视频
        videoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pick made in the dialog comes back through the listener set in initPop, not
                // through onActivityResult.
                mChooseVideoFragmentDialog.show(getSupportFragmentManager());
            }
        });

        //选择商品监听
        shoppingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivityForResult(REQUEST_CODE_SHOPPING,SelectShoppingActivity.class);
            }
        });

        //选择地址监听
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the location page directly if fine location is already granted; otherwise
                // asks for the permission first, and onRequestPermissionsResult continues the
                // flow.
                requestLocationPermission();
            }
        });

        //发送按钮监听
        sendTextView.setOnClickListener(new View.OnClickListener() {
            // Only one publish method runs per click, chosen by the current attachment mode; each
            // method also checks that mode itself and returns early on a mismatch.
            @Override
            public void onClick(View v) {
                // -1, meaning nothing attached, falls through to the text-only post.
                switch (mCurrentDisplayType){
                    case ITEM_TYPE_IMAGE:
                        //上传图片
                        publishImageSpeaking();
                        break;
                    case ITEM_TYPE_VIDEO:
                        //上传视频
                        publishVideoSpeaking();
                        break;
                    case ITEM_TYPE_SHOPPING:
                        //上传商品
                        publishShoppingSpeaking();
                        break;
                    default:
                        //无图上传
                        publishTextSpeaking();
                        break;
                }


            }
        });
    }

    /**
     * Fine location is the only permission this check covers.
     */
    private boolean checkLocationPermission(){
        return ComUtil.checkPermissionGranted(TalkAboutActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    private void requestLocationPermission(){
        if(!checkLocationPermission()){
            // The answer arrives in onRequestPermissionsResult under
            // REQUEST_PERMISSION_FIND_LOCATION.
            ActivityCompat.requestPermissions(TalkAboutActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_PERMISSION_FIND_LOCATION);
        }else{
            getLocation();
        }

    }

    private void getLocation(){
        // The location is chosen in a browser page at the configured URL; its result returns under
        // REQUEST_CODE_ADDRESS carrying "lng", "lat" and "address" extras.
        Intent intent=new Intent(TalkAboutActivity.this, BrowserActivity.class);
        intent.putExtra("url", BaseAppConfig.get_my_location);
        startActivityForResult(intent,REQUEST_CODE_ADDRESS);
    }

    private void initPop(){
        mChooseVideoFragmentDialog = new ChooseVideoFragmentDialog();
        // The dialog reports its pick as positional strings: index 0 is the video link, 1 the
        // cover image, 2 the introduction and 3 the title. At least four values must be passed, or
        // the array access throws.
        mChooseVideoFragmentDialog.setSelectListener(new BasePop.PopSelectListener() {
            @Override
            public void onPopSelected(String... args) {
                mVideoLink = args[0];
                mImagePath = args[1];
                mTitle = args[3];
                mIntroduction = args[2];

                mCurrentDisplayType=ITEM_TYPE_VIDEO;
                refreshVideoGridView();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //上传无图文字圈文
    public void publishTextSpeaking(){
        // Text-only posts are sent only when no attachment mode is active.
        if(mCurrentDisplayType>0) return;

        // The loading check keeps a second click from sending the same post twice while a request
        // is in flight; each publish method repeats it.
        if(mLoadingView.isLoading()) return;

        String content=contentEditText.getText().toString().trim();
        // The content is trimmed first, so a text made only of whitespace is rejected here.
        if(content.length()==0||content.equals("")){
            Toast.makeText(mContext,"说说内容不能完全为空",Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingView.show(TalkAboutActivity.this.getWindow().getDecorView());

        // Post type codes: 1 images, 2 video, 3 goods, 4 text only.
        String type="4";
        HomeService homeService= RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        String starId= BaseAppConfig.getInstance().getStarId();
        String userId=BaseAppConfig.getInstance().getUserId();
        // Missing location fields become empty strings, so the signature map and the request carry
        // identical values even when no address was picked.
        String lgn = mLgn == null ? "" : mLgn;
        String lat = mLat == null ? "" : mLat;
        String address = mAddress == null ? "" : mAddress;
        //签名
        HashMap<String,String>signParam=new HashMap<>();
        signParam.put("star_id",starId);
        signParam.put("user_id",userId);
        signParam.put("content",content);
        signParam.put("type",type);
        signParam.put("lng",lgn);
        signParam.put("lat",lat);
        signParam.put("address",address);

        String time= ComUtil.getTimeStamp();
        // The same timestamp string is used for the signature and sent with the request.
        String sign=ComUtil.getSignString(signParam,time);
        RxUtil.subscribe(homeService.publishTextSpeaking(starId,userId,content,type,lgn,lat,address, time,sign), new ResultObserver<List<EmptyBean>>() {
            @Override
            public void onSuccess(List<EmptyBean> emptyBeen) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,"创建成功",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,e.message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //上传说说图片
    private void publishImageSpeaking(){
        // Needs image mode and at least one path; otherwise the click does nothing.
        if(mCurrentDisplayType!=ITEM_TYPE_IMAGE) return;
        if(mImagePaths.size()<=0) return;

        if(mLoadingView.isLoading()) return;

        // Unlike the text-only post, empty content is allowed here because the images carry the
        // post.
        String content=contentEditText.getText().toString().trim();
        mLoadingView.show(TalkAboutActivity.this.getWindow().getDecorView());

        String type="1";
        HomeService homeService= RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        String starId= BaseAppConfig.getInstance().getStarId();
        String userId=BaseAppConfig.getInstance().getUserId();
        String lgn = mLgn == null ? "" : mLgn;
        String lat = mLat == null ? "" : mLat;
        String address = mAddress == null ? "" : mAddress;
        //签名
        HashMap<String,String>signParam=new HashMap<>();
        signParam.put("star_id",starId);
        signParam.put("user_id",userId);
        signParam.put("content",content);
        signParam.put("type",type);
        signParam.put("lng",lgn);
        signParam.put("lat",lat);
        signParam.put("address",address);

        // Every selected file is encoded before the request is built, on the thread that handled
        // the click. The encoded images go in the request but not in the signature map.
        String[] imagesBase64 = ComUtil.base64EncodeTheImages(mImagePaths);
        String time= ComUtil.getTimeStamp();
        String sign=ComUtil.getSignString(signParam,time);
        // On success the activity closes; on failure the loader is dismissed and the server's
        // message is shown, leaving every selection in place for a retry.
        RxUtil.subscribe(homeService.publishImageSpeaking(starId,userId,content,type,lgn,lat,address,time,sign,imagesBase64), new ResultObserver<List<EmptyBean>>() {
            @Override
            public void onSuccess(List<EmptyBean> list) {
                Toast.makeText(mContext,"发布成功",Toast.LENGTH_SHORT).show();

                mLoadingView.dismiss();

                finish();
            }

            @Override
            public void error(ApiException exception) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,exception.message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //上传视频
    public void publishVideoSpeaking(){
        // Both the cover image and the video link from the dialog are required; the title may be
        // null.
        if(mCurrentDisplayType!=ITEM_TYPE_VIDEO) return;
        if(mImagePath == null || mVideoLink == null) return;

        if(mLoadingView.isLoading()) return;
        mLoadingView.show(TalkAboutActivity.this.getWindow().getDecorView());


        HomeService service=RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        String starId= BaseAppConfig.getInstance().getStarId();
        String userId=BaseAppConfig.getInstance().getUserId();
        String content = contentEditText.getText().toString().trim();
        String type="2";
        String lgn = mLgn == null ? "" : mLgn;
        String lat = mLat == null ? "" : mLat;
        String address = mAddress == null ? "" : mAddress;
        // Title, video link and cover link are sent as request arguments outside the signature
        // map; the introduction is shown in the grid but not sent.
        String title = mTitle;
        String videoLink = mVideoLink;
        String imgLink = mImagePath;
        //签名
        HashMap<String,String> signParam=new HashMap<>();
        signParam.put("star_id", starId);
        signParam.put("user_id", userId);
        signParam.put("content", content);
        signParam.put("type", type);
        signParam.put("lng",lgn);
        signParam.put("lat",lat);
        signParam.put("address",address);


        String time= ComUtil.getTimeStamp();

        String sign=ComUtil.getSignString(signParam,time);
        RxUtil.subscribe(service.publishVideoSpeaking(starId, userId, content,type,lgn,lat,address, title,videoLink,imgLink,time, sign), new ResultObserver<List<EmptyBean>>() {
            @Override
            public void onSuccess(List<EmptyBean> emptyBeen) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,"发布成功",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,e.message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //上传商品
    public void publishShoppingSpeaking(){
        // Needs shopping mode and a goods id from the goods picker.
        if(mCurrentDisplayType!=ITEM_TYPE_SHOPPING) return;
        if(mGoodsId == null) return;
        if(mLoadingView.isLoading()) return;

        String content=contentEditText.getText().toString().trim();

        mLoadingView.show(TalkAboutActivity.this.getWindow().getDecorView());

        String type="3";
        HomeService homeService= RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        String starId= BaseAppConfig.getInstance().getStarId();
        String userId=BaseAppConfig.getInstance().getUserId();
        String lgn = mLgn == null ? "" : mLgn;
        String lat = mLat == null ? "" : mLat;
        String address = mAddress == null ? "" : mAddress;
        String goodsId = mGoodsId;
        //签名
        HashMap<String,String>signParam=new HashMap<>();
        signParam.put("star_id",starId);
        signParam.put("user_id",userId);
        signParam.put("content",content);
        signParam.put("type",type);
        signParam.put("lng",lgn);
        signParam.put("lat",lat);
        signParam.put("address",address);
        // Only this post type adds an extra key to the signature, the goods id, beyond the seven
        // common ones.
        signParam.put("goods_id",goodsId);

        String time= ComUtil.getTimeStamp();
        String sign=ComUtil.getSignString(signParam,time);
        RxUtil.subscribe(homeService.publishGoodsSpeaking(starId,userId,content,type,lgn,lat,address,time,sign,goodsId), new ResultObserver<List<EmptyBean>>() {
            @Override
            public void onSuccess(List<EmptyBean> emptyBeen) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,"发布成功",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();

                Toast.makeText(mContext,e.message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //选择图片
    private void selectImage(boolean isMultiSelect){
        // Multi-select is always on; the parameter only controls whether the picker pre-checks
        // earlier choices. Results come back under REQUEST_LIST_CODE, capped at nine images and
        // cropped square to 200 × 200.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 确定按钮文字
                .btnText("完成")
                // 确定按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.BLACK)
                // 返回图标ResId
                .backResId(R.drawable.ic_wxback)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#393A3E"))
                .allImagesText("所有图片")
                .needCrop(true)
                // 裁剪大小。needCrop为true的时候配置
                .cropSize(1, 1, 200, 200)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(9)
                .rememberSelected(isMultiSelect)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(TalkAboutActivity.this, config, REQUEST_LIST_CODE);
    }

    //刷新显示区域为选择图片区域
    private synchronized void refreshImageGridView(){
        // Hides the type selector and lays out three columns of mAverageWidth with 5 dp gaps on
        // both axes.
        mCurrentDisplayType=ITEM_TYPE_IMAGE;
        selectTypeLinearLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        gridView.setColumnWidth(mAverageWidth);
        gridView.setNumColumns(mEachRowShowCount);
        gridView.setHorizontalSpacing(ComUtil.dip2px(this,5.0F));
        gridView.setVerticalSpacing(ComUtil.dip2px(this,5.0F));
        // The adapter is created lazily on the first display after each reset, since
        // refreshReselectedView sets it to null; later calls only redraw.
        if(mGridViewAdapter==null){
            mGridViewAdapter=new PublishSpeakingGridViewAdapter();
            gridView.setAdapter(mGridViewAdapter);
        }else {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    //刷新显示区域为选择商品区域
    private void refreshShoppingGridView(){
        // Unlike the image mode, no column count or width is set, so the grid keeps its previous
        // settings, such as the single full-width column left by refreshReselectedView.
        mCurrentDisplayType=ITEM_TYPE_SHOPPING;
        selectTypeLinearLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        if(mGridViewAdapter==null){
            mGridViewAdapter=new PublishSpeakingGridViewAdapter();
            gridView.setAdapter(mGridViewAdapter);
        }else {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    //刷新显示区域为选择视频区域
    private void refreshVideoGridView(){
        mCurrentDisplayType=ITEM_TYPE_VIDEO;
        selectTypeLinearLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        if(mGridViewAdapter==null){
            mGridViewAdapter=new PublishSpeakingGridViewAdapter();
            gridView.setAdapter(mGridViewAdapter);
        }else {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    //刷新显示区域为重新选择区域
    private void refreshReselectedView(){
        // Returns to the empty state. The attachment fields (image paths, video, goods and cover
        // values) keep their contents; only the mode decides what is drawn and sent.
        mCurrentDisplayType=-1;
        selectTypeLinearLayout.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the grid's space in the layout.
        gridView.setVisibility(View.INVISIBLE);
        gridView.setColumnWidth(mOneItemWidth);
        gridView.setNumColumns(1);
        // Dropping the adapter forces the next refresh to create a new one and call setAdapter, so
        // stale cells are not reused.
        mGridViewAdapter=null;
    }


    /**
     * Draws the attachment grid entirely from the activity's fields, with no data of its own; what
     * each position shows depends on mCurrentDisplayType at the moment it is drawn.
     */
    private class PublishSpeakingGridViewAdapter extends BaseAdapter{
        private static final int ITEM_IMAGE=0;
        private static final int ITEM_ADD_IMAGE=1;
        private static final int ITEM_VIDEO=2;
        private static final int ITEM_SHOPPING=3;
        private static final int ITEM_COUNT=4;

        @Override
        public int getCount() {
            // Image mode adds a trailing "add" cell while fewer than nine images are chosen. For
            // example, 4 images give 5 cells, and 9 give 9 with no add cell. Video and goods modes
            // show one cell, or none if the cover image is missing.
            if(mCurrentDisplayType<0){
                return 0;
            }else if(mCurrentDisplayType==ITEM_TYPE_IMAGE){
                if(mImagePaths.size()<9){
                    return mImagePaths.size()+1;
                }else {
                    return mImagePaths.size();
                }
            }else {
                if(mImagePath == null) return 0;

                return 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Every position returns the same constant string, so every item also gets the same
            // id.
            return "publishSpeaking";
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public int getViewTypeCount() {
            // Must cover all four view type values 0–3, so the list recycles cells only among
            // cells of the same layout and the holder casts in getView's helpers stay valid.
            return ITEM_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // With fewer than nine images, positions past the end of the list are the add cell; at
            // nine, every position is an image.
            if(mCurrentDisplayType==ITEM_TYPE_IMAGE){
                if(mImagePaths.size()>=9){
                    return ITEM_IMAGE;
                }else {
                    if(position<mImagePaths.size()){
                        return ITEM_IMAGE;
                    }else {
                        return ITEM_ADD_IMAGE;
                    }
                }
            }else if(mCurrentDisplayType==ITEM_TYPE_VIDEO){
                return ITEM_VIDEO;
            }else {
                return ITEM_SHOPPING;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each branch reuses convertView only if it was built by the same helper, which the
            // view type split guarantees.
            switch (getItemViewType(position)){
                case ITEM_IMAGE:
                    convertView=getImageItemView(position,convertView,parent);
                    break;
                case ITEM_ADD_IMAGE:
                    convertView=getAddImageView(position,convertView,parent);
                    break;
                case ITEM_VIDEO:
                    convertView=getVideoView(position,convertView,parent);
                    break;
                case ITEM_SHOPPING:
                    convertView=getShoppingImageView(position,convertView,parent);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Inflates or reuses an image cell, sizes it square to mAverageWidth, loads the path at this
     * position, and wires its delete button.
     */
    private View getImageItemView(int position,View convertView,ViewGroup parent){
        ImageViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.home_grid_item_publish_speaking_image,null);
            holder=new ImageViewHolder();
            holder.imageImageView=(ImageView)convertView.findViewById(R.id.iv_image);
            holder.deleteImageView=(ImageView)convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }else {
            holder=(ImageViewHolder)convertView.getTag();
        }
        //设置view宽高
        ViewGroup.LayoutParams params= holder.imageImageView.getLayoutParams();
        params.width=mAverageWidth;
        params.height=mAverageWidth;
        holder.imageImageView.setLayoutParams(params);
        //加载图片
        String item=mImagePaths.get(position);
        // Loaded as a bitmap with center crop so that any aspect ratio fills the square; load
        // failures show the default image.
        Glide.with(this).load(item)
                .asBitmap()
                .centerCrop()
                .error(R.drawable.ic_default_image)
                .into(holder.imageImageView);
        //删除按钮tag
        holder.deleteImageView.setTag(item);
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from the button's tag at click time rather than from the
                // captured position, because deleting shifts the positions of the later items.
                String tag= (String) v.getTag();
                if(tag!=null){
                    // remove(Object) drops the first entry equal to the path.
                    mImagePaths.remove(tag);
                }
                if(mCurrentDisplayType==ITEM_TYPE_IMAGE&&mGridViewAdapter!=null){
                    mGridViewAdapter.notifyDataSetChanged();
                }
                // Deleting the last image leaves image mode and brings back the type selector.
                if(mImagePaths.size()==0){
                    refreshReselectedView();
                }
            }
        });
        return convertView;
    }

    private View getAddImageView(int position,View convertView,ViewGroup parent){
        AddImageViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.home_grid_item_publish_speaking_add_image,null);
            holder=new AddImageViewHolder();
            holder.addImageView=(ImageView)convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        }else {
            holder=(AddImageViewHolder)convertView.getTag();
        }
        // The picker reopens with rememberSelected on, and the merge in onActivityResult skips
        // paths already in the list.
        holder.addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(true);
            }
        });
        return convertView;
    }

    private View getVideoView(int position,View convertView,ViewGroup parent){
        VideoViewHolder holder;
        if(convertView==null){
            holder=new VideoViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.home_grid_item_publish_speaking_video,null);
            holder.videoImageView=(ImageView)convertView.findViewById(R.id.iv_video);
            holder.videoNameTextView=(TextView)convertView.findViewById(R.id.tv_video_name);
            holder.authorTextView=(TextView)convertView.findViewById(R.id.tv_author);
            holder.deleteImageView=(ImageView)convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }else {
            holder= (VideoViewHolder) convertView.getTag();
        }
        // The cover, title and introduction come from the fields the dialog listener filled.
        com.britedex.function.imageloader.ImageLoader.loadImageWithUrl(mContext, mImagePath, holder.videoImageView);
        holder.videoNameTextView.setText(mTitle);
        holder.authorTextView.setText(mIntroduction);
        // Deleting the video only resets the mode; the video fields stay filled but are ignored
        // until a new pick replaces them.
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshReselectedView();
            }
        });
        return convertView;
    }

    private View getShoppingImageView(int position,View convertView,ViewGroup parent){
        ShoppingViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.home_grid_item_publish_speaking_shopping,null);
            holder=new ShoppingViewHolder();
            holder.shoppingImageView=(ImageView)convertView.findViewById(R.id.iv_shopping);
            holder.shoppingNameTextView=(TextView)convertView.findViewById(R.id.tv_shopping_name);
            holder.shoppingPriceTextView=(TextView)convertView.findViewById(R.id.tv_shopping_price);
            holder.deleteImageView=(ImageView)convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }else {
            holder=(ShoppingViewHolder)convertView.getTag();
        }
        com.britedex.function.imageloader.ImageLoader.loadImageWithUrl(mContext, mImagePath, holder.shoppingImageView);
        holder.shoppingNameTextView.setText(mTitle);
        holder.shoppingPriceTextView.setText(mIntroduction);
        // The same reset listener goes on both the delete icon and the whole cell, so tapping
        // anywhere on the goods item removes it.
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshReselectedView();
            }
        };
        holder.deleteImageView.setOnClickListener(onClickListener);
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the switch, so the default branch's super
        // call only sees RESULT_OK.
        if(resultCode!=RESULT_OK) return;
        switch (requestCode){

            //打开摄像头
            case REQUEST_CAMERA_CODE:
                if(data!=null){
                    String path=data.getStringExtra("result");

                    // A single returned path is added only while fewer than nine images are held;
                    // beyond that it is dropped without notice, and duplicates are not checked
                    // here.
                    if(mImagePaths.size()<9){
                        mImagePaths.add(path);
                        refreshImageGridView();
                    }
                }

                break;
            //多选
            case REQUEST_LIST_CODE:
                if(data!=null){
                    List<String>paths=data.getStringArrayListExtra("result");
                    if(paths!=null){
                        for (String item:paths){
                            // Merges the picked paths without duplicates. For example, [a, b] plus
                            // a pick of [b, c] gives [a, b, c].
                            if(!mImagePaths.contains(item)){
                                mImagePaths.add(item);
                            }
                        }
                    }
                    // The grid refreshes into image mode even when the picker returns no list.
                    refreshImageGridView();//刷新布局
                }
                break;
            //提取商品
            case REQUEST_CODE_SHOPPING:
                if(data!=null){
                    // The fields are assigned before the null check, so an incomplete result still
                    // overwrites them, but the mode is switched only when the image, name and
                    // price are all present.
                    mGoodsId = data.getStringExtra("goodsId");
                    mImagePath = data.getStringExtra("thumbnailLink");
                    mTitle = data.getStringExtra("shoppingName");
                    mIntroduction = data.getStringExtra("shoppingPrice");
                    if(mImagePath == null || mTitle == null || mIntroduction == null){
                        return;
                    }

                    refreshShoppingGridView();
                }
                break;
            //提取地址
            case REQUEST_CODE_ADDRESS:
                if(data!=null){
                    // The location can be set in any mode and is sent with every post type; a
                    // later pick replaces the previous one.
                    mLgn = data.getStringExtra("lng");
                    mLat = data.getStringExtra("lat");
                    mAddress = data.getStringExtra("address");
                    addressTextView.setText(mAddress);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==REQUEST_PERMISSION_FIND_LOCATION){
            boolean granted=true;
            // The location page opens only if every entry in the result is PERMISSION_GRANTED.
            for (int i=0;i<grantResults.length;i++){
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    granted=false;
                    break;
                }
            }

            if(granted){
                getLocation();
            }else {
                Toast.makeText(mContext,"请授予定位权限",Toast.LENGTH_SHORT).show();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each holder caches its cell's child views in the cell's tag, so recycled cells skip
     * findViewById.
     */
    private class ImageViewHolder{
        private ImageView imageImageView;
        private ImageView deleteImageView;
    }

    private class AddImageViewHolder{
        private ImageView addImageView;
    }

    private class VideoViewHolder{
        private ImageView videoImageView;
        private ImageView deleteImageView;
        private TextView videoNameTextView;//视频名
        private TextView authorTextView;//视频作者
    }

    private class ShoppingViewHolder{
        private ImageView shoppingImageView;
        private ImageView deleteImageView;
        private TextView shoppingNameTextView;
        private TextView shoppingPriceTextView;
    }
}
