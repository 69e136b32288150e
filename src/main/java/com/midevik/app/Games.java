package com.midevik.app;

import com.midevik.app.model.GameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest game list, shared by the screens; empty until the first list arrives.
 */
public class Games {
    private static Games instance;

    public List<GameModel> gameModels = new ArrayList<>();

    public static synchronized Games getInstance() {
        if (instance == null) {
            instance = new Games();
        }
        return instance;
    }

    public void setGameModels(List<GameModel> gameModels) {
        this.gameModels = gameModels == null ? new ArrayList<GameModel>() : gameModels;
    }
}
