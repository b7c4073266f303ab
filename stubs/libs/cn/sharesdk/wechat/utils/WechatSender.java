/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: hands a
 * share to the WeChat OpenSDK (a web page with title, text and a small thumbnail, or a text).
 */
package cn.sharesdk.wechat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.britedex.function.pay.wxpay.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.sharesdk.framework.Platform;

public final class WechatSender {

    private static final int THUMB_SIZE = 150;
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int IMAGE_MAX_BYTES = 4 * 1024 * 1024;

    private WechatSender() {
    }

    /**
     * Sends the message to WeChat in the given scene (SendMessageToWX.Req.WXSceneSession or
     * WXSceneTimeline). Throws WechatClientNotExistException when WeChat is not installed, and an
     * IllegalStateException when the OpenSDK refuses the request. Call it off the main thread: it
     * may download the thumbnail.
     */
    public static void send(Context context, Platform.ShareParams params, int scene) throws Exception {
        if (context == null) {
            throw new IllegalStateException("ShareSDK.initSDK was not called");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
        if (!api.isWXAppInstalled()) {
            throw new WechatClientNotExistException();
        }
        api.registerApp(Constants.APP_ID);

        WXMediaMessage message;
        String url = params.getUrl();
        String text = limit(params.getText(), WXMediaMessage.DESCRIPTION_LENGTH_LIMIT);
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            message = new WXMediaMessage(page);
            message.title = limit(params.getTitle(), WXMediaMessage.TITLE_LENGTH_LIMIT);
            message.description = text;
            message.thumbData = thumbnail(params.getImageUrl());
        } else {
            message = new WXMediaMessage(new WXTextObject(text == null ? "" : text));
            message.title = limit(params.getTitle(), WXMediaMessage.TITLE_LENGTH_LIMIT);
            message.description = text;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = (TextUtils.isEmpty(url) ? "text" : "webpage") + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        if (!api.sendReq(req)) {
            throw new IllegalStateException("WeChat refused the share request");
        }
    }

    private static String limit(String value, int max) {
        if (value != null && value.length() > max) {
            return value.substring(0, max);
        }
        return value;
    }

    /** The image at imageUrl as a small JPEG under WeChat's thumbnail limit; null if there is none. */
    private static byte[] thumbnail(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
            return null;
        }
        try {
            byte[] bytes = download(imageUrl);
            if (bytes == null) {
                return null;
            }
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (image == null) {
                return null;
            }
            Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
            for (int quality = 90; quality >= 10; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() > 0 && out.size() <= THUMB_MAX_BYTES) {
                    return out.toByteArray();
                }
            }
        } catch (Throwable e) {
            // the message goes without a thumbnail
        }
        return null;
    }

    private static byte[] download(String imageUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (out.size() > IMAGE_MAX_BYTES) {
                    return null;
                }
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
