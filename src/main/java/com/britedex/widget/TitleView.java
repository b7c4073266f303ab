/*
 * Builds a title bar from an inflated layout: a left button, a centre title and a right button,
 * styled from XML attributes. The two click handlers forward clicks to listeners that callers
 * supply later. initView must run before initAction, because initAction attaches handlers to the
 * frames that initView looks up.
 */
package com.britedex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Each constructor runs the same two-step setup, so the bar behaves alike whether it is built in
 * code or inflated from XML.
 */
public class TitleView extends FrameLayout {

    private FrameLayout leftFrameLayout;
    private ImageView leftImageView;
    private FrameLayout rightFrameLayout;
    private ImageView rightImageView;
    private TextView contentTextView;
    private boolean showLeft;
    private boolean showRight;
    /**
     * Holds a size in dp until initView converts it to pixels in place.
     */
    private int defaultTextSize = 10;

    public TitleView(@NonNull Context context) {
        super(context);
        initView(context, null);
        initAction();
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        initAction();

    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initAction();

    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.weightlib_view_title, this);
        leftFrameLayout = (FrameLayout) this.findViewById(R.id.fl_back);
        leftImageView = (ImageView) this.findViewById(R.id.iv_left);
        contentTextView = (TextView) this.findViewById(R.id.tv_content);
        rightFrameLayout = (FrameLayout) this.findViewById(R.id.fl_right);
        rightImageView = (ImageView) this.findViewById(R.id.iv_right);

        // Turns 10 dp into pixels for the current screen; at density 3.0 this gives 30 px, the
        // fallback title size.
        defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize, getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);

        // Only a supplied icon replaces the image, so without the attribute the inflated layout's
        // image stays.
        BitmapDrawable leftIcon = (BitmapDrawable)a.getDrawable(R.styleable.TitleView_leftIcon);
        if(leftIcon != null){
            leftImageView.setImageDrawable(leftIcon);
        }
        // The left button is shown unless the attribute turns it off; the right one is hidden
        // unless turned on.
        showLeft = a.getBoolean(R.styleable.TitleView_showLeft,true);
        if(showLeft) {
            leftFrameLayout.setVisibility(VISIBLE);
        } else {
            leftFrameLayout.setVisibility(GONE);
        }


        int color = a.getColor(R.styleable.TitleView_titleColor, Color.parseColor("#333333"));
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // below.
        float textSize = a.getDimension(R.styleable.TitleView_titleSize, defaultTextSize);
        String content = a.getString(R.styleable.TitleView_titleContent);
        contentTextView.setText(content);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentTextView.setTextColor(color);

        BitmapDrawable rightIcon = (BitmapDrawable)a.getDrawable(R.styleable.TitleView_rightIcon);
        if(rightIcon != null){
            rightImageView.setImageDrawable(rightIcon);
        }
        showRight = a.getBoolean(R.styleable.TitleView_showRight,false);
        if(showRight) {
            rightFrameLayout.setVisibility(VISIBLE);
        } else {
            rightFrameLayout.setVisibility(GONE);
        }

        // Recycling comes after every attribute read, because the array must not be read once it
        // is recycled.
        a.recycle();
    }

    /**
     * Stays null until a setter is called; the click handlers check for null, so clicks do nothing
     * before then.
     */
    private OnClickListener mBackListener;

    private OnClickListener mRightListener;

    private void initAction() {
        // The listener field is read when the click happens, so it can be set or swapped after
        // construction.
        leftFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBackListener != null) {
                    mBackListener.onClick(v);
                }
            }
        });

        rightFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRightListener != null) {
                    mRightListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces any title set through the titleContent attribute.
     */
    public void setTitle(String title) {
        contentTextView.setText(title);
    }

    public void setBackOnClickListener(OnClickListener listener){
        mBackListener = listener;
    }


    public void setRightClickListener(OnClickListener listener) {
        mRightListener = listener;
    }


}
