/*
 * Works as a pager adapter over (title, fragment) pairs and also returns each pair's first element
 * as the page title, which a TabLayout linked through setupWithViewPager shows as tab text.
 */
package com.midevik.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;
import android.view.ViewGroup;

import java.util.List;

public class FragmentMsgPagerAdapter extends FragmentPagerAdapter {
    private List<Pair<String,Fragment>> items;

    public FragmentMsgPagerAdapter(FragmentManager fm, List<Pair<String,Fragment>> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).second;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).first;
    }

    /**
     * The fragment stays attached when its page is dropped, because no super call detaches it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
