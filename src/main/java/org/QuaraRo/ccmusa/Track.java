package org.QuaraRo.ccmusa;

import com.firebase.client.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shape of a Tracks15 or Tracks25 entry. Field names match the keys id, gameName, time and count
 * read in the leaderboards.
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

    public Track(String trackId, String trackName, String trackBible, String time, String count) {
        this.id = trackId;
        this.gameName = trackName;
        this.trackBible = trackBible;
        this.time = time;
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

    /**
     * The entries of a Tracks list, fastest first. A time is the Chronometer's text, "MM:SS" or
     * "H:MM:SS", so "1:00:00" is compared as an hour and not as text before "20:00".
     */
    public static List<DataSnapshot> byTime(DataSnapshot tracks) {
        List<DataSnapshot> list = new ArrayList<DataSnapshot>();
        for (DataSnapshot child : tracks.getChildren()) {
            list.add(child);
        }
        Collections.sort(list, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                return Long.compare(seconds(a), seconds(b));
            }
        });
        return list;
    }

    private static long seconds(DataSnapshot track) {
        long seconds = 0;
        for (String part : ((String) track.child("time").getValue()).split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        return seconds;
    }
}
