/*
 * Counts down on a button: each tick disables it and shows whole seconds left, and finishing
 * restores its label and makes it clickable again.
 */
package com.britedex.widget;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
    private Button bt_register_code;


    public TimeCount(long millisInFuture, long countDownInterval, Button bt_register_code) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.bt_register_code=bt_register_code;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        bt_register_code.setText("获取验证码");
        bt_register_code.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        bt_register_code.setClickable(false);
        // Integer division drops the fraction, so 59500 ms left shows "59s".
        bt_register_code.setText(millisUntilFinished / 1000 + "s");
    }
}
