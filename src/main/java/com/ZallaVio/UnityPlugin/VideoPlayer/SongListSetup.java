package com.ZallaVio.UnityPlugin.VideoPlayer;

import java.util.ArrayList;

/**
 * Playlist settings handed to UniVideoViewDialog.play; video must be an entry of videoList, since
 * its index there is where playback starts.
 */
public class SongListSetup {
    /**
     Video name list
     */
    public ArrayList<String> videoList = new ArrayList<>();

    /**
     When play finish notify the unity Object
     */
    public String gameObjectName = null;

    /**
     When play finish notify the unity callback function
     */
    public String functionName = null;

    /**
     * Play mode
     */
    public Mode mode = Mode.SINGLE;

    /**
     * Video name to start playing from
     */
    public String video = null;

    public void setVideo(String name) {
        this.video = name;
    }

    public void setGameObjectName(String name) {
        gameObjectName = name;
    }

    public void setFunctionName(String name) {
        functionName = name;
    }

    /**
     * Duplicates are kept, so the same name can appear at several indexes.
     */
    public void addVideoList(String name) {
        videoList.add(name);
    }

    public void setSingleMode() {
        mode = Mode.SINGLE;
    }

    public void setAllMode() {
        mode = Mode.ALL;
    }

    public void setRepeatAllMode() {
        mode = Mode.REPEAT_ALL;
    }

    public void setRepeatSingleMode() {
        mode = Mode.REPEAT_SINGLE;
    }

    public enum Mode {
        SINGLE,
        ALL,
        REPEAT_ALL,
        REPEAT_SINGLE
    }
}
