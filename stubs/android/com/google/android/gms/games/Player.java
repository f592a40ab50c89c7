package com.google.android.gms.games;

/** Stand-in for the Play Games Player (see PlayGames): the one local player. */
public class Player {

    static final Player LOCAL = new Player("Player", "local-player");

    private final String displayName;
    private final String playerId;

    private Player(String displayName, String playerId) {
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }
}
