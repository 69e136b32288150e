/*
 * Shows one game's leaderboard with the current user's own entry above it. The "type" and "gameId"
 * arguments choose which chart and game. initData sends two charts.aspx requests: a one-row
 * request for the user's record and a paged request for the list. Each callback returns early once
 * the view is gone. setData uses the shared page counter to decide whether to replace or append
 * rows and whether more pages exist. Pull-to-refresh restarts at page 1, and load-more advances
 * the page.
 */
package com.midevik.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.adapter.RankingAdapter;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.RankingModel;
import com.midevik.app.utils.U;
import com.midevik.app.widget.roundImage.RoundedImageView;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RankFragment extends BaseFragment2 {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_fen)
    TextView tvFen;

    @BindView(R.id.tv_ranking)
    TextView tvRanking;

    @BindView(R.id.iv_ranking_icon)
    ImageView ivRankingIcon;

    private RankingAdapter mAdapter;

    private RankingModel rankingModel;

    Unbinder unbinder;

    /**
     * Chart selector from the arguments. 0, 1 and 2 map to request codes below; any other value
     * falls back to the "pd" code.
     */
    private int type;

    private String gameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced, so the fragment must be created with arguments. A
        // missing "type" reads as 0.
        type = getArguments().getInt("type");
        gameId = getArguments().getString("gameId");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_rank, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        initAdapter();
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    protected void initData() {
        // Catches only exceptions thrown while building or sending the requests; the callbacks run
        // later, outside this try.
        try {
            getMyScoreRecord();
            getRanking();
        } catch (Exception e) {

        }
    }

    private void getMyScoreRecord() {
        // Own-record codes: 1 gives "pw", 2 gives "pa", and 0 or anything else keeps "pd".
        String oType = "pd";
        switch (type) {
            case 1:
                oType = "pw";
                break;
            case 2:
                oType = "pa";
                break;
            default:
                break;
        }
        // p=1&ps=1 asks for just the first row, which is the user's own record.
        String url = Constant.BaseUrl + "charts.aspx?o=" + oType + "&gid=" + gameId + "&token=" + UserManager.getInstance().mUserData.token + "&p=1&ps=1";

        OkHttpUtils.get(url).tag(getActivity()).execute(new BeanCallBack<BaseData<RankingModel>>() {
            @Override
            public void onSuccess(BaseData<RankingModel> baseData, Call call, Response response) {
                // The response can arrive after the fragment's view was destroyed (a pager keeps the
                // fragment) or after it has left its activity. getView() is then null and the
                // unbound views must not be touched.
                if (getView() == null) {
                    return;
                }

                // A zero status with at least one row shows that row. Any other status, or an
                // empty list, falls back to the logged-in user's picture and name with "--" for
                // score and rank.
                if (baseData.status == 0 && baseData.data.size() != 0) {

                    rankingModel = baseData.data.get(0);

                    U.loadHeadPic(getActivity(), UserManager.getInstance().mUserData.headpic, ivIcon);
                    tvName.setText(rankingModel.name);
                    tvFen.setText(rankingModel.score + "分");
                    tvRanking.setText(rankingModel.rank);

                } else {

                    Glide.with(getActivity()).load(UserManager.getInstance().mUserData.headpic).into(ivIcon);
                    tvName.setText(UserManager.getInstance().mUserData.name);
                    tvFen.setText("--");
                    tvRanking.setText("--");

                }
            }
        });
    }

    private void getRanking() {
        // List codes: 0 gives "cd", 1 gives "cw", 2 gives "ca". Other values keep "pd".
        String oType = "pd";
        switch (type) {
            case 0:
                oType = "cd";
                break;
            case 1:
                oType = "cw";
                break;
            case 2:
                oType = "ca";
                break;
            default:
                break;
        }
        // Uses the shared counters; for example page 2 with pageSize 11 sends &p=2&ps=11.
        String url = Constant.BaseUrl + "charts.aspx?o=" + oType + "&gid=" + gameId + "&token=" + UserManager.getInstance().mUserData.token + "&p=" + page + "&ps=" + pageSize;
        OkHttpUtils.get(url).execute(new BeanCallBack<BaseData<RankingModel>>() {
            @Override
            public void onSuccess(BaseData<RankingModel> baseData, Call call, Response response) {
                if (getView() == null) {
                    return;
                }
                // The spinner stops on any answer, even a non-zero status that leaves the rows
                // unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
                if (baseData.status == 0) {
                    setData(baseData.data);
                }
            }
        });
    }

    private void initAdapter() {
        mAdapter = new RankingAdapter(getActivity());
        mAdapter.setPreLoadNumber(3);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    private void initRefreshLayout() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off while the refresh restarts at page 1.
                mAdapter.setEnableLoadMore(false);
                page = 1;
                getRanking();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request, so both the URL and setData see the new page
                // number.
                page++;
                getRanking();
            }
        }, mRecyclerView);
    }

    private int page = 1;
    /**
     * Used both as the requested page size and as the threshold below which setData treats a page
     * as the last.
     */
    private int pageSize = 11;
    ArrayList<RankingModel> listData = new ArrayList<>();

    private void setData(List<RankingModel> data) {

        // A null list counts as zero rows.
        int dataSize = data == null ? 0 : data.size();
        // Page 1 replaces all rows; later pages append only when they carry rows.
        if (page == 1) {
            mAdapter.setNewData(data);
        } else {
            if (dataSize > 0) {
                mAdapter.addData(data);
            }
        }
        // A short page ends paging. For example, 7 rows on page 1 calls loadMoreEnd(true), which
        // hides the end footer. 4 rows on page 3 calls loadMoreEnd(false), which shows it. Exactly
        // 11 rows completes the load, so scrolling on requests the next page.
        if (dataSize < pageSize) {
            if (page == 1) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreEnd(false);
            }
        } else {
            mAdapter.loadMoreComplete();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The binder released in onDestroyView; the binding made inside initView is not kept.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
