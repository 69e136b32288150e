package com.midevik.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midevik.app.R;
import com.midevik.app.model.GameModel;

import java.util.ArrayList;

/**
 * The recently played games in the profile's sideways row: picture and title. Taps go to the
 * row's OnItemClickListener.
 */
public class MyGameAdapter extends MainAdapter {

    public MyGameAdapter(Context context, ArrayList<GameModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fill(position, convertView, parent, R.layout.item_my_game);
    }
}
