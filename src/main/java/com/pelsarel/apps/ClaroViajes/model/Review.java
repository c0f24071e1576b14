/*
 * Holds one review as Gson reads it, mapping snake_case JSON keys onto public fields; id has no
 * annotation, so Gson matches it by the field name itself.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Review implements Serializable {

    @SerializedName("published_date")
    public String date;
    @SerializedName("rating")
    public String rating;
    @SerializedName("text")
    public String text;
    @SerializedName("rating_image")
    public String ratingImageUrl;
    @SerializedName("title")
    public String title;
    public int id;
}
