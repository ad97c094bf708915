package com.welnotix.android.cloudapi.data;

/** A poster shown on the plaza or in a room. */
public class Banner {
    private long id;
    private String title;
    private String picUrl;

    public long getId() { return id; }

    public String getTitle() { return title; }

    public String getPicUrl() { return picUrl; }
}
