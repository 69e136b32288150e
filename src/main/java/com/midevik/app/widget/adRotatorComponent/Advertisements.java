/*
 * Builds a ViewPager banner from a JSON array, one Glide-loaded ImageView per page, with the shown
 * entry's title in a TextView. A Runnable on a Handler advances the page and reposts itself every
 * interval milliseconds. restart clears the pending turn and posts a new one; page changes and
 * attaching the view both call it, and detaching stops it. The Runnable reads the pager, so
 * initView must run before the first turn fires.
 */
package com.midevik.app.widget.adRotatorComponent;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevik.app.R;

import org.json.JSONArray;

/**
 * A banner that shows one ad picture at a time with its title and turns to the next one every
 * interval. initView builds it from {"head_img", "adTitle"} entries; a tap reports the entry's
 * position to the AdOnClickListener.
 */
public class Advertisements {

    public interface AdOnClickListener {
        void adOnClick(int position);
    }

    private final Context context;
    /**
     * true stretches each picture to the banner, false crops it to fill the banner.
     */
    private final boolean fitXY;
    private final int interval;
    /**
     * new Handler() binds to the looper of the thread that builds this object, so the turns run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private ViewPager pager;
    private AdOnClickListener listener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter().getCount();
            // With zero or one page nothing turns, but the runnable still reposts itself below.
            if (count > 1) {
                // Wraps past the last page: with 3 pages, page 2 goes to 0, and that jump back is
                // made without the scroll animation because next != 0 is false.
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            // Reposting keeps the banner turning until StopTimer or a detach removes the runnable.
            handler.postDelayed(this, interval);
        }
    };

    public Advertisements(Context context, boolean fitXY, int interval) {
        this.context = context;
        this.fitXY = fitXY;
        this.interval = interval;
    }

    public View initView(final JSONArray advertiseArray) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_advertisements, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.widget_ad_height)));
        pager = view.findViewById(R.id.widget_ad_pager);
        final TextView title = view.findViewById(R.id.widget_ad_title);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The array's length is read on each call, so the page count follows the array
                // handed to initView.
                return advertiseArray.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // whole check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
                // Glide loads asynchronously, so the page shows no picture until the load
                // finishes.
                Glide.with(context).load(advertiseArray.optJSONObject(position).optString("head_img")).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so setAdItmeOnClickListener may come
                        // after initView; with none set, taps do nothing.
                        if (listener != null) {
                            // position is the page index, which is also the entry's index in
                            // advertiseArray.
                            listener.adOnClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages dropped by the pager are removed here; when one comes back,
                // instantiateItem makes a new ImageView and loads the picture again.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(advertiseArray.optJSONObject(position).optString("adTitle"));
                // A page turned by hand gets a whole interval too.
                restart();
            }
        });
        // onPageSelected does not fire for the first page shown, so its title is set here; an
        // empty array leaves the title as inflated.
        if (advertiseArray.length() > 0) {
            title.setText(advertiseArray.optJSONObject(0).optString("adTitle"));
        }
        // The banner turns only while it is on screen, so a dropped banner leaves no timer behind.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                StopTimer();
            }
        });
        return view;
    }

    private void restart() {
        // Removing first drops the pending turn before the new one is posted, so the interval
        // starts again from now.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void StopTimer() {
        handler.removeCallbacks(turn);
    }

    public void setAdItmeOnClickListener(AdOnClickListener listener) {
        this.listener = listener;
    }
}
