/*
 * Immutable camera state, a point plus zoom, tilt and rotation, built either from WTM coordinates
 * or through Builder.
 */
package com.kakao.vectormap;

public final class CameraPosition {
	public final MapPoint mapPoint;
	public final int zoomLevel;
	public final double tilt;
	public final double rotation;

	CameraPosition(double wtmX, double wtmY, int zoomLevel, double tilt, double rotation) {
		mapPoint = MapPoint.newMapPointByWTMCoord(wtmX, wtmY);
		this.zoomLevel = zoomLevel;
		this.tilt = tilt;
		this.rotation = rotation;
	}

	CameraPosition(MapPoint mapPoint, int zoomLevel, double tilt, double rotation) {
		this.mapPoint = mapPoint;
		this.zoomLevel = zoomLevel;
		this.tilt = tilt;
		this.rotation = rotation;
	}

	public static class Builder {
		MapPoint mapPoint;
		int zoomLevel;
		double tilt;
		double rotation;

		/**
		 * Defaults are zoom -1 and NaN angles, the same NaN that CameraObject.newCameraPosition
		 * tests for in its angles.
		 */
		public Builder() {
			mapPoint = null;
			zoomLevel = -1;
			tilt = Double.NaN;
			rotation = Double.NaN;
		}

		public Builder(final MapPoint mapPoint) {
			this.mapPoint = mapPoint;
			zoomLevel = -1;
			tilt = Double.NaN;
			rotation = Double.NaN;
		}

		/**
		 * Leaves any zoom set earlier untouched.
		 */
		public Builder setMapPoint(MapPoint mapPoint) {
			this.mapPoint = mapPoint;
			return this;
		}

		public Builder setMapPoint(MapPoint mapPoint, int zoomLevel) {
			this.mapPoint = mapPoint;
			this.zoomLevel = zoomLevel;
			return this;
		}

		public Builder setTiltAngle(double tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder setRotationAngle(double rotation) {
			this.rotation = rotation;
			return this;
		}

		/**
		 * No validation happens, so a null point or the default -1 zoom reaches the result as is.
		 */
		public CameraPosition build() {
			return new CameraPosition(this.mapPoint, this.zoomLevel, this.tilt, this.rotation);
		}
	}
}
