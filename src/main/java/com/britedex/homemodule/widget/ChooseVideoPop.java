/*
 * The same link-to-video lookup as a BasePop popup instead of a dialog fragment. The constructor
 * inflates the layout, builds a full-screen focusable PopupWindow and wires the cancel and confirm
 * buttons. Confirm trims the text and rejects an empty link. loadVideoInfo then sends a signed
 * request while a ScaleLoadingView covers the activity. On success the popup closes and passes the
 * link, preview image, name and title to the inherited mSelectListener.
 */
package com.britedex.homemodule.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.ScaleLoadingView;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.VideoBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.BasePop;

import java.util.HashMap;

public class ChooseVideoPop extends BasePop {
    private View mView;
    private EditText linkEditText;
    private TextView cancelTextView;
    private TextView confirmTextView;

    private ScaleLoadingView mLoadingView;

    //测试视频
    private String mLink = "https://www.douyin.com/share/video/6526864788906052868/?region=CN&mid=6526864852982762254&titleType=title_CN_0&timestamp=1519736129&utm_campaign=client_share&app=aweme&utm_medium=ios&iid=26395254211&utm_source=copy";

    public ChooseVideoPop(Context context){
        super(context);
        // Inflated with no parent, so the root's layout parameters are not applied; the popup size
        // is set explicitly below instead.
        mView = LayoutInflater.from(context).inflate(com.britedex.homemodule.R.layout.home_pop_view_choose_video, null);
        linkEditText = mView.findViewById(R.id.et_link);
        cancelTextView = mView.findViewById(R.id.tv_cancel);
        confirmTextView = mView.findViewById(R.id.tv_confirm);
        mPopupWindow = new PopupWindow(mView);
        // Outside taps do not close the popup, and it must be focusable so the EditText can take
        // keyboard input.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mLoadingView = new ScaleLoadingView(context);
        initAction();
    }

    private void initAction() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = linkEditText.getText().toString().trim();
                // An empty trimmed link shows the "add a link" toast and stops before any request.
                if(link.length() == 0 ||link.equals("")){
                    Toast.makeText(mContext,"请添加链接",Toast.LENGTH_SHORT).show();
                    return;
                }
                loadVideoInfo(link);
            }
        });
    }

    @Override
    public void show(View view){
        super.show(view);
    }

    /**
     * Used by the cancel button; the success path calls mPopupWindow.dismiss directly.
     */
    private void dismiss(){
        mPopupWindow.dismiss();
    }

    public void loadVideoInfo(String link){
        // While a lookup is pending, the user gets a "please wait" toast and no second request
        // starts.
        if(mLoadingView.isLoading()){
            Toast.makeText(mContext,"正在加载，请稍后",Toast.LENGTH_SHORT).show();
            return;
        }
        // mContext must be an Activity here, since any other Context makes this cast throw
        // ClassCastException.
        mLoadingView.show(((Activity) mContext).getWindow().getDecorView());

        HashMap<String,String> concatMap = new HashMap<>();
        concatMap.put("link",link);
        // One timestamp feeds both the signature over the link and the request itself, so they
        // always match.
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(concatMap,timestamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient()
                .create(HomeService.class)
                .getVideoInfoByLink(link, "", "", timestamp, sign), new ResultObserver<VideoBean>() {
            @Override
            public void error(ApiException exception) {
                mLoadingView.dismiss();
                Toast.makeText(mContext,exception.message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(VideoBean result) {
                mLoadingView.dismiss();
                // The loading view and popup close before the listener is called; without a
                // listener the result is discarded.
                mPopupWindow.dismiss();
                if(mSelectListener != null){
                    mSelectListener.onPopSelected(result.getLink(),result.getPreview_img(),result.getName(),result.getTitle());
                }
            }
        });
    }

}
