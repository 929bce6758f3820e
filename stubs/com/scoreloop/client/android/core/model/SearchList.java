/*
 * Stand-in for a Scoreloop search list: the in-memory leaderboard has only the global one.
 */
package com.scoreloop.client.android.core.model;

public class SearchList {

    private static final SearchList GLOBAL_SCORE_SEARCH_LIST = new SearchList();

    public static SearchList getGlobalScoreSearchList() {
        return GLOBAL_SCORE_SEARCH_LIST;
    }
}
