/*
 * Holds five string lists that Gson fills, each bound by @SerializedName to a two-digit JSON key
 * instead of the field name; a key missing from the JSON leaves its list null.
 */
package com.kakao.kakaometro.model.netModel.backup;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Favorite {

    @SerializedName("01")
    public ArrayList<String> ses;

    @SerializedName("21")
    public ArrayList<String> pss;

    @SerializedName("22")
    public ArrayList<String> dgs;

    @SerializedName("24")
    public ArrayList<String> kjs;

    @SerializedName("25")
    public ArrayList<String> djs;
}
