/*
 * Runs the user's "me" page: it binds the page views, sends every tap to one onClick, and on each
 * data load fires two requests, one for the profile and order counts and one for the share text.
 * The profile reply is drawn by showView, which also stores the four order links that onClick
 * later hands to BrowserActivity as its url extra. The share reply fills title, content,
 * description, url and imageURL, which the share dialog's buttons pass to ShowShare or copy.
 * Because onResume calls initData, both requests go out again whenever the fragment resumes, and
 * the order badges are reused across those loads.
 */
package com.britedex.memodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShowShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.BrowserActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.itingchunyu.badgeview.BadgeTextView;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.pay.wxpay.Constants;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.utils.ToastUtils;
import com.britedex.memodule.account_safe.Account_SafeActivity;
import com.britedex.memodule.bean.ShareAppBean;
import com.britedex.memodule.bean.UserInfoBean;
import com.britedex.memodule.seting.PersonalCenterActivity;
import com.britedex.memodule.seting.SetingsActivity;
import com.britedex.widget.dialog.BaseDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

/**
 * The ARouter path by which this fragment is looked up.
 */
@Route(path = "/meModule/meFragment")
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout me_ll_user_info;
    private ImageView me_iv_head;
    private TextView me_tv_name;
    private LinearLayout me_ll_account_safe;
    private LinearLayout me_ll_phone;
    private TextView me_tv_is_phone;
    private LinearLayout me_ll_wechat;
    private TextView me_tv_is_wechat;
    private RelativeLayout me_rl_all;
    private TextView me_tv_paid;
    private TextView me_tv_pay;
    private TextView me_tv_refund;
    private RelativeLayout me_rl_wallet;
    private RelativeLayout me_rl_share;
    private RelativeLayout me_rl_set;
    private RelativeLayout me_rl_help;
    /**
     * Order page urls from the last profile reply, set in showView; they stay null until a reply
     * has been drawn, and onClick passes them unchanged as the browser's url extra.
     */
    private String total_link;
    private String unpay_link;
    private String pay_link;
    private String refund_link;
    /**
     * Share fields filled by the get_shareApp reply and read only when a share-dialog button is
     * tapped; until that reply arrives they keep their earlier values, null on the first load.
     */
    private String title;
    private String description;
    private String url;
    private String imageURL;
    private String content;
    /**
     * The latest share dialog; every tap on the share row builds a new one and overwrites this
     * field, and each of the three dialog buttons dismisses it.
     */
    private BaseDialog dialog;
    private String msg_exempt;
    private IWXAPI api;
    /**
     * Badges over the four order entries, created lazily in showView and kept for the fragment's
     * life.
     */
    private BadgeTextView totalBadge;
    private BadgeTextView unpayBadge;
    private BadgeTextView payBadge;
    private BadgeTextView refundBadge;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.module_fragment_me_main;
    }

    @Override
    protected void initView(View view) {
        // All lookups run against the view inflated from getInflaterLayoutId.
        me_ll_user_info = (LinearLayout) view.findViewById(R.id.me_ll_user_info);
        me_iv_head = (ImageView) view.findViewById(R.id.me_iv_head);
        me_tv_name = (TextView) view.findViewById(R.id.me_tv_name);
        me_ll_account_safe = (LinearLayout) view.findViewById(R.id.me_ll_account_safe);
        me_ll_phone = (LinearLayout) view.findViewById(R.id.me_ll_phone);
        me_tv_is_phone = (TextView) view.findViewById(R.id.me_tv_is_phone);
        me_ll_wechat = (LinearLayout) view.findViewById(R.id.me_ll_wechat);
        me_tv_is_wechat = (TextView) view.findViewById(R.id.me_tv_is_wechat);
        me_rl_all = (RelativeLayout) view.findViewById(R.id.me_rl_all);
        me_tv_paid = (TextView) view.findViewById(R.id.me_tv_paid);
        me_tv_pay = (TextView) view.findViewById(R.id.me_tv_pay);
        me_tv_refund = (TextView) view.findViewById(R.id.me_tv_refund);
        me_rl_wallet = (RelativeLayout) view.findViewById(R.id.me_rl_wallet);
        me_rl_share = (RelativeLayout) view.findViewById(R.id.me_rl_share);
        me_rl_set = (RelativeLayout) view.findViewById(R.id.me_rl_set);
        me_rl_help = (RelativeLayout) view.findViewById(R.id.me_rl_help);
        // A WeChat API handle is created with the app id from the wxpay Constants; the last
        // argument is the SDK's signature-check flag, set to false.
        api = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID,false);
    }


    @Override
    protected void initAction() {
        // All twelve rows go to this fragment's onClick, which tells them apart by view id.
        me_ll_user_info.setOnClickListener(this);
        me_ll_account_safe.setOnClickListener(this);
        me_ll_phone.setOnClickListener(this);
        me_ll_wechat.setOnClickListener(this);
        me_rl_all.setOnClickListener(this);
        me_tv_paid.setOnClickListener(this);
        me_tv_pay.setOnClickListener(this);
        me_tv_refund.setOnClickListener(this);
        me_rl_wallet.setOnClickListener(this);
        me_rl_share.setOnClickListener(this);
        me_rl_set.setOnClickListener(this);
        me_rl_help.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the profile request's callbacks close the loading indicator; the share request runs
        // alongside it and never touches the indicator. If get_user_info finds no network it sends
        // nothing, and neither callback runs.
        showLoading();
        MeMainControl.get_user_info(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                dismissLoading();
                // returVerify decides whether the reply counts as success; only then is the whole
                // reply parsed into UserInfoBean and drawn.
                if (BaseMainControl.returVerify(mContext, response)) {
                    UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                    if (userInfoBean != null) {
                        showView(userInfoBean);
                    }
                }
            }
        });
        MeMainControl.get_shareApp(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                // Each field is read through getData(), so the reply's data object must be present
                // whenever the code check passes.
                if (BaseMainControl.returVerify(mContext, response)) {
                    ShareAppBean shareAppBean = new Gson().fromJson(response, ShareAppBean.class);
                    if (shareAppBean != null) {
                        title = shareAppBean.getData().getTitle();
                        content = shareAppBean.getData().getIntro();
                        description = shareAppBean.getData().getDesc();
                        imageURL = shareAppBean.getData().getImg();
                        url = shareAppBean.getData().getLink();
                    }
                }
            }
        });
    }

    /**
     * Fills the profile header, the phone and WeChat bind labels and the order badges from one
     * reply, and saves the order links and msg_exempt. It reads getData().getUser() and
     * getData().getOrder() with no null checks, so both must be present in the reply.
     */
    public void showView(UserInfoBean userInfoBean) {
        //名字
        UserInfoBean.DataBean.UserBean.DetailInfoBean detail_info = userInfoBean.getData().getUser().getDetail_info();
        me_tv_name.setText(detail_info.getNickname());
        Glide.with(mContext).load(detail_info.getHeadimgurl()).into(me_iv_head);

        String bindMobile = userInfoBean.getData().getUser().getBindMobile();
        // The flag is compared as a string: "1" shows bound, "0" shows not bound, and any other
        // value, null included, leaves the label's previous text.
        if ("1".equals(bindMobile)) {
            me_tv_is_phone.setText("(已绑)");
        } else if ("0".equals(bindMobile)) {
            me_tv_is_phone.setText("(未绑)");
        }
        String bindWeiXin = userInfoBean.getData().getUser().getBindWeiXin();
        if ("1".equals(bindWeiXin)) {
            me_tv_is_wechat.setText("(已绑)");
        } else if ("0".equals(bindWeiXin)) {
            me_tv_is_wechat.setText("(未绑)");
        }

        // The links map onto onClick as follows: total for me_rl_all, unpay for me_tv_paid, pay
        // for me_tv_pay and refund for me_tv_refund.
        UserInfoBean.DataBean.OrderBean order = userInfoBean.getData().getOrder();
        total_link = order.getTotal().getLink();
        unpay_link = order.getUnpay().getLink();
        pay_link = order.getPay().getLink();
        refund_link = order.getRefund().getLink();

        //消息
        msg_exempt = userInfoBean.getData().getUser().getMsg_exempt();

        // Each order counter gets a badge on its entry, made on the first load and reused by the
        // later ones, so a resume shows the new count on the same badge. Integer.valueOf throws
        // NumberFormatException unless num is a plain integer string: "3" works, but "" or "3.0"
        // do not.
        if (totalBadge == null) totalBadge = new BadgeTextView(mContext);
        totalBadge.setBadgeShown(true);
        // Each badge targets one order entry; all four share one colour and differ only in target,
        // count and right and top padding.
        totalBadge.setTargetView(me_rl_all);
        totalBadge.setBadgeColor(Color.parseColor("#ff5750"));
        totalBadge.setBadgeCount(Integer.valueOf(order.getTotal().getNum())).setmDefaultRightPadding(20).setmDefaultTopPadding(10);

        if (unpayBadge == null) unpayBadge = new BadgeTextView(mContext);
        unpayBadge.setBadgeShown(true);
        unpayBadge.setTargetView(me_tv_paid);
        unpayBadge.setBadgeColor(Color.parseColor("#ff5750"));
        // The unpay count goes on me_tv_paid, which matches onClick, where that view opens
        // unpay_link.
        unpayBadge.setBadgeCount(Integer.valueOf(order.getUnpay().getNum())).setmDefaultRightPadding(120).setmDefaultTopPadding(3);

        if (payBadge == null) payBadge = new BadgeTextView(mContext);
        payBadge.setBadgeShown(true);
        payBadge.setTargetView(me_tv_pay);
        payBadge.setBadgeColor(Color.parseColor("#ff5750"));
        payBadge.setBadgeCount(Integer.valueOf(order.getPay().getNum())).setmDefaultRightPadding(100).setmDefaultTopPadding(3);

        if (refundBadge == null) refundBadge = new BadgeTextView(mContext);
        refundBadge.setBadgeShown(true);
        refundBadge.setTargetView(me_tv_refund);
        refundBadge.setBadgeColor(Color.parseColor("#ff5750"));
        refundBadge.setBadgeCount(Integer.valueOf(order.getRefund().getNum())).setmDefaultRightPadding(100).setmDefaultTopPadding(3);


    }

    /**
     * Handles taps from the page rows and from the share dialog's three buttons, which are
     * registered on this same listener when the dialog opens. Order entries open BrowserActivity
     * with the stored link, and the other rows open their own activities.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.me_ll_user_info) {
            startActivity(new Intent(mContext, PersonalCenterActivity.class));
        } else if (id == R.id.me_ll_account_safe) {
            startActivity(new Intent(mContext, Account_SafeActivity.class));
        } else if (id == R.id.me_rl_all) {
            startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", total_link));
        } else if (id == R.id.me_tv_paid) {
            startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", unpay_link));
        } else if (id == R.id.me_tv_pay) {
            startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", pay_link));
        } else if (id == R.id.me_tv_refund) {
            startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", refund_link));
        } else if (id == R.id.me_rl_wallet) {
            startActivity(new Intent(mContext, MyPurseActivity.class));
        } else if (id == R.id.me_rl_share) {
            // A fresh dialog is built and shown on every tap, and then its three buttons are wired
            // back to this listener.
            dialog = new BaseDialog(getActivity());
            dialog.config(R.layout.memodule_dialog_toshare, true).show();

            dialog.findViewById(R.id.tv_friend).setOnClickListener(this);
            dialog.findViewById(R.id.tv_circle_of_friends).setOnClickListener(this);
            dialog.findViewById(R.id.tv_copy).setOnClickListener(this);
        } else if (id == R.id.me_rl_set) {
            startActivity(new Intent(mContext, SetingsActivity.class));

        } else if (id == R.id.me_rl_help) {
            startActivity(new Intent(mContext, HelpActivity.class));
        } else if (id == R.id.tv_friend) {
            // The two share targets differ only in the boolean passed to shareChat: true for the
            // friend button and false for the circle-of-friends button.
            new ShowShare(mContext).shareChat(mContext, true, title, content, description, url, imageURL);
            dialog.dismiss();
        } else if (id == R.id.tv_circle_of_friends) {
            new ShowShare(mContext).shareChat(mContext, false, title, content, description, url, imageURL);
            dialog.dismiss();
        } else if (id == R.id.tv_copy) {
            // Copies only the share link and confirms with a toast.
            ComUtil.copy(url, mContext);
            ToastUtils.showMessage(mContext, "复制成功");
            dialog.dismiss();
        }
    }

    /**
     * Downloads the image at url over HttpURLConnection and decodes it. A malformed url or an I/O
     * failure is printed and yields null, and BitmapFactory also returns null when the bytes are
     * not an image. The call blocks while downloading, and Android rejects network calls on the
     * main thread.
     */
    public Bitmap getImageBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream input = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reloading here fetches the profile, badges and share text again each time the page comes
     * back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
