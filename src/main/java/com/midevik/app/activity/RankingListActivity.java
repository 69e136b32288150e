/*
 * Takes the game passed in the intent, titles the screen with it, and pages three RankFragments
 * under a TabLayout, each fragment built with its own arguments before the adapter gets the list.
 */
package com.midevik.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.adapter.FragmentMsgPagerAdapter;
import com.midevik.app.fragment.RankFragment;
import com.midevik.app.model.GameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜 of one game: tabs day, week and all, each a RankFragment with type 0, 1, 2 and the game's
 * gid. The extras carry "bundle" holding "gameData".
 */
public class RankingListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        changStatusIconCollor(true);
        setContentView(R.layout.activity_ranking_list);
        ButterKnife.bind(this);
        GameModel gameModel = (GameModel) getIntent().getBundleExtra("bundle").getSerializable("gameData");
        tvTitle.setText(gameModel.getTitle());
        // The array index is also each fragment's type, so 日榜 gets 0, 周榜 1 and 总榜 2; reordering
        // the titles changes which list each tab asks for.
        String[] titles = {"日榜", "周榜", "总榜"};
        List<Pair<String, Fragment>> items = new ArrayList<>();
        for (int type = 0; type < titles.length; type++) {
            // Each fragment gets its own Bundle, set before the fragment is attached, as
            // setArguments requires.
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putString("gameId", gameModel.getGid());
            RankFragment rankFragment = new RankFragment();
            rankFragment.setArguments(args);
            items.add(new Pair<String, Fragment>(titles[type], rankFragment));
        }
        viewPager.setAdapter(new FragmentMsgPagerAdapter(getSupportFragmentManager(), items));
        // Called after setAdapter so the tabs are built from the adapter's pages and their titles.
        tab.setupWithViewPager(viewPager);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
