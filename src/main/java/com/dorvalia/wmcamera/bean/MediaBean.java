/*
 * A plain holder for one saved media entry. Every field except the selection flag is fixed by the
 * constructor and only read after that.
 */
package com.dorvalia.wmcamera.bean;

/**
 * One photo or video the app saved. {@code selected} and isSelected()/setSelected() are one flag.
 */
public class MediaBean {
    private String path;
    private String name;
    private String time;
    /**
     * Boxed, so it may be null; callers that unbox getDuration() must check for null first.
     */
    private Long duration;
    private boolean video;
    /**
     * The only mutable field. Changing it notifies nobody, so views showing it must be refreshed
     * by hand.
     */
    public boolean selected;

    public MediaBean(String path, String name, String time, Long duration, boolean video) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.duration = duration;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public Long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
