package com.britedex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class CustomerGridView extends GridView {

    private boolean haveScrollbar = false;        //是否有滚动条

    public CustomerGridView(Context context) {
        super(context);
    }

    public CustomerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置GRIDVIEW是否有滚动条
     */
    public void setHaveScrollbar(boolean state){
        haveScrollbar = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        // While the flag is false, the height is measured AT_MOST with the largest size a measure
        // spec holds, so every row gets laid out at full height.
        if (!haveScrollbar){
            //有的时候我们不需要滚动条，而是需要完整的展示出所有控件，这时GRIDVIEW就有“多高”展示“多高”
            expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec,expandSpec);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 防止冲突--里面的GRIDVIEW和外面的滑动不能同时进行
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed without reaching GridView, so the grid itself never scrolls.
        // Down and up still pass through, so item taps work.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
