/*
 * Translates between the Java map enums and the native engine's predefined names and numeric
 * codes. Layer and POI type names come from MapEngineController using each enum's getValue(). The
 * reverse lookup turns a POI name into a native int, then back into a MapPOIType through a chain
 * of comparisons. The class has only static methods and holds no state.
 */
package com.kakao.maps;

public final class PredefinedName {


    /**
     * Asks the engine for the predefined string of the layer type's numeric value; a null
     * layerType throws NullPointerException before the engine is reached.
     */
    public static String getMapLayerType(MapLayerType layerType) {
        return MapEngineController.getPredefinedLayerTypeString( layerType.getValue() );
    }

    /**
     * Same lookup as for layers, but for POI types, keyed by the enum's numeric value.
     */
    public static String getPOIType(MapPOIType type) {
        return MapEngineController.getPredefinedPoiTypeString( type.getValue() );
    }

    /**
     * Reverse mapping: the engine gives the numeric code for the name and getEnum converts it, so
     * a code that matches no enum value ends in IllegalArgumentException.
     */
    public static MapPOIType getPOIType(String type) {
        int nativeType = MapEngineController.getPOIType( type );
        MapPOIType enumType = getEnum(nativeType);
        return enumType;
    }

    /**
     * Compares the code with each constant's getValue() in turn and returns the first match, so if
     * two constants shared a value the earlier branch would win. A code matching none of the
     * listed constants throws IllegalArgumentException. Adding a MapPOIType constant needs a new
     * branch here, or its code will throw.
     */
    private static MapPOIType getEnum(int nativeType) {
        MapPOIType type;

        if(nativeType == MapPOIType.Unknown.getValue()) {
            type = MapPOIType.Unknown;
        }
        else if(nativeType == MapPOIType.CurrentPositionMarker.getValue()) {
            type = MapPOIType.CurrentPositionMarker;
        }
        else if(nativeType == MapPOIType.HighlightMarker.getValue()) {
            type = MapPOIType.HighlightMarker;
        }
        else if(nativeType == MapPOIType.SearchMarker.getValue()) {
            type = MapPOIType.SearchMarker;
        }
        else if(nativeType == MapPOIType.CCTV.getValue()) {
            type = MapPOIType.CCTV;
        }
        else if(nativeType == MapPOIType.BusStopMarker.getValue()) {
            type = MapPOIType.BusStopMarker;
        }
        else if(nativeType == MapPOIType.Accident.getValue()) {
            type = MapPOIType.Accident;
        }
        else if(nativeType == MapPOIType.RoutePoint.getValue()) {
            type = MapPOIType.RoutePoint;
        }
        else if(nativeType == MapPOIType.FavoritePlace.getValue()) {
            type = MapPOIType.FavoritePlace;
        }
        else if(nativeType == MapPOIType.Address.getValue()) {
            type = MapPOIType.Address;
        }
        else if(nativeType == MapPOIType.BusStop.getValue()) {
            type = MapPOIType.BusStop;
        }
        else if(nativeType == MapPOIType.SubwaySymbol.getValue()) {
            type = MapPOIType.SubwaySymbol;
        }
        else if(nativeType == MapPOIType.SubwayEntrance.getValue()) {
            type = MapPOIType.SubwayEntrance;
        }
        else if(nativeType == MapPOIType.Platform.getValue()) {
            type = MapPOIType.Platform;
        }
        else if(nativeType == MapPOIType.Land.getValue()) {
            type = MapPOIType.Land;
        }
        else if(nativeType == MapPOIType.Bicycle.getValue()) {
            type = MapPOIType.Bicycle;
        }
        else if(nativeType == MapPOIType.Landmark.getValue()) {
            type = MapPOIType.Landmark;
        }
        else if(nativeType == MapPOIType.Place.getValue()) {
            type = MapPOIType.Place;
        }
        else if(nativeType == MapPOIType.Climb.getValue()) {
            type = MapPOIType.Climb;
        }
        else if(nativeType == MapPOIType.Sub.getValue()) {
            type = MapPOIType.Sub;
        }
        else if(nativeType == MapPOIType.Dong.getValue()) {
            type = MapPOIType.Dong;
        }
        else if(nativeType == MapPOIType.RoadNumber.getValue()) {
            type = MapPOIType.RoadNumber;
        }
        else if(nativeType == MapPOIType.District.getValue()) {
            type = MapPOIType.District;
        }
        else if(nativeType == MapPOIType.AddrMap.getValue()) {
            type = MapPOIType.AddrMap;
        }
        else if(nativeType == MapPOIType.Background.getValue()) {
            type = MapPOIType.Background;
        }
        else if(nativeType == MapPOIType.NumType.getValue()) {
            type = MapPOIType.NumType;
        }
        else
            throw new IllegalArgumentException("No Enum specified for this value");
        return type;
    }
}
