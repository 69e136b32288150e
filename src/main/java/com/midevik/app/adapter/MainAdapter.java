/*
 * Backs a grid of games: each cell is inflated once and then reused, filled with the game's title
 * and a Glide-loaded picture, and a click hands the whole list and the cell's position to
 * ListGameActivity through a Bundle. fill takes the layout as a parameter and openGames is static,
 * so neither is tied to this grid's layout or to an adapter instance.
 */
package com.midevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevik.app.R;
import com.midevik.app.activity.ListGameActivity;
import com.midevik.app.model.GameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The game grid of MainActivity: picture and title of each game. A tap opens the games in
 * ListGameActivity at the tapped one.
 */
public class MainAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy; changes to it show in the grid after
     * notifyDataSetChanged.
     */
    private ArrayList<GameModel> list;

    public MainAdapter(Context context, ArrayList<GameModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a game when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = fill(position, convertView, parent, R.layout.item_main_game);
        // Set again on every bind, so a recycled cell opens the game at its current position
        // rather than the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGames(mContext, list, position);
            }
        });
        return convertView;
    }

    /**
     * The game's picture and title in an item of the given layout.
     */
    View fill(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        GameModel gameModel = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_game_title)).setText(gameModel.getTitle());
        Glide.with(mContext).load(gameModel.getPic()).into((ImageView) convertView.findViewById(R.id.iv_game_pic));
        return convertView;
    }

    /**
     * ListGameActivity pads the list it gets, so it is handed a copy.
     */
    static void openGames(Context context, List<GameModel> games, int pos) {
        Bundle bundle = new Bundle();
        // An ArrayList copy is Serializable, as putSerializable needs, and GameModel is also
        // passed as Serializable elsewhere.
        bundle.putSerializable("gameList", new ArrayList<>(games));
        bundle.putInt("pos", pos);
        context.startActivity(new Intent(context, ListGameActivity.class).putExtra("bundle", bundle));
    }
}
