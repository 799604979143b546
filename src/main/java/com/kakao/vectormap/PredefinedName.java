/*
 * Translates between the PoiType enum and the native map engine's identifiers in both directions.
 * For an enum, it asks MapEngineController for the string of the enum's int value. For a string,
 * it asks for the int, then turns that int back into a constant by comparing it against each
 * constant's getValue() in turn.
 */
package com.kakao.vectormap;

final class PredefinedName {

    // For mapping enum
    public static String getPOIType(PoiType poiType) {
        // Only poiType.getValue() crosses to the engine, so a null poiType throws
        // NullPointerException here.
        return MapEngineController.getPredefinedPoiTypeString(poiType.getValue());
    }

    // For mapping string
    public static PoiType getPOIType(String type) {
        // The engine's int is handed to getEnum, so a string the engine maps to an int matching no
        // constant ends in IllegalArgumentException rather than a null or Unknown result.
        int intVal = MapEngineController.getPOIType(type);
        return getEnum(intVal);
    }

    // For mapping enum
    private static PoiType getEnum(int intVal) {
        // Comparisons run in a fixed order and the first constant whose value equals intVal wins,
        // so if two constants shared a value the earlier one would always be returned; any value
        // matching none reaches the final throw.
        if (intVal == PoiType.Unknown.getValue())
            return PoiType.Unknown;
        else if (intVal == PoiType.CurrentPositionMarker.getValue())
            return PoiType.CurrentPositionMarker;
        else if (intVal == PoiType.HighlightMarker.getValue())
            return PoiType.HighlightMarker;
        else if (intVal == PoiType.SearchMarker.getValue())
            return PoiType.SearchMarker;
        else if (intVal == PoiType.CCTV.getValue())
            return PoiType.CCTV;
        else if (intVal == PoiType.BusStopMarker.getValue())
            return PoiType.BusStopMarker;
        else if (intVal == PoiType.Accident.getValue())
            return PoiType.Accident;
        else if (intVal == PoiType.RoutePoint.getValue())
            return PoiType.RoutePoint;
        else if (intVal == PoiType.FavoritePlace.getValue())
            return PoiType.FavoritePlace;
        else if (intVal == PoiType.Address.getValue())
            return PoiType.Address;
        else if (intVal == PoiType.BusStop.getValue())
            return PoiType.BusStop;
        else if (intVal == PoiType.SubwaySymbol.getValue())
            return PoiType.SubwaySymbol;
        else if (intVal == PoiType.SubwayEntrance.getValue())
            return PoiType.SubwayEntrance;
        else if (intVal == PoiType.Platform.getValue())
            return PoiType.Platform;
        else if (intVal == PoiType.Land.getValue())
            return PoiType.Land;
        else if (intVal == PoiType.Bicycle.getValue())
            return PoiType.Bicycle;
        else if (intVal == PoiType.Landmark.getValue())
            return PoiType.Landmark;
        else if (intVal == PoiType.Place.getValue())
            return PoiType.Place;
        else if (intVal == PoiType.Climb.getValue())
            return PoiType.Climb;
        else if (intVal == PoiType.Sub.getValue())
            return PoiType.Sub;
        else if (intVal == PoiType.Dong.getValue())
            return PoiType.Dong;
        else if (intVal == PoiType.RoadNumber.getValue())
            return PoiType.RoadNumber;
        else if (intVal == PoiType.District.getValue())
            return PoiType.District;
        else if (intVal == PoiType.AddrMap.getValue())
            return PoiType.AddrMap;
        else if (intVal == PoiType.Background.getValue())
            return PoiType.Background;
        else if (intVal == PoiType.NumType.getValue())
            return PoiType.NumType;
        else
            throw new IllegalArgumentException("No Enum specified for this value");
    }
}
