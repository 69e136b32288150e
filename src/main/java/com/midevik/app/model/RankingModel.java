/*
 * Five public strings for one ranking row; score and rank are kept as text.
 */
package com.midevik.app.model;

public class RankingModel {
    public String name,headpic,score,gid,rank;
}
