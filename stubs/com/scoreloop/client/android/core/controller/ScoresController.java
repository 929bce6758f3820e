/*
 * Stand-in for the Scoreloop scores controller: pages through a mode's scores, best first.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {

    private int mode = 0;
    private int rangeLength = 25;
    /** 1-based rank of the page's first row. */
    private int rangeStart = 1;
    private List<Score> scores = new ArrayList<Score>();

    public ScoresController(RequestControllerObserver observer) {
        super(observer);
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setRangeLength(int rangeLength) {
        this.rangeLength = rangeLength;
    }

    public void loadRangeAtRank(int rank) {
        rangeStart = Math.max(rank, 1);
        List<Score> all = session().getScores(mode);
        int from = Math.min(rangeStart - 1, all.size());
        scores = new ArrayList<Score>(all.subList(from, Math.min(from + rangeLength, all.size())));
        // Here the observer is answered at once, on the calling thread, unlike the server-backed
        // Scoreloop controller, whose answer comes later.
        answer();
    }

    public boolean hasNextRange() {
        return rangeStart - 1 + rangeLength < session().getScores(mode).size();
    }

    public boolean hasPreviousRange() {
        return rangeStart > 1;
    }

    public void loadNextRange() {
        loadRangeAtRank(rangeStart + rangeLength);
    }

    public void loadPreviousRange() {
        loadRangeAtRank(rangeStart - rangeLength);
    }

    public List<Score> getScores() {
        return scores;
    }
}
