package com.kakao.kakaometro.model.netModel.backup;

import java.util.ArrayList;

import x2.c_2;

/**
 * Holds five string lists, each tagged with a two-digit key.
 */
public class Favorite {

    @c_2("01")
    public ArrayList<String> ses;

    @c_2("21")
    public ArrayList<String> pss;

    @c_2("22")
    public ArrayList<String> dgs;

    @c_2("24")
    public ArrayList<String> kjs;

    @c_2("25")
    public ArrayList<String> djs;
}
