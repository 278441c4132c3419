/*
 * Gson model for one stream entry, mapping JSON "ext" to extension and "url" to url; both have
 * getters only and stay null when absent from the JSON.
 */
package com.raltator.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamFormat {

    @Expose
    @SerializedName("ext")
    private String extension;

    @Expose
    @SerializedName("url")
    private String url;

    public String getExtension() {
        return extension;
    }

    public String getUrl() {
        return url;
    }
}
