/*
 * A plain holder for an entry's title, image URL, action with string parameters, and tracking id
 * and name, with a readable toString.
 */
package com.taobao.jusdk.model;

import java.util.Map;

public class EntryData {

    public String title;
    public String imageURL;
    public String action;
    public Map<String, String> parameters;
    public Long trackId;
    public String trackName;

    /**
     * Leaves every field null for callers that fill them one by one.
     */
    public EntryData() {
        // nothing
    }

    public EntryData(String title, String imageURL, String action,
                     Map<String, String> parameters, Long trackId, String trackName) {
        this.title = title;
        this.imageURL = imageURL;
        this.action = action;
        // The map reference is stored as given, so later changes the caller makes to it show here.
        this.parameters = parameters;
        this.trackId = trackId;
        this.trackName = trackName;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the parameters map prints through its own toString.
        StringBuilder sb=new StringBuilder();
        sb.append("EntryData[");
        sb.append("title:").append(title).append(",");
        sb.append("imageURL:").append(imageURL).append(",");
        sb.append("action:").append(action).append(",");
        sb.append("parameters:").append(parameters).append(",");
        sb.append("trackId:").append(trackId).append(",");
        sb.append("trackName:").append(trackName);
        sb.append("]");
        return sb.toString();
    }

}
