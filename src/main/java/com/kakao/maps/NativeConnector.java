/*
 * Receives map events from native code and passes each one, unchanged, to the mediator's internal
 * API accessor, after it checks that the mediator and the accessor are present. When that check
 * fails, the event is dropped. It also starts the native side by handing it the mediator's module
 * handle. On request it decodes bitmaps from app resources or assets, and it returns null when the
 * check fails or decoding produces nothing.
 */
package com.kakao.maps;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class NativeConnector implements INativeConnector
{
    //====================================================
    // F I E L D S
    //====================================================
    // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    private IMediator mapsMediator;
    // +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    public native void initializeConnector(long intptr);    

    /**
     * Keeps the mediator through the IMediator interface; a null argument is accepted here and
     * turns every later callback into a no-op through validateMediator.
     */
    public NativeConnector(MapsMediator mapsMediator)
    {        
        this.mapsMediator = mapsMediator;
    }
    
    /**
     * Reads the module handle at call time, so it must run after setAppModuleHandle on the
     * mediator.
     */
    public void initialize() {
    	initializeConnector(mapsMediator.getAppModuleHandle());
    }
    
    /**
     * True only when both the mediator and its accessor are non-null; every callback and bitmap
     * method checks this before using them.
     */
    private boolean validateMediator()
    {
        boolean valid = false;
        
        if (mapsMediator != null && mapsMediator.getInternalAPIAccessor() != null) 
        {
            valid = true;
        }
        
        return valid;
    }
    
	/**
	 * Like the other callbacks below, this forwards every argument as given, including the raw
	 * clickType int, and silently does nothing when validateMediator fails.
	 */
	@Override
    public void onRenderViewClicked(String viewName, int clickType, int x, int y) {
        if (validateMediator())
        {
			mapsMediator.getInternalAPIAccessor().onRenderViewClicked(viewName, clickType, x, y);
	    }
    }
    
    @Override
    public void onPOIClicked(String viewName, String poiType, int poiTag, String poiId, double x, double y, int clickType) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onPOIClicked(viewName, poiType, poiTag, poiId, x, y, clickType);
        }
    }
    
    @Override
    public void onMapObjectClicked(String viewName, String type, String id, int clickType,double x,double y) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onMapObjectClicked(viewName, type,id,clickType,x,y);
        }
    }
    
    /**
     * moveBy is forwarded as a plain int, not as a MoveBy value.
     */
    @Override
    public void onCameraMoveStart(String viewName, int moveBy)
    {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onCameraMoveStart(viewName, moveBy);
        }        
    }

    @Override
    public void onCameraMoveEnd(String viewName, int moveBy) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onCameraMoveEnd(viewName, moveBy);
        }
    }
    
    @Override
    public void onFocusChanged(String viewName, boolean isFocused, double x, double y) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onFocusChanged(viewName, isFocused, x, y);
        }
    }
    
    /**
     * Passes the jsons and images lists on as the same raw ArrayList objects, with no copy and no
     * element check.
     */
    @Override
	public void onRoadviewRequestResultReceived(String viewName,String panoId,ArrayList jsons,ArrayList images, int x,int y){
    	if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onRoadviewRequestResultReceived(viewName, panoId, jsons,images, x, y);
        }
	}
    
    @Override
    public void onRoadviewNoResultReceived(String viewName) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onRoadviewNoResultReceived(viewName);
        }
    }
    
    @Override
    public void onRoadviewRequestFailed(String viewName) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onRoadviewRequestFailed(viewName);
        }
    }
    
    @Override
    public void onStoreviewRequestResultReceived(String viewName,String panoId,String address, String activeSpotId,String directionSpotId,ArrayList spots, int x,int y){
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onStoreviewRequestResultReceived(viewName, panoId, address, activeSpotId,directionSpotId,spots, x, y);
        }
    }
    
    @Override
    public void onStoreviewNoResultReceived(String viewName) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onStoreviewNoResultReceived(viewName);
        }
    }
    
    @Override
    public void onStoreviewRequestFailed(String viewName) {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onStoreviewRequestFailed(viewName);
        }
    }
    
    @Override
    public void onLineBuilt(String viewName, int[] lineIds)
    {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onLineBuilt(viewName, lineIds);
        }        
    }
    
    @Override
    public void onGuiEvent(String viewName, String type, String id, int clickType)
    {
        if (validateMediator())
        {
            mapsMediator.getInternalAPIAccessor().onGuiEvent(viewName, type, id, clickType);
        }        
    }
    
    /**
     * Decodes a resource id with the mediator's context; it returns null when validation fails,
     * and BitmapFactory also returns null for data it cannot decode.
     */
    public Bitmap getBitmap(int resourceId) {

		if (validateMediator()) {
			return getBitmapFromResource(mapsMediator.getContext(), resourceId);
		} else {
			return null;
		}
	}
    
    public Bitmap getBitmap(String assetPath) {

		if (validateMediator()) {
			return getBitmapFromAsset(mapsMediator.getContext(), assetPath);
		} else {
			return null;
		}
	}

	/**
	 * Opens the asset by a path relative to the assets folder; try-with-resources closes the
	 * stream even when decoding fails, and an IOException such as a missing file is logged and
	 * yields null.
	 */
	private Bitmap getBitmapFromAsset(Context ctx, String strName) {
		AssetManager assetManager = ctx.getAssets();
		Bitmap bitmap = null;

		try (InputStream is = assetManager.open(strName)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();			
		}

		return bitmap;
	}

	private Bitmap getBitmapFromResource(Context ctx, int resourceId) {
		return BitmapFactory.decodeResource(ctx.getResources(), resourceId);
	}
}
