/*
 * Starts sharing to social platforms through ShareSDK and the WeChat open SDK, and reports each
 * outcome as a toast. setShowShare opens the one-key share panel, shareChat shares a web page
 * straight to a WeChat chat or to Moments, and sendMiniApps sends a mini-program card through the
 * IWXAPI created in the constructor. Platform callbacks, whether on the activity itself or on the
 * actionListener field, turn each result into a message code. They post that code with UIHandler
 * to handleMessage, which shows the toast using the stored context. The actions field decides
 * whether the authorization codes or the share codes are sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.britedex.function.pay.wxpay.Constants;
import com.britedex.function.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ShowShare extends Activity implements Handler.Callback, PlatformActionListener {

	/**
	 * Message codes sent from the platform callbacks to handleMessage; the auth and share groups
	 * use the distinct values 1 to 6, so one switch can tell all six apart.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR= 2;
	private static final int MSG_AUTH_COMPLETE = 5;

	private static final int MSG_SHARE_CANCEL = 4;
	private static final int MSG_SHARE_ERROR = 3;
	private static final int MSG_SHARE_COMPLETE = 6;

	
	private Context context;
	/**
	 * Set only by the constructor and used only by sendMiniApps to send the mini-program request.
	 */
	private IWXAPI api;
	private static final String APP_ID = Constants.APP_ID;
	private static final int THUMB_SIZE = 150;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private static ShowShare instance;

	/** 初始化微信API **/
	public ShowShare(Context context) {
		// 1. 创建IWXAPI的实例
		this.context=context;
		// The IWXAPI is created and registered with APP_ID only while the static instance is null;
		// otherwise api stays null.
		if (null == instance) {
			api = WXAPIFactory.createWXAPI(context, APP_ID, false);
			// 2. 将应用注册到微信
			api.registerApp(APP_ID);
		}
	}
	/*
	 * show 管理器 title 标题 content 描述 description内容 url 链接 imageURL 图片链接
	 */
	public void setShowShare(Context context, String title, String content,
			String description, String url, String imageURL){
		Log.e("showShare", "title:" + title + "content:" + content
				+ "description:" + description + "url:" + url + "imageURL:"
				+ imageURL+"");
		// ShareSDK is initialised with the given context before the panel is built and shown.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时通知标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// 分享链接
		oks.setUrl(url);
		//网络图片的url
		oks.setImageUrl(imageURL);
		// 分享此内容的网站链接
		oks.setSiteUrl(url);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		// Registers this activity as the listener, so results from the panel arrive at the
		// onComplete, onError and onCancel methods further down.
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
		{
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Log.i("", "onshare" + platform.getName());
				// Adjusts the parameters per platform just before sending: both Weibo platforms
				// get the link appended to the text, for example content "Hi" and url "u" give "Hi
				// u"; Sina Weibo also drops the image; any platform whose name contains Wechat
				// gets the plain content and title.
				if(platform.getName().equals("TencentWeibo")){
					paramsToShare.setText(content + " " + url );
				} else if(platform.getName().equals("SinaWeibo")){
					paramsToShare.setImageUrl(null);
					paramsToShare.setText(content + " " + url );
				} else if(platform.getName().contains("Wechat")){
					paramsToShare.setText(content);
					paramsToShare.setTitle(title);
				}
			}
		});

		// 启动分享GUI
		oks.show(context); 
	}
	
	/*
	 * show 管理器  content 描述 description内容 url 链接 imageURL 图片链接 isFriends 是否是朋友
	 */
	public void shareChat(Context context,Boolean isFriends,String title,String content,
				String description,String url, String imageURL){
			Log.e("showShare","title:"+title+"content:"+content+"description:"+description+"url:"+url+"imageURL:"+imageURL+"");
			// true shares a web page to a WeChat chat and false shares it to WeChat Moments;
			// unboxing a null Boolean here throws NullPointerException.
			if(true == isFriends){
				//分享链接到好友
				//微信好友
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle(title);
				sp.setText(content);
				sp.setUrl(url);
				sp.setImageUrl(imageURL);
				// SHARE_WEBPAGE marks the share as a web-page link, which is why url is set
				// alongside the title, text and image.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechat = ShareSDK.getPlatform (context, Wechat.NAME);
				wechat.share(sp);
				// Results of this share go to the actionListener field instead of the activity's
				// own callbacks.
				wechat.setPlatformActionListener(actionListener);
			} else if (!isFriends){
				//分享到微信朋友圈
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setTitle(title);
				sp.setText(content);
				sp.setUrl(url);
				sp.setImageUrl(imageURL);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechatmoments = ShareSDK.getPlatform (context, WechatMoments.NAME);
				wechatmoments.share(sp);
				wechatmoments.setPlatformActionListener(actionListener);
			}
		}

	/**
	 * 分享回调监听
	 *
	 **/
	PlatformActionListener actionListener = new PlatformActionListener()
	{
		@Override
		public void onComplete(Platform platform, int actions, HashMap<String, Object> map)
		{
			Log.i("", "onComplete");
			  if(ShowShare.this.actions==1){
					UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, ShowShare.this); 
				}else{
					UIHandler.sendEmptyMessage(MSG_SHARE_COMPLETE, ShowShare.this);
				}
		}

		@Override
		public void onError(Platform platform, int actions, Throwable throwable)
		{
			System.out.println("Errorplatf1111==="+platform);
			System.out.println("Errorarg222=="+actions);
			System.out.println("Errorthrowable=="+throwable);
			if(ShowShare.this.actions==1){
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, ShowShare.this); 
			}else{
				Message msg=new Message();
				msg.obj=throwable;
				msg.what = MSG_SHARE_ERROR;
				UIHandler.sendMessage(msg, ShowShare.this);
			}
		}

		@Override
		public void onCancel(Platform platform, int actions)
		{
			Log.i("", "onCancel");
			if(ShowShare.this.actions==1){
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, ShowShare.this); 
			}else{
				UIHandler.sendEmptyMessage(MSG_SHARE_CANCEL, ShowShare.this); 
			}
		}
	};

	/**
	 * Picks the message group in every callback: 1 selects the authorization codes, and any other
	 * value, including the initial 0, selects the share codes.
	 */
	private int actions=0;
	@Override
	public void onCancel(Platform platform, int action)
	{
		Log.i("", "onCancel");
		if(actions==1){
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this); 
		}else{
			UIHandler.sendEmptyMessage(MSG_SHARE_CANCEL, this); 
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.i("", "onComplete");
		if(actions==1){
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this); 
		}else{
			UIHandler.sendEmptyMessage(MSG_SHARE_COMPLETE, this);
		}
	}
	/**
	 * Only the share-error branch attaches the Throwable to the message; the auth-error branch
	 * sends an empty message.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println("Errorplatf1111==="+platform);
		System.out.println("Errorarg222=="+action);
		System.out.println("Errorthrowable=="+t);
		if(actions==1){
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this); 
		}else{
			Message msg=new Message();
			msg.obj=t;
			msg.what = MSG_SHARE_ERROR;
			UIHandler.sendMessage(msg, this);
		}
	}
    /**
     * 自定义handler
     *处理UI
     *
     **/
	@Override     
	public boolean handleMessage(Message msg) {
		  	
		// UIHandler delivers each posted code here, and each case shows a toast on the context
		// passed to the constructor.
		switch (msg.what) { 
			case MSG_AUTH_CANCEL: 
	            {         
	            	Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
	            } 
	            break;
            case MSG_AUTH_ERROR:     
	            {  
	            	// Casts msg.obj to a Throwable. It matches the simple class name against the
	            	// three WeChat not-installed or not-supported exceptions and, on a match, adds
	            	// a second toast asking the user to install WeChat.
	            	Toast.makeText(context, "授权失败"+msg.obj.toString(), Toast.LENGTH_SHORT).show();
	            	 ((Throwable) msg.obj).printStackTrace();
					 String message = msg.obj.getClass().getSimpleName();
	            	if ("WechatClientNotExistException".equals(message)
							|| "WechatTimelineNotSupportedException".equals(message)
							|| "WechatFavoriteNotSupportedException".equals(message)) {
						Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
					}
	            } 
	            break; 
            case MSG_AUTH_COMPLETE:     
            {       
         	   	Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();		
         	   // Logs the stored Sina Weibo authorization data exported from that platform's
         	   // database.
         	   Log.e("dasda",ShareSDK.getPlatform(SinaWeibo.NAME).getDb().exportData().toString()+"");
            }   
            break; 
            case MSG_SHARE_CANCEL: 
	            {         
	            	Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
	            } 
	            break;
            case MSG_SHARE_ERROR:     
	            {  
	            	// Uses the Throwable that onError stored in msg.obj for the toast text and the
	            	// stack trace.
	            	Toast.makeText(context, "分享失败"+((Throwable) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
	            	 ((Throwable) msg.obj).printStackTrace();
	            } 
	            break; 
            case MSG_SHARE_COMPLETE:     
            {       
         	   	Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }   
            break;
			default:
                break;
		}
		return false;
	}
	/**
	 * Sends a WeChat mini-program card directly through the IWXAPI instead of ShareSDK; userName
	 * and path pick the mini program and the page it opens.
	 */
	public void sendMiniApps(String webpageUrl, String userName, String path, String title, String description, Bitmap bitmap) {
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
		miniProgramObj.userName = userName;     // 小程序原始id
		miniProgramObj.path = path;            //小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;                    // 小程序消息title
		msg.description = description;               // 小程序消息desc
		// The cover is scaled to 100 by 100 pixels and converted to bytes, then the caller's
		// bitmap is recycled, so the caller must not draw or reuse it after this call.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片
		bitmap.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "";
		req.message = msg;
		// WXSceneSession sends the card to a single chat, not to Moments.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

}
