/*
 * Registers an asset from options; GuiImage writes the returned id as assetId unless null.
 */
package com.kakao.maps;

interface IAssetController {

    String addToAsset(AssetOptions option);
}
