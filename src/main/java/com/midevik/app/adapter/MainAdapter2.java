/*
 * Binds each GameModel to an item_main_game2 cell, setting the title and loading the picture with
 * Glide, and hands a tap to MainAdapter.openGames along with the adapter's current list and the
 * tapped position.
 */
package com.midevik.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midevik.app.R;
import com.midevik.app.model.GameModel;

/**
 * The game grid of GameFragment: picture and title of each game. A tap opens the games in
 * ListGameActivity at the tapped one.
 */
public class MainAdapter2 extends BaseQuickAdapter<GameModel, BaseViewHolder> {

    /**
     * Kept for the adapter's lifetime: Glide loads with it in convert, and it is passed on to
     * openGames.
     */
    private Context mContext;

    public MainAdapter2(Context context) {
        // Null data starts the adapter with no items; the list is filled in later through the base
        // class.
        super(R.layout.item_main_game2, null);
        this.mContext = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getData() is read when the tap happens, so position indexes the list as it is
                // shown then, not as it was when the adapter was built.
                MainAdapter.openGames(mContext, getData(), position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, GameModel item) {
        helper.setText(R.id.tv_game_title, item.getTitle());
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_game_pic));
    }
}
