package com.jalnoza.doodlebasket.interfaces;

/**
 * The leaderboard calls the game makes on its platform plugin; results come back as plugin
 * messages.
 */
public interface IPluginResolver {

    /**
     * Each call's result reaches the current scene later, on the render thread, as a plugin
     * message.
     */
    void TopRange();

    void NextRange();

    void PrevRange();

    void getRanking(int mode);

    void exitScore();

    boolean checkTOSStatus();

    void showTOS();

    void getScore();

    void submitScore(int scoreResult, int mode);
}
