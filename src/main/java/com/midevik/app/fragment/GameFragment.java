/*
 * Shows a three-column grid of games under a rotating ad header, both filled from asynchronous
 * GameManager requests. The ad list is requested while the view is built and the game list in
 * initData. Both answers come back as EventMdel events that onEvent receives on the main thread. A
 * game list replaces the adapter data, is stored in the Games singleton and rebuilds the shared
 * session actions. An ad list rebuilds the header banner. Pull-to-refresh asks only for the game
 * list again.
 */
package com.midevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.midevik.app.Games;
import com.midevik.app.R;
import com.midevik.app.activity.AdActivity;
import com.midevik.app.adapter.MainAdapter2;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.AdModel;
import com.netease.nim.uikit.event.EventMdel;
import com.midevik.app.model.GameModel;
import com.midevik.app.nim.session.action.MideVikAction;
import com.midevik.app.utils.U;
import com.midevik.app.widget.adRotatorComponent.Advertisements;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends BaseFragment2 {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created in initAdapter; it holds the game rows, the end footer and at most one ad header at
     * a time.
     */
    private MainAdapter2 mAdapter;

    private int page = 1;

    /**
     * The binder from onCreateView's bind; onDestroyView releases it.
     */
    Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment rather than per view, so the list the ad click listener reads
        // outlives view rebuilds and is refilled in place on each ad event.
        adModels = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered with each view (onDestroyView unregisters) and before initView starts the
        // requests, so their result events reach onEvent.
        EventBus.getDefault().register(this);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // This binder is the one onDestroyView releases; the second binding made inside initView
        // is not kept.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_view, container, false);
        ButterKnife.bind(this, view);
        // This linear manager is replaced two calls later by initAdapter's three-column grid.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        // Only the ad request goes out here; the game list is requested by initData.
        initAd();
        initAdapter();
        initRefreshLayout();
        // The spinner stays on until setData handles the first game-list event.
        mSwipeRefreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    protected void initData() {
        setOrrefushGameList();
    }

    private void setOrrefushGameList() {
        // Returns nothing; the list arrives later only as a GAMELIST event to onEvent.
        GameManager.refushGameList();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                setOrrefushGameList();
            }
        });
    }

    private void initAdapter() {
        // Three games per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MainAdapter2(getActivity());
        TextView textView = new TextView(getActivity());

        // Fixed text for the footer shown under the last row.
        textView.setText("—我是有底线的—");
        textView.setGravity(Gravity.CENTER);
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, U.dip2px(38));

        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.color_ffb));

        mAdapter.addFooterView(textView);
        mAdapter.setPreLoadNumber(3);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Load-more is switched off after binding, so rows change only when setData replaces them
        // all.
        mAdapter.setEnableLoadMore(false);//屏蔽掉滑动上拉加载

    }

    private void setData(List data) {

        // Replaces every row, so a refresh never appends duplicates.
        mAdapter.setNewData(data);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void initAd() {
        GameManager.refushAdGameList();
    }

    private ArrayList<AdModel> adModels;


    private Advertisements mAdvertisements;
    private View adView;

    private void setDataHeader() {


        // An empty ad list leaves any existing header and timer untouched.
        if (adModels.size() == 0) return;

        JSONArray advertiseArray = new JSONArray();
        // Each ad becomes one {head_img, adTitle} object in list order, so banner position i
        // matches adModels index i.
        for (int i = 0; i < adModels.size(); i++) {
            try {
                JSONObject head_img = new JSONObject();
                head_img.put("head_img", adModels.get(i).pic);
                head_img.put("adTitle", adModels.get(i).title);
                advertiseArray.put(head_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The previous banner's timer is stopped and its header removed before a new one is added,
        // so repeated ad events never stack headers or leave a timer running.
        if (mAdapter != null && adView != null) {
            if (mAdvertisements != null) {
                mAdvertisements.StopTimer();
            }
            mAdapter.removeHeaderView(adView);
            adView = null;
        }

        mAdvertisements = new Advertisements(getActivity(), false, 1500);
        adView = mAdvertisements.initView(advertiseArray);

        mAdapter.addHeaderView(adView);

        mAdvertisements.setAdItmeOnClickListener(new Advertisements.AdOnClickListener() {
            @Override
            public void adOnClick(int position) {
                // For example, tapping the third banner gives position 2 and opens
                // adModels.get(2), which holds the list this header was built from.
                AdModel model = adModels.get(position);
                Log.e("lt---", "pos==" + position + "name===" + model.title);
                Bundle bundle = new Bundle();
                // The model travels serialized under "adData" inside a Bundle that is itself put
                // in the intent as "bundle".
                bundle.putSerializable("adData", model);
                getActivity().startActivity(new Intent(getActivity(), AdActivity.class).putExtra("bundle", bundle));
            }
        });
    }


    /**
     * Runs on the main thread because both branches touch views. Event types other than the two
     * below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        switch (eventMdel.getType()) {
            case GAMELIST:
                refushGameListData(eventMdel.getList());
                break;
            case ADLIST:
                refushAdGameListData(eventMdel.getList());
                break;
        }
    }

    private void refushGameListData(List<?> list) {
        // The unchecked cast relies on GAMELIST events carrying GameModel items. The adapter and
        // initGameActions both read the singleton's list, so this store must come first.
        Games.getInstance().setGameModels((List<GameModel>) list);
        setData(Games.getInstance().gameModels);
        initGameActions();
    }

    private void refushAdGameListData(List<?> list) {
        // Cleared and refilled rather than replaced, so the click listener keeps reading the same
        // list object.
        adModels.clear();
        adModels.addAll((Collection<? extends AdModel>) list);
        setDataHeader();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Registration is tied to the view. Events posted while there is no view are missed until
        // onCreateView registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the shared SessionCustomization.mideVikActions from scratch on every game list.
     * Only games with a non-empty fight URL become actions. A gid that is not an integer throws
     * NumberFormatException out of onEvent.
     */
    private void initGameActions() {
        SessionCustomization.mideVikActions.clear();
        for (GameModel gameModel : Games.getInstance().gameModels) {
            if (!TextUtils.isEmpty(gameModel.getFighturl())) {
                MideVikAction mideVikAction = new MideVikAction(Integer.parseInt(gameModel.getGid()));
                mideVikAction.setTitle(gameModel.getTitle());
                mideVikAction.setIconResUrl(gameModel.getPic());
                SessionCustomization.mideVikActions.add(mideVikAction);
            }
        }
    }
}
