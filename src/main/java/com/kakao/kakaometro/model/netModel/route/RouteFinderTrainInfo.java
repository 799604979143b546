/*
 * Line id and name, end station name and id, running type, and first- and last-train flags.
 */
package com.kakao.kakaometro.model.netModel.route;

public class RouteFinderTrainInfo {

    public String line_id;

    public String line_name;

    public String end_station_name;

    public String end_station_id;

    public String train_running_type;

    public boolean last_train;

    public boolean first_train;
}
