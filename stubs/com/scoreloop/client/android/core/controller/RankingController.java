/*
 * Stand-in for the Scoreloop ranking controller: a user's rank in a mode of the in-memory
 * leaderboard.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

public class RankingController extends RequestController {

    private Ranking ranking;

    public RankingController(RequestControllerObserver observer) {
        super(observer);
    }

    /**
     * The in-memory leaderboard has only the global list, so every list ranks alike.
     */
    public void setSearchList(SearchList searchList) {
    }

    public void loadRankingForUserInGameMode(User user, int mode) {
        Integer rank = null;
        int position = 0;
        for (Score score : session().getScores(mode)) {
            position++;
            if (score.getUser() == user) {
                rank = position;
                break;
            }
        }
        ranking = new Ranking(rank);
        answer();
    }

    public Ranking getRanking() {
        return ranking;
    }
}
