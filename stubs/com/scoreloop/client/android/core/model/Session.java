/*
 * Stand-in for the Scoreloop session: the current user, the terms status, and the scores that
 * the leaderboard server would keep, in memory.
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Session {

    static Session currentSession;

    private final User user;
    private final TermsOfService termsOfService = new TermsOfService();
    private final List<Score> scores = new ArrayList<Score>();

    Session(User user) {
        this.user = user;
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public User getUser() {
        return user;
    }

    public TermsOfService getUsersTermsOfService() {
        return termsOfService;
    }

    /**
     * Keeps each user's best score per mode: a lower or equal result leaves the stored one.
     */
    public void recordScore(Score score) {
        Score best = bestScoreOf(score.getUser(), score.getMode());
        if (best == null || score.getResult() > best.getResult()) {
            scores.remove(best);
            scores.add(score);
        }
    }

    /**
     * The mode's scores, best first; equal results keep the order in which they came.
     */
    public List<Score> getScores(int mode) {
        List<Score> list = new ArrayList<Score>();
        for (Score score : scores) {
            if (score.getMode() == mode) {
                list.add(score);
            }
        }
        list.sort(Comparator.comparing(Score::getResult).reversed());
        return list;
    }

    private Score bestScoreOf(User user, int mode) {
        for (Score score : scores) {
            if (score.getUser() == user && score.getMode() == mode) {
                return score;
            }
        }
        return null;
    }

    /**
     * Test-only hook: another player's score, as if sent from another device.
     */
    public void seedScore(String displayName, double result, int mode) {
        Score score = new Score(result, null);
        score.setMode(mode);
        score.setUser(new User(displayName));
        recordScore(score);
    }
}
