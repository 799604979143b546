/*
 * Holds a list of station strings.
 */
package com.kakao.kakaometro.model.netModel.location;

import java.util.ArrayList;

public class NowStationResult {

    public ArrayList<String> stations;
}
