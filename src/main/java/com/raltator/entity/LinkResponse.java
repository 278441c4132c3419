/*
 * Gson model holding the single exposed "link" field of a JSON response, readable through a getter
 * only.
 */
package com.raltator.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkResponse {

    @Expose
    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }
}
