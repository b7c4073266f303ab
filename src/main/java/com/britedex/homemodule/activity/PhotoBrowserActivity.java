/*
 * Pages full-screen through an array of photo URLs. initBeforeStart adds the fullscreen window
 * flag. initView reads the URLs and finds the starting index. initAction attaches the adapter,
 * jumps to that index and keeps the "n/total" label in step with page changes through
 * mCurrentIndex. Each page is a new ImageView filled by ImageLoader and removed again in
 * destroyItem.
 */
package com.britedex.homemodule.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.function.base.TransparentActivity;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.homemodule.R;

/**
 * Full-screen photo browser: swipes through the "imageUrls" extra, starting at "curImageUrl",
 * with an "n/total" counter. A tap on the photo closes it.
 */
public class PhotoBrowserActivity extends TransparentActivity {

    /**
     * These are the intent extra keys: a String array of URLs, and the one URL to open first.
     */
    private static final String KEY_IMAGE_URLS = "imageUrls";
    private static final String KEY_CUR_IMAGE_URL = "curImageUrl";

    private ViewPager photoViewPager;
    private TextView indexTextView;

    private String[] mImageUrls;
    private int mCurrentIndex;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_photo_browser;
    }

    @Override
    protected void initBeforeStart() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        photoViewPager = (ViewPager) findViewById(R.id.vp_photo);
        indexTextView = (TextView) findViewById(R.id.tv_index);

        mImageUrls = getIntent().getStringArrayExtra(KEY_IMAGE_URLS);
        String curImageUrl = getIntent().getStringExtra(KEY_CUR_IMAGE_URL);
        // Falls back to the first photo when curImageUrl is null or not in the array. When a URL
        // appears twice, the first match wins.
        mCurrentIndex = 0;
        for (int i = 0; i < mImageUrls.length; i++) {
            if (mImageUrls[i].equals(curImageUrl)) {
                mCurrentIndex = i;
                break;
            }
        }
    }

    @Override
    protected void initAction() {
        photoViewPager.setAdapter(new PhotoPagerAdapter());
        // With false, the pager jumps without animating. The page listener is added only after
        // this jump, so showIndex is called by hand for the starting page.
        photoViewPager.setCurrentItem(mCurrentIndex, false);
        showIndex(mCurrentIndex);
        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                showIndex(position);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void showIndex(int position) {
        // Positions start at zero, so the third of five photos shows 3/5.
        indexTextView.setText((position + 1) + "/" + mImageUrls.length);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // pairs each page with its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoBrowserActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.loadImageWithUrl(PhotoBrowserActivity.this, mImageUrls[position], imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added. A new one is built if the page comes
            // back into range.
            container.removeView((View) object);
        }
    }
}
