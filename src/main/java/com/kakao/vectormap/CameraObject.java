/*
 * Describes one camera update as a type code plus the values that type uses; the static factories
 * fill unused values with null, -1 or NaN. Center and position moves carry one point, while
 * FitMapPoints carries a min and max point with padding and a minimum zoom instead.
 */
package com.kakao.vectormap;

final class CameraObject {
	static final int NewCenterPoint  = 0;
	static final int NewCameraPos    = 1;
	static final int NewCameraAngle  = 2;
	static final int ZoomTo          = 3;
	static final int ZoomIn          = 4;
	static final int ZoomOut         = 5;
	static final int Rotate          = 6;
	static final int Tilt            = 7;
	static final int FitMapPoints    = 8;

	final MapPoint mapPoint;
	final MapPoint minPoint;
	final MapPoint maxPoint;
	final int zoomLevel;
	final int padding;
	final double tilt;
	final double rotation;
	/**
	 * One of the constants above; it tells which other fields hold real values.
	 */
	final int type;

	CameraObject(MapPoint mapPoint, int zoomLevel, double tilt, double rotation, int type) {
		this.mapPoint = mapPoint;
		minPoint = null;
		maxPoint = null;
		this.zoomLevel = zoomLevel;
		padding = 0;
		this.tilt = tilt;
		this.rotation = rotation;
		this.type = type;
	}

	CameraObject(MapPoint minPoint, MapPoint maxPoint, int padding, int minZoomLevel, int type) {
		mapPoint = null;
		this.minPoint = minPoint;
		this.maxPoint = maxPoint;
		this.zoomLevel = minZoomLevel;
		this.padding = padding;
		tilt = Double.NaN;
		rotation = Double.NaN;
		this.type = type;
	}

	static CameraObject newCenterPoint(MapPoint mapPoint, int zoomLevel) {
		return new CameraObject(
				mapPoint,
				zoomLevel,
				Double.NaN,
				Double.NaN,
				NewCenterPoint
		);
	}

	static CameraObject newCameraPosition(MapPoint mapPoint, int zoomLevel, double tilt, double rotation) {
		// With neither angle given this falls back to a plain center move; otherwise a null point
		// yields NewCameraAngle and a non-null one NewCameraPos.
		if (Double.isNaN(tilt) && Double.isNaN(rotation)) {
			return new CameraObject(mapPoint, zoomLevel, Double.NaN, Double.NaN, NewCenterPoint);
		}
		return new CameraObject(
				mapPoint,
				zoomLevel,
				tilt,
				rotation,
				mapPoint == null ? NewCameraAngle : NewCameraPos
		);
	}

	static CameraObject zoomTo(int zoomLevel) {
		return new CameraObject(
				null,
				zoomLevel,
				Double.NaN,
				Double.NaN,
				ZoomTo
		);
	}

	static CameraObject zoomIn() {
		return new CameraObject(
				null,
				-1,
				Double.NaN,
				Double.NaN,
				ZoomIn
		);
	}

	static CameraObject zoomOut() {
		return new CameraObject(
				null,
				-1,
				Double.NaN,
				Double.NaN,
				ZoomOut
		);
	}

	static CameraObject rotate(double rotation) {
		return new CameraObject(
				null,
				-1,
				Double.NaN,
				rotation,
				Rotate
		);
	}

	static CameraObject tilt(double tilting) {
		return new CameraObject(
				null,
				-1,
				tilting,
				Double.NaN,
				Tilt
		);
	}

	static CameraObject fitMapPoints(MapPoint[] fitMapPoints, int padding, int minZoomLevel) {
		// Exactly two points are taken as min and max as given, with no reordering or coordinate
		// check.
		if (fitMapPoints.length == 2) {
			// min, max
			return new CameraObject(
					fitMapPoints[0],
					fitMapPoints[1],
					padding,
					minZoomLevel,
					FitMapPoints
			);
		}

		// Otherwise the WTM bounding box is built; points (1,5), (3,2), (2,4) give min (1,2) and
		// max (3,5). An empty array fails here at index 0, and one point gives min equal to max.
		double minX = fitMapPoints[0].getWtmX(), minY = fitMapPoints[0].getWtmY();
		double maxX = minX, maxY = minY;
		for (int i = 1; i < fitMapPoints.length; ++i) {
			double x = fitMapPoints[i].getWtmX();
			double y = fitMapPoints[i].getWtmY();
			minX = Math.min(x, minX);
			minY = Math.min(y, minY);
			maxX = Math.max(x, maxX);
			maxY = Math.max(y, maxY);
		}
		return new CameraObject(
				MapPoint.newMapPointByWTMCoord(minX, minY),
				MapPoint.newMapPointByWTMCoord(maxX, maxY),
				padding,
				minZoomLevel,
				FitMapPoints
		);
	}
}
