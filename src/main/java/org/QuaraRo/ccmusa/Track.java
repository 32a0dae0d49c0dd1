package org.QuaraRo.ccmusa;

/**
 * Shape of a Tracks25 entry. Field names match the keys id, gameName, time and count read in
 * ResultsForGame25.
 */
public class Track {

    private String id;
    private String gameName;
    private String trackBible;
    private String time;
    private String count;

    /**
     * Firebase needs this no-argument constructor to build instances from snapshots.
     */
    public Track() {
    }

    public Track(String trackId, String trackName, String trackBible, String length, String count) {
        this.id = trackId;
        this.gameName = trackName;
        this.trackBible = trackBible;
        this.time = length;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTrackBible() {
        return trackBible;
    }

    public String getTime() {
        return time;
    }

    public String getCount() {
        return count;
    }
}
