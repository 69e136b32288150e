/*
 * Works out a player's score interval, level and experience from a GameModel that holds the
 * interval bounds, level values, fail and draw rewards, and progress counters. getGameLevel
 * changes and saves the model through the Games singleton, while the other two methods only read
 * it.
 */
package com.midevik.app.utils;

import com.midevik.app.Games;
import com.midevik.app.model.GameModel;

/**
 * 用户游戏算法
 */
public class UserGameCalculateUtils {

    /**
     * 根据玩家分数所在的区间获取区间序号和对应的等级值
     *
     * @param score 玩家的分数输入进来
     * @return {区间序号(0-5), 等级值}
     */
    public static int[] getGameRate(int score, GameModel model) {

        // Both stay 0 when the score is 0 or negative, because no branch matches, so the level is
        // then 0 rather than the zero-interval level.
        int rate = 0;
        int level = 0;

        // These are separate ifs, not else-ifs, so with ascending bounds only one matches; with
        // bounds 10 and 20, a score of 15 gives rate 1.
        if (score > 0 && score <= model.getZeroMaxInterval()) {
            rate = 0;
            level = model.getZerolevel();
        }
        if (model.getZeroMaxInterval() < score && score <= model.getOneMaxInterval()) {
            rate = 1;
            level = model.getOnelevel();
        }
        if (model.getOneMaxInterval() < score && score <= model.getTwoMaxInterval()) {
            rate = 2;
            level = model.getTwolevel();
        }
        if (model.getTwoMaxInterval() < score && score <= model.getThreeMaxInterval()) {
            rate = 3;
            level = model.getThreelevel();
        }
        if (model.getThreeMaxInterval() < score && score <= model.getFourMaxInterval()) {
            rate = 4;
            level = model.getFourlevel();
        }
        if (model.getFourMaxInterval() < score) {
            rate = 5;
            level = model.getFivelevel();
        }
        return new int[]{rate, level};
    }

    public static GameModel getGameLevel(int dxNum, GameModel gameModel) {

        int nowNum = gameModel.getGradenum() + dxNum;
        int nextnum = gameModel.getGradenextnum();

        //当前用户的经验值数量 小于游戏的升级经验值
        if (nowNum < nextnum) {
            gameModel.setGradenum(nowNum + "");
            Games.getInstance().updateGameModel(gameModel);
            return gameModel;
        }
        int nowGrade = gameModel.getGamegrade() + 1;
        // 下一级所需经验值 = ((等级 + 2) * 2 + 4) 的平方
        int nextGradeNum = (int) Math.pow((gameModel.getGamegrade() + 2) * 2 + 4, 2.0);
        gameModel.setGamegrade(nowGrade + "");
        // The surplus carries over, and the recursive call with 0 repeats the level-up while it
        // still reaches the new threshold, saving only the final state.
        gameModel.setGradenum((nowNum - nextnum) + "");
        gameModel.setGradenextnum(nextGradeNum + "");
        return getGameLevel(0, gameModel);
    }

    /**
     * 获取对战的经验值奖励
     *
     * @param midevik 1为赢/2为输/3为平局
     * @return 获得的经验值，其他输入为0
     */
    public static int getMatchGameGrade(int midevik, GameModel gameModel) {
        int res = 0;
        switch (midevik) {
            case 1:
                // Each extra consecutive win adds 20% and the result is truncated: a streak of 1
                // gives 25, and a streak of 3 gives 25*1.44 = 36.
                res = (int) (25 * Math.pow(1.2, gameModel.getAwinningstreakNum() - 1));
                break;
            case 2:
                res = gameModel.getFail();//失败的经验值
                break;
            case 3:
                res = gameModel.getDraw();//平局
                break;
        }
        return res;
    }
}
