/*
 * Holds a player's game ID, name and city, set through the three-argument constructor and read
 * through getters. The field names match the gameId, gameName and gameCity keys that Main reads
 * from each Users record.
 */
package org.QuaraRo.ccmusa;

public class PlayGames {

    private String gameId;
    private String gameName;
    private String gameCity;

    public PlayGames() {
    }

    public PlayGames(String gameId, String gameName, String gameCity) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameCity = gameCity;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameCity() {
        return gameCity;
    }
}
