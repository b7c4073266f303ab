/*
 * Scans a QR code with the camera and returns the decoded text to the screen that started it. When
 * the camera and vibrate permissions are held, the camera, flashlight and spotting start at once.
 * Otherwise a dialog appears after a delay, offering to request the permissions or to close the
 * screen. A non-empty result vibrates the phone and finishes with RESULT_OK. The camera is stopped
 * in onStop and started again in onRestart.
 */
package com.britedex.homemodule.manage.order;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.widget.TitleView;

public class QRCodeScanActivity extends ColoredStatusBarActivity implements QRCodeView.Delegate {

    private ZXingView qrCodeScanView;
    private TitleView titleView;
    /**
     * Built in initBeforeStart. It is shown after the delayed check in initData and again after
     * each denied permission request.
     */
    private AlertDialog mMessageDiaLog;//提示窗口

    private static final int REQUEST_CODE_CAMERA = 1;



    @Override
    protected void initBeforeStart() {
        // The dialog must exist before initData or onRequestPermissionsResult can show it.
        initPop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_qr_code_scan;
    }
    @Override
    protected void initView() {
        titleView = findViewById(R.id.v_title);
        titleView.setTitle("扫一扫");
        qrCodeScanView = findViewById(R.id.zx_qr_code);
    }

    @Override
    protected void initData() {
        qrCodeScanView.showScanRect();
        if (checkHasCameraPermission()) {
            qrCodeScanView.startCamera();
            startScan();
        } else {
            // When permissions are missing, the explanation dialog appears after a 1000 ms delay
            // instead of at once, unless the screen was closed meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        mMessageDiaLog.show();
                    }
                }
            }, 1000);
        }

    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrCodeScanView.setDelegate(this);
    }

    /**
     *  扫描成功之后的回调
     *
     * @param result 结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // A null or empty decode is not returned; spotting restarts and the screen keeps scanning.
        if (result != null && !(result.equals(""))) {

            //震动
            vibrate();
            // The launching intent itself is sent back, so the caller receives its own extras
            // along with result.
            Intent intent = getIntent();
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            qrCodeScanView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("show_result", "打开相机失败");
    }

    @Override
    protected void onStop() {
        // The camera is released whenever the screen stops; onRestart starts it again only if
        // permission is still held.
        qrCodeScanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The camera onStop stopped starts again when the screen comes back.
        if (checkHasCameraPermission()) {
            qrCodeScanView.startCamera();
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        qrCodeScanView.onDestroy();
        super.onDestroy();
    }

    private void initPop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("扫描二维码需要打开相机和散光灯的权限");
        builder.setTitle("权限申请");
        builder.setPositiveButton("去申请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                requestCameraPermission();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });
        mMessageDiaLog = builder.create();
    }

    //开启扫码
    private void startScan() {
        // Each scan start also turns the flashlight on.
        qrCodeScanView.openFlashlight();
        qrCodeScanView.startSpot();
    }


    //震动
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    //申请相机权限
    private void requestCameraPermission() {

        // Asks for CAMERA and VIBRATE together under REQUEST_CODE_CAMERA, the same pair that
        // checkHasCameraPermission tests.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE}, REQUEST_CODE_CAMERA);
    }


    private boolean checkHasCameraPermission() {
        return ComUtil.checkPermissionGranted(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //requestCode requestCameraPermissions传递过来的value
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Starts as true, so a fully granted request and an empty grantResults array both
            // count as all granted.
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            // A denial shows the dialog again, so the user can request again or leave through its
            // cancel button.
            if (isAllGranted) {
                qrCodeScanView.startCamera();
                qrCodeScanView.showScanRect();
                startScan();
            } else {
                // 弹出对话框引导用户重新申请权限
                mMessageDiaLog.show();
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
