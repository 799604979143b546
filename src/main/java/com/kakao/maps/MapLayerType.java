/*
 * Lists the engine's map layer kinds, each carrying a fixed int code from 0 to 23 in declaration
 * order, which getValue exposes.
 */
package com.kakao.maps;

enum MapLayerType {
    Unknown_Layer(0),
    TerrainLayer(1),
    PoiLayer(2),
    CctvLayer(3),
    AccidentLayer(4),
    TempNdmBuildingLayer(5),
    TempNdmBuildingEdgeLayer(6),
    Ndm2dBuildingLayer(7),
    Ndm2dBuildingEdgeLayer(8),
    NdmBuildingLayer(9),
    NdmBuildingEdgeLayer(10),
    TextureBuildingLayer(11),
    TrafficLineLayer(12),
    HillShadingLayer(13),
    BicycleLineLayer(14),
    LandRegisterLayer(15),
    RoadviewLineLayer(16),
    DefaultBilboardGuiLayer(17),
    CustomBilboardGuiLayer(18),
    RouteLayer(19),
    DefaultGuiLayer(20),
    CustomGuiLayer(21),
    GeometryBackgroundLayer(22),
    TextureBackgroundLayer(23);

    /**
     * The code is stored explicitly instead of taken from ordinal(), so reordering constants would
     * not change it, but new entries need a code that is not already used.
     */
    private final int value;

    private MapLayerType ( int value){
        this.value = value;
    }

    int getValue(){
        return value;
    }
}
