/*
 * Builds a small thumbnail for a WeChat mini-program share and then opens the share.
 * doInBackground downloads the bean's thumbnail, reads its size first, decodes it subsampled
 * toward a 200-pixel longer side and recompresses it as JPEG to about 100 KB. onPostExecute passes
 * the result, with the bean's url, original id, path, title and description, to
 * ShowShare.sendMiniApps, or toasts a failure when no bitmap came back. Callers start it through
 * executeSelfTask.
 */
package com.britedex.homemodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShowShare;

import com.britedex.homemodule.bean.NetRedDetailInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareToWeChatTask extends AsyncTask<String, String, Bitmap> {
    private NetRedDetailInfoBean.DynamicBean.ShareBean shareBean;
    private Context mContext;

    public ShareToWeChatTask(NetRedDetailInfoBean.DynamicBean.ShareBean shareBean, Context context){
        this.mContext = context;
        this.shareBean = shareBean;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap ;
        String filePath = shareBean.getThumbnail();
        // A null or empty thumbnail URL yields null, which onPostExecute reports as a failed
        // share.
        if(filePath == null || filePath.equals(""))
            return null;

        try {
            URL url = new URL(filePath);
            //从网络获取bitmap
            // 打开连接
            URLConnection con = url.openConnection();
            con.connect();
            InputStream is = con.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only width and height; that stream is then closed and the image
            // is fetched again over a new connection for the real decode.
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int inSampleSize = 1;
            // A width or height of -1 means the header could not be decoded, so the task gives up
            // with null.
            if (outWidth != -1 && outHeight != -1) {
                float maxSize = 200;
                // Scales the longer side down toward 200px; for example, 1000x600 gives
                // inSampleSize 5, and a longer side of 200 or less keeps 1. Square images scale
                // by their height.
                if (outWidth > outHeight && outWidth > maxSize) {
                    inSampleSize = (int) (outWidth / maxSize);

                } else if (outWidth <= outHeight && outHeight > maxSize) {
                    inSampleSize = (int) (outHeight / maxSize);
                }
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }

                options.inSampleSize = inSampleSize;

                options.inJustDecodeBounds = false;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                InputStream stream = url.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } else {
                return null;
            }
            return compressImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException on either connection, which is printed and then reported as
        // a failed share.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread, so the toast and the share are started from there.
        if(bitmap == null) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }

        ShowShare showShare = new ShowShare(mContext);
        showShare.sendMiniApps(shareBean.getUrl(), shareBean.getOriginal_id(), shareBean.getPath(), shareBean.getTitle(), shareBean.getDescription(), bitmap);
    }

    /**
     * Each task instance creates its own five-thread pool, used only by executeSelfTask, which
     * shuts it down once the task is handed to it, so its threads end with the task.
     */
    private ExecutorService service = Executors.newFixedThreadPool(5);
    /**
     * 在线程池中执行task
     */
    public void executeSelfTask() {
        this.executeOnExecutor(service);
        // shutdown lets the already submitted task finish but rejects any further work on this
        // pool.
        service.shutdown();
    }

    /**
     * Returns the bitmap's memory size using the API the running SDK offers: the allocation size
     * from KitKat, the byte count from Honeycomb MR1, otherwise row bytes times height.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    private Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩bitmap到输出流中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // The limit uses whole kilobytes, so up to 103423 bytes still passes; each pass rewrites
        // from the original bitmap at the current quality and then lowers it by 10, so the passes
        // use 100, then 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100) {
            //循环重置，保证每次都是从头写入
            baos.reset();
            //质量压缩方法
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        //把压缩后的数据存放到ByteArrayInputStream中
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(bais, null, null);
    }
}
