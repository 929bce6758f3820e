/*
 * Stand-in for a Scoreloop ranking: a user's 1-based rank, null when the user has no score.
 */
package com.scoreloop.client.android.core.model;

public class Ranking {

    private final Integer rank;

    public Ranking(Integer rank) {
        this.rank = rank;
    }

    public Integer getRank() {
        return rank;
    }
}
