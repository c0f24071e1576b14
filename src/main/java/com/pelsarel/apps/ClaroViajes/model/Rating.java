/*
 * Holds five string values under the JSON keys "1" to "5", which Gson fills through the
 * SerializedName annotations. Each key has one plain getter and setter pair, and the values stay
 * strings, so any numeric use has to parse them.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure.
 */
public class Rating implements Serializable {
    @SerializedName("1")
    private String ratedOne;

    @SerializedName("2")
    private String ratedTwo;

    @SerializedName("3")
    private String ratedThree;

    @SerializedName("4")
    private String ratedFour;

    @SerializedName("5")
    private String ratedFive;

    public String getRatedOne() {
        return ratedOne;
    }

    public void setRatedOne(String ratedOne) {
        this.ratedOne = ratedOne;
    }

    public String getRatedTwo() {
        return ratedTwo;
    }

    public void setRatedTwo(String ratedTwo) {
        this.ratedTwo = ratedTwo;
    }

    public String getRatedThree() {
        return ratedThree;
    }

    public void setRatedThree(String ratedThree) {
        this.ratedThree = ratedThree;
    }

    public String getRatedFour() {
        return ratedFour;
    }

    public void setRatedFour(String ratedFour) {
        this.ratedFour = ratedFour;
    }

    public String getRatedFive() {
        return ratedFive;
    }

    public void setRatedFive(String ratedFive) {
        this.ratedFive = ratedFive;
    }
}
