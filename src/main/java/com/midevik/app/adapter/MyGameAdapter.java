package com.midevik.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevik.app.R;
import com.midevik.app.model.GameModel;

import java.util.ArrayList;

/**
 * The recently played games in the profile's sideways row: picture and title. Taps go to the
 * row's OnItemClickListener.
 */
public class MyGameAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GameModel> list;

    public MyGameAdapter(Context context, ArrayList<GameModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_game, parent, false);
        }
        GameModel gameModel = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_game_title)).setText(gameModel.getTitle());
        Glide.with(mContext).load(gameModel.getPic()).into((ImageView) convertView.findViewById(R.id.iv_game_pic));
        return convertView;
    }
}
