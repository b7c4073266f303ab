/*
 * A full-screen dialog where the user pastes a video link. Confirming signs the link with a
 * timestamp and asks the home service for that video's details. On success the dialog closes and
 * hands the link, preview image, name and title to the listener given to setSelectListener. While
 * a request runs, a ScaleLoadingView covers the activity's decor view, and its loading state
 * blocks a second request. onCreateView binds the views and wires the buttons, and onStart resizes
 * the window.
 */
package com.britedex.homemodule.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.BasePop;
import com.britedex.function.widget.ScaleLoadingView;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.VideoBean;
import com.britedex.homemodule.service.HomeService;

import java.util.HashMap;

public class ChooseVideoFragmentDialog extends DialogFragment {
    private EditText linkEditText;
    private TextView cancelTextView;
    private TextView confirmTextView;

    private ScaleLoadingView mLoadingView;

    private BasePop.PopSelectListener mSelectListener;

    //测试视频
    private String mLink = "https://www.douyin.com/share/video/6526864788906052868/?region=CN&mid=6526864852982762254&titleType=title_CN_0&timestamp=1519736129&utm_campaign=client_share&app=aweme&utm_medium=ios&iid=26395254211&utm_source=copy";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is attached, so this runs
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = inflater.inflate(R.layout.home_pop_view_choose_video, container, false);
        linkEditText = mView.findViewById(R.id.et_link);
        cancelTextView = mView.findViewById(R.id.tv_cancel);
        confirmTextView = mView.findViewById(R.id.tv_confirm);
        // The loading view is created with the views; its isLoading flag is the only guard
        // loadVideoInfo has against overlapping requests.
        mLoadingView = new ScaleLoadingView(getContext());
        initAction();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background replaces the default dialog frame, so only the layout's
        // own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting both sizes to MATCH_PARENT on the live window, after super.onStart has created
        // it, makes the dialog cover the whole screen instead of wrapping its content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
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
                // Trimming means a link made only of spaces counts as empty, so it gets the "add a
                // link" toast and no request is sent.
                String link = linkEditText.getText().toString().trim();
                if (link.length() != 0 && !link.equals("")) {
                    loadVideoInfo(link);
                } else {
                    Toast.makeText(getContext(), "请添加链接", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setSelectListener(BasePop.PopSelectListener mSelectListener) {
        this.mSelectListener = mSelectListener;
    }

    /**
     * Shows the dialog under the fixed tag "selectedVideo".
     */
    public void show(FragmentManager manager){
        show(manager,"selectedVideo");
    }

    public void loadVideoInfo(String link){
        // If a previous lookup is still pending, a "loading, please wait" toast is shown and the
        // method returns without sending a second request.
        if(mLoadingView.isLoading()){
            Toast.makeText(getContext(),"正在加载，请稍后",Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingView.show(getActivity().getWindow().getDecorView());

        // The signature covers only the link plus the timestamp. The same timestamp string is
        // passed to the request, so both must come from this one getTimeStamp call.
        HashMap<String,String> concatMap = new HashMap<>();
        concatMap.put("link",link);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(concatMap,timestamp);

        // RxUtil.subscribe attaches the observer. error and onSuccess both dismiss the loading
        // view first, which clears the isLoading guard for the next attempt.
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient()
                .create(HomeService.class)
                .getVideoInfoByLink(link, "", "", timestamp, sign), new ResultObserver<VideoBean>() {
            @Override
            public void error(ApiException exception) {
                mLoadingView.dismiss();
                // The server's message is shown as-is, and the dialog stays open so the user can
                // correct the link.
                Toast.makeText(getContext(),exception.message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(VideoBean result) {
                mLoadingView.dismiss();
                // The dialog is dismissed before the listener runs; with no listener set, the
                // fetched result is simply dropped.
                ChooseVideoFragmentDialog.this.dismiss();
                if(mSelectListener != null){
                    mSelectListener.onPopSelected(result.getLink(),result.getPreview_img(),result.getName(),result.getTitle());
                }
            }
        });
    }

}
