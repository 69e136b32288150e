/*
 * Fills each item_ranking row from a RankingModel, setting rank, name and score as text and
 * loading the avatar from headpic with Glide.
 */
package com.midevik.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midevik.app.R;
import com.midevik.app.model.RankingModel;

/**
 * The rows of a game's ranking: rank, avatar, name and score.
 */
public class RankingAdapter extends BaseQuickAdapter<RankingModel, BaseViewHolder> {

    private Context mContext;

    public RankingAdapter(Context context) {
        // Null data starts the adapter empty, and rows appear once a ranking list is supplied.
        super(R.layout.item_ranking, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingModel item) {
        // The score has "分" appended by string concatenation, so a score of 120 shows as "120分".
        helper.setText(R.id.tv_rank, item.rank)
                .setText(R.id.tv_rank_name, item.name)
                .setText(R.id.tv_rank_score, item.score + "分");
        Glide.with(mContext).load(item.headpic).into((ImageView) helper.getView(R.id.iv_rank_icon));
    }
}
