/*
 * Converts positions between WGS84 longitude/latitude, WTM transverse Mercator metres, and WCong,
 * which the code treats as WTM scaled by 2.5. It also has a datum-shift path to a second ellipsoid
 * whose type is labelled Bessel. Each instance carries x, y, z and a type. The no-argument toX
 * methods rewrite the instance in place; the toX(MapCoord) forms copy this into the target and
 * convert the target instead. The projection and datum conversions stage values in the
 * per-instance scratch buffer mInternal: setInternal loads it, a projection or datum routine
 * overwrites it, changeXY swaps the axis order, and setFromInternal writes it back. Datum routines
 * read the m_ fields, so setParameter must run before them.
 */
package com.kakao.maps;

/**코오디넷 바꿔주는 놈*/
public final class MapCoord {
        /**
         * Semi-major axis in metres, used with FB for the Bessel-typed conversions; GPToCTR and
         * CTRToGP derive the semi-minor axis as a * (1 - f).
         */
        private static final double AB = 6377397.155;
        /**
         * Semi-major axis in metres used for every WGS84 and TM step, paired with FW as the
         * flattening.
         */
        private static final double AW = 6378137;
        private static final double FB = 0.003342773179;
        private static final double FW = 0.003352810664;
        private static final double OKGTM = 0.9999;
        private static final double OKKTM = 1.0;
        private static final double OKUTM = 0.9996;

    /**
     * Seven datum-shift inputs for setParameter: three translations, three rotations in arc
     * seconds, and a scale in parts per million.
     */
    private static final double TX = 115.8;
    private static final double TY = -474.99;
    private static final double TZ = -674.11;
    private static final double TOMEGA = 1.16;
    private static final double TPHI = -2.31;
    private static final double TKAPPA = -1.63;
    private static final double TS = -6.43;

    /**
     * Stored into m_imode; the value 1.0 makes WGPToGP and GPToWGP take the
     * transMolod/inverseMolod branch instead of the Bursa one.
     */
    private static final double TMODE = 1.0;

    /**
     * Passed as x0 to GPToTM and TMToGP and added to the northing, so the projection origin maps
     * to northing 500000.
     */
    private static final double X0 = 500000.0;
            /**
             * Passed as y0 and used as the false easting, so the origin meridian maps to easting
             * 200000.
             */
            private static final double Y0 = 200000.0;
            private static final double X1 = 600000.0;
            private static final double Y1 = 400000.0;
            private static final double Ux0 = 0.0;
            private static final double Uy0 = 500000.0;
            private static String _encKey = "yeKmuaDeliboM";
        /**
         * Latitude and longitude of the TM origin in degrees; WCong conversions use the same 38
         * and 127 as literals.
         */
        public static final double BASE_TM_LAT = 38;
            public static final double BASE_TM_LON = 127;


/**
 * Shared instances, so any caller that mutates one changes it for every other user.
 */
public static final MapCoord ZERO = new MapCoord(0, 0);
            /**
             * -10000000 in both x and y is the sentinel that isUndefined tests for.
             */
            public static final MapCoord UNDEFINED = new MapCoord(-10000000, -10000000);
            public static final MapCoord WCONG_UNDEFINED = new MapCoord(-10000000, -10000000, MapCoordConstants
          .MapCoordType.WCong);

public static final MapCoord WGS84_UNDEFINED = new MapCoord(-10000000, -10000000, MapCoordConstants.MapCoordType
      .WGS84);

/**
 * Type tag that decides which branch each toX method takes; convertType and the toX methods
 * rewrite it after converting.
 */
protected MapCoordConstants.MapCoordType _type = MapCoordConstants.MAP_MAIN_COORD_TYPE;

        protected double _x = 0;

        protected double _y = 0;

        protected double _z = 0;

        /**
         * Scratch buffer reused by every projection and datum step on this instance; its contents
         * are only meaningful between a setInternal call and the matching setFromInternal.
         */
        private MapCoord.InternalCoord mInternal;

    /**
     * Holds intermediate triples: geodetic stages keep latitude in x and longitude in y, TM stages
     * keep northing in x and easting in y, and datum stages keep Earth-centred cartesian x, y, z.
     */
    class InternalCoord {
        double x = 0;
        double y = 0;
        double z = 0;
    }

    /**
     * Starts at the undefined sentinel in all three axes; datum fields keep their default of zero,
     * so skipping initValues here has no effect.
     */
    public MapCoord() {
        this._x = -10000000;
        this._y = -10000000;
        this._z = -10000000;

        this.mInternal = new MapCoord.InternalCoord();
    }

    /**
     * z starts at 0 and the type stays MAP_MAIN_COORD_TYPE.
     */
    public MapCoord(double x, double y) {
        this._x = x;
        this._y = y;
        this._z = 0;

        this.mInternal = new MapCoord.InternalCoord();

        this.initValues();
    }

    public MapCoord(double x, double y, MapCoordConstants.MapCoordType type) {
        this._x = x;
        this._y = y;
        this._z = 0;
        this._type = type;

        this.mInternal = new MapCoord.InternalCoord();

        this.initValues();
    }

    /**
     * Leaves x, y and z at 0, so the result is not undefined.
     */
    public MapCoord(MapCoordConstants.MapCoordType type) {
        this._type = type;

        this.mInternal = new MapCoord.InternalCoord();

        this.initValues();
    }

    public MapCoordConstants.MapCoordType getType() {
        return this._type;
    }

    public double getX() {
        return this._x;
    }

    public double getY() {
        return this._y;
    }

    public double getZ() {
        return this._z;
    }

    public void setType(MapCoordConstants.MapCoordType value) {
        this._type = value;
    }

    public void setX(double value) {
        this._x = value;
    }

    public void setY(double value) {
        this._y = value;
    }

    public void setZ(double value) {
        this._z = value;
    }

    /**
     * Compares type, x and y with ==, ignoring z; NaN never matches itself, while 0.0 and -0.0 do
     * match.
     */
    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof MapCoord) {
            MapCoord that = (MapCoord) other;
            return this.getType() == that.getType()
                    && this.getX() == that.getX()
                    && this.getY() == that.getY();
        } else {
            return false;
        }
    }

    /**
     * Truncates a weighted sum of x and y and adds the type value times 41, so equal coordinates
     * hash alike; for example, x=10 and y=20 give 1414.31+228.2=1642.51, which truncates to 1642
     * before the type term.
     */
    @Override
    public int hashCode() {
        return ((int) (this._x * 141.431 + this._y * 11.41))
                + this._type.getValue() * 41;
    }

    /**
     * Checks only x and y against the sentinel; the type and z are not consulted.
     */
    public boolean isUndefined() {
        return this._x == -10000000 && this._y == -10000000;
    }

    /**
     * Converts in place through the no-argument methods; Bessel and any other target fall through
     * with no change and no log.
     */
    public void convertType(MapCoordConstants.MapCoordType type) {
        switch (type) {
        case WGS84:
            toWgs();
            break;
        case WCong:
            toWcong();
            break;
        case WTM:
            toWTM();
            break;
        default:
                break;
        }
    }

    /**
     * Leaves this untouched and converts a copy in newCoord, using this instance's scratch buffer
     * for the arithmetic.
     */
    public MapCoord toWgs(MapCoord newCoord) {

        if (newCoord == null) {
            return null;
        }

        // Copying first means newCoord already holds the source values and type when the early
        // return below fires.
        newCoord.copyFrom(this);

        if (this._type == MapCoordConstants.MapCoordType.WGS84) {
            return newCoord;
        }

        // Returns the shared WGS84_UNDEFINED instance, not newCoord, though newCoord has already
        // been overwritten with the copy.
        if (this.isUndefined()) {
            return WGS84_UNDEFINED;
        }

        switch (this._type) {
        case WCong:
            this.convertWCongToWGS(newCoord);
            break;

        case WTM:
            this.convertWTMToWGS(newCoord,  BASE_TM_LON, BASE_TM_LAT );
            break;
            default:
                // An unsupported source type is only logged, so the caller gets back an
                // unconverted copy with its original type.
                this.error( MapCoordConstants.MapCoordType.WGS84.getValue() );
                break;
        }

        return newCoord;
    }

    /**
     * Mutates this instance and returns it, so every other reference to it sees the new values.
     */
    public MapCoord toWgs() {

        if (this._type == MapCoordConstants.MapCoordType.WGS84) {
            return this;
        }

        if (this.isUndefined()) {
            return WGS84_UNDEFINED;
        }

        switch (this._type) {
        case WCong:
            this.convertWCongToWGS(this);
            break;
        case WTM:
            this.convertWTMToWGS(this,BASE_TM_LON, BASE_TM_LAT );
            break;
            default:
                this.error( MapCoordConstants.MapCoordType.WGS84.getValue() );
                break;
        }

        return this;
    }

    public MapCoord toWcong(MapCoord newCoord) {

        if (newCoord == null) {
            return null;
        }

        // Same copy-then-convert pattern as toWgs(MapCoord); this keeps its own values and type.
        newCoord.copyFrom(this);

        if (this._type == MapCoordConstants.MapCoordType.WCong) {
            return newCoord;
        }

        if (this.isUndefined()) {
            return WCONG_UNDEFINED;
        }

        switch (this._type) {
        case WGS84:
            this.convertWGSToWCong(newCoord);
            break;
        case WTM:
            // Uses the linear 2.5 scale rather than a round trip through WGS84, which is valid
            // because WCong is built from the same 38/127 TM projection.
            this.convertWTMtoWCong2(newCoord);
            break;
            default:
                this.error( MapCoordConstants.MapCoordType.WCong.getValue() );
                break;
        }

        return newCoord;
    }

    public MapCoord toWcong() {

        if (this._type == MapCoordConstants.MapCoordType.WCong) {
            return this;
        }

        if (this.isUndefined()) {
            return WCONG_UNDEFINED;
        }

        switch (this._type) {
        case WGS84:
            this.convertWGSToWCong(this);
            break;
        case WTM:
            this.convertWTMtoWCong2(this);
            break;
            default:
                this.error( MapCoordConstants.MapCoordType.WCong.getValue() );
                break;
        }

        return this;
    }

    /**
     * Converts a copy held in newCoord; WGS84 input is projected around BASE_TM_LAT/BASE_TM_LON.
     */
    public MapCoord toWTM(MapCoord newCoord) {
        if (newCoord == null) {
            return null;
        }

        newCoord.copyFrom(this);

        if (this._type == MapCoordConstants.MapCoordType.WTM) {
            return newCoord;
        }

        if (this.isUndefined()) {
            return WCONG_UNDEFINED;
        }

        switch (this._type) {
        case WGS84:
            this.convertWGSToWTM(newCoord, BASE_TM_LON, BASE_TM_LAT );
            break;
        case WCong:
            this.convertWCongToWTM2(newCoord);
                break;
            default:
                this.error( MapCoordConstants.MapCoordType.WTM.getValue() );
                break;
        }

        return newCoord;
    }

    public MapCoord toWTM() {
        if (this._type == MapCoordConstants.MapCoordType.WTM) {
            return this;
        }

        if (this.isUndefined()) {
            return WCONG_UNDEFINED;
        }

        switch (this._type) {
        case WGS84:
            this.convertWGSToWTM(this, BASE_TM_LON, BASE_TM_LAT );
            break;
        case WCong:
            this.convertWCongToWTM2(this);
            break;
            default:
                this.error( MapCoordConstants.MapCoordType.WTM.getValue() );
                break;
        }

        return this;
    }

    /**
     * Adds x and y only; the result drops z and takes the default type whatever the operand types
     * are.
     */
    public MapCoord addCoord(MapCoord coord) {
        return new MapCoord(this._x + coord.getX(), this._y + coord.getY());
    }


    /**
     * Divides by 2.5 without rounding; for example, WCong (500000, 1250000) becomes WTM (200000,
     * 500000).
     */
    void convertWCongToWTM2(MapCoord coord) {

        coord.setX(coord.getX() * 0.4);
        coord.setY(coord.getY() * 0.4);
        coord.setType(MapCoordConstants.MapCoordType.WTM);

    }


    /**
     * Inverse of convertWCongToWTM2 with no rounding, unlike convertWGSToWCong, which rounds to
     * whole units.
     */
    void convertWTMtoWCong2(MapCoord coord) {

        coord.setX(coord.getX() * 2.5);
        coord.setY(coord.getY() * 2.5);
        coord.setType(MapCoordConstants.MapCoordType.WCong);

    }

    /**
     * Feeds latitude from y and longitude from x into GPToTM with scale factor 1.0. The swap
     * afterwards turns the (northing, easting) result into x=easting and y=northing. z passes
     * through untouched, because GPToTM writes only x and y.
     */
    void convertWGSToWTM(MapCoord coord, double tmBaseLon, double tmBaseLat) {
        this.setInternal(coord);
        this.GPToTM(mInternal.y, mInternal.x, AW, FW, X0, Y0, 1.0, tmBaseLat,
                tmBaseLon);
        coord.setType(MapCoordConstants.MapCoordType.WTM);
        this.changeXY(this.mInternal);
        this.setFromInternal(coord);
    }

    /**
     * setParameter must come first because transMolod reads the m_ fields. initValues resets them
     * afterwards so a later call cannot reuse the shift. CTRToGP sets only x and y, so the z
     * copied back is the shifted cartesian z.
     */
    void convertWGSToBessel(MapCoord coord) {
        this.setParameter(TX, TY, TZ, TOMEGA, TPHI, TKAPPA, TS, TMODE);
        this.setInternal(coord);
        this.WGPToGP(mInternal.y, mInternal.x, 0.0, AB, FB);
        coord.setType(MapCoordConstants.MapCoordType.Bessel);
        this.initValues();
        this.changeXY(this.mInternal);
        this.setFromInternal(coord);
    }


    /**
     * Reverse of convertWGSToBessel on the same ellipsoid and parameters, with inverseMolod
     * undoing the shift before re-projecting onto the WGS84 ellipsoid.
     */
    void convertBesselToWGS(MapCoord coord) {
        this.setParameter(TX, TY, TZ, TOMEGA, TPHI, TKAPPA, TS, TMODE);
        this.setInternal(coord);
        this.GPToWGP(mInternal.y, mInternal.x, 0.0, AB, FB);
        coord.setType(MapCoordConstants.MapCoordType.WGS84);
        this.initValues();
        this.changeXY(this.mInternal);
        this.setFromInternal(coord);
    }

    /**
     * Unscales by 2.5 to get WTM metres, then inverts the projection around latitude 38 and
     * longitude 127. For example, WCong (500000, 1250000) becomes TM (200000, 500000), and TMToGP
     * returns latitude 38 and longitude 127.
     */
    void convertWCongToWGS(MapCoord coord) {
        this.setInternal(coord);
        mInternal.x = mInternal.x / 2.5;
        mInternal.y = mInternal.y / 2.5;
        this.TMToGP(mInternal.y, mInternal.x, AW, FW, X0, Y0, 1.0, 38, 127);
        coord.setType(MapCoordConstants.MapCoordType.WGS84);
        this.changeXY(this.mInternal);
        this.setFromInternal(coord);
    }


    /**
     * Projects with the same origin as WTM, then scales by 2.5. Math.round returns a long, so the
     * stored values are whole numbers; for example, an easting of 200000.3 gives 500000.75, which
     * rounds to 500001.
     */
    void convertWGSToWCong(MapCoord coord) {
        this.setInternal(coord);
        this.GPToTM(mInternal.y, mInternal.x, AW, FW, X0, Y0, 1.0, 38, 127);
        this.changeXY(this.mInternal);

        mInternal.x = Math.round(mInternal.x * 2.5 );
        mInternal.y = Math.round(mInternal.y * 2.5 );

        coord.setType(MapCoordConstants.MapCoordType.WCong);
        this.setFromInternal(coord);
    }

    /**
     * A non-positive longitude replaces both origin values with 127/38. Going through WGS84 lets
     * the target WTM origin differ from the fixed origin WCong uses.
     */
    void convertWCongToWTM(MapCoord coord, double tmBaseLon, double tmBaseLat) {
        if (tmBaseLon <= 0) {
            tmBaseLon = 127;
            tmBaseLat = 38;
        }
        this.setInternal(coord);
        this.convertWCongToWGS(coord);
        this.convertWGSToWTM(coord, tmBaseLon, tmBaseLat);
    }


    /**
     * Same defaulting as convertWCongToWTM; the WTM input is unprojected with the given origin
     * before being reprojected onto WCong's fixed 38/127 origin.
     */
    void convertWTMToWCong(MapCoord coord, double tmBaseLon, double tmBaseLat) {
        if (tmBaseLon <= 0) {
            tmBaseLon = 127;
            tmBaseLat = 38;
        }
        this.setInternal(coord);
        this.convertWTMToWGS(coord, tmBaseLon, tmBaseLat);
        this.convertWGSToWCong(coord);
    }


    /**
     * TMToGP takes the northing from y and the easting from x and returns latitude in x; the swap
     * leaves x=longitude and y=latitude.
     */
    void convertWTMToWGS(MapCoord coord, double tmBaseLon, double tmBaseLat) {
        this.setInternal(coord);
        this.TMToGP(mInternal.y, mInternal.x, AW, FW, X0, Y0, 1.0, tmBaseLat,
                tmBaseLon);
        this.changeXY(this.mInternal);
        coord.setType(MapCoordConstants.MapCoordType.WGS84);
        this.setFromInternal(coord);
    }


    /**
     * atan(1)/45 is pi/180, so rotations given in arc seconds become radians. For example, 1.16
     * seconds becomes about 5.62e-6 rad, and a scale of -6.43 becomes -6.43e-6.
     */
    void setParameter(double dx, double dy, double dz, double omega,
                      double phi, double kappa, double ds, double imode) {
        double degrad = Math.atan(1.0) / 45.0;

        this.m_dx = dx;
        this.m_dy = dy;
        this.m_dz = dz;
        this.m_omega = omega / 3600.0 * degrad;
        this.m_phi = phi / 3600.0 * degrad;
        this.m_kappa = kappa / 3600.0 * degrad;
        this.m_ds = 0.000001 * ds;
        this.m_imode = imode;
    }


    /**
     * Applies a small-angle rotation about the three axes, scaled by 1+m_ds, then adds the
     * original point and the translation. The result goes into mInternal.
     */
    void transMolod(double xw, double yw, double zw) {
        double tx = (1.0 + this.m_ds)
                * (this.m_kappa * yw - this.m_phi * zw) + xw + this.m_dx;
        double ty = (1.0 + this.m_ds)
                * (-this.m_kappa * xw + this.m_omega * zw) + yw + this.m_dy;
        double tz = (1.0 + this.m_ds)
                * (this.m_phi * xw - this.m_omega * yw) + zw + this.m_dz;

        mInternal.x = tx;
        mInternal.y = ty;
        mInternal.z = tz;
    }


    /**
     * Removes the translation, scales by 1+m_ds, applies the transposed small-angle rotation and
     * divides by 1+m_ds. The inverse is first-order in the rotation angles.
     */
    void inverseMolod(double xb, double yb, double zb) {
        double xt = (xb - this.m_dx) * (1.0 + this.m_ds);
        double yt = (yb - this.m_dy) * (1.0 + this.m_ds);
        double zt = (zb - this.m_dz) * (1.0 + this.m_ds);

        double tx = 1.0 / (1.0 + this.m_ds)
                * (xt - this.m_kappa * yt + this.m_phi * zt);
        double ty = 1.0 / (1.0 + this.m_ds)
                * (this.m_kappa * xt + yt - this.m_omega * zt);
        double tz = 1.0 / (1.0 + this.m_ds)
                * (-this.m_phi * xt + this.m_omega * yt + zt);

        mInternal.x = tx;
        mInternal.y = ty;
        mInternal.z = tz;
    }


    /**
     * Scales the rotated point, including the original coordinates, by 1+m_ds and then adds the
     * translation. transMolod instead scales only the rotation terms.
     */
    void transBursa(double xw, double yw, double zw) {
        double tx = (1.0 + this.m_ds)
                * (this.m_kappa * yw + xw - this.m_phi * zw) + this.m_dx;
        double ty = (1.0 + this.m_ds)
                * (-this.m_kappa * xw + yw + this.m_omega * zw) + this.m_dy;
        double tz = (1.0 + this.m_ds)
                * (this.m_phi * xw - this.m_omega * yw + zw) + this.m_dz;

        mInternal.x = tx;
        mInternal.y = ty;
        mInternal.z = tz;
    }

    /**
     * Removes the translation, applies the transposed rotation and divides by 1+m_ds, undoing
     * transBursa to first order in the angles.
     */
    void inverseBursa(double xb, double yb, double zb) {
        double xt = xb - this.m_dx;
        double yt = yb - this.m_dy;
        double zt = zb - this.m_dz;

        double tx = 1.0 / (1.0 + this.m_ds)
                * (xt - this.m_kappa * yt + this.m_phi * zt);
        double ty = 1.0 / (1.0 + this.m_ds)
                * (this.m_kappa * xt + yt - this.m_omega * zt);
        double tz = 1.0 / (1.0 + this.m_ds)
                * (-this.m_phi * xt + this.m_omega * yt + zt);

        mInternal.x = tx;
        mInternal.y = ty;
        mInternal.z = tz;
    }

    /**
     * WGS84 geodetic to WGS84 cartesian, shift by the current m_ parameters, then back to geodetic
     * on the ellipsoid given by a and f. Leaves latitude in mInternal.x and longitude in
     * mInternal.y.
     */
    void WGPToGP(double latitude, double longitude, double hw, double a, double f) {
        this.WGPToWCTR(latitude, longitude, hw);

        if (this.m_imode == 1.0) {
            this.transMolod(mInternal.x, mInternal.y, mInternal.z);
        } else {
            this.transBursa(mInternal.x, mInternal.y, mInternal.z);
        }
        this.CTRToGP(mInternal.x, mInternal.y, mInternal.z, a, f);
        mInternal.x = mInternal.x + 0.0;
        mInternal.y = mInternal.y + 0.0;
    }

    void WGPToWCTR(double latitude, double longitude, double h) {
        this.GPToCTR(latitude, longitude, h, AW, FW);
    }

    void WCTRToWGP(double x, double y, double z) {
        this.CTRToGP(x, y, z, AW, FW);
    }

    /**
     * Mirror of WGPToGP: the input is geodetic on the given ellipsoid, the inverse shift runs in
     * cartesian space, and WCTRToWGP re-reads the result on the WGS84 ellipsoid.
     */
    void GPToWGP(double latitude, double longitude, double hu, double a, double f) {
        this.GPToCTR(latitude, longitude, hu, a, f);
        if (this.m_imode == 1.0) {
            this.inverseMolod(mInternal.x, mInternal.y, mInternal.z);
        } else {
            this.inverseBursa(mInternal.x, mInternal.y, mInternal.z);
        }
        this.WCTRToWGP(mInternal.x, mInternal.y, mInternal.z);
    }

    /**
     * Geodetic degrees and height to Earth-centred cartesian coordinates. f above 1 is taken as a
     * reciprocal flattening, so 298.257 and 1/298.257 give the same result. n is the
     * prime-vertical radius at the input latitude.
     */
    void GPToCTR(double latitude, double longitude, double h, double a, double f1) {
        double f = f1;

        if (f > 1.0) {
            f = 1.0 / f;
        }

        double degrad = Math.atan(1.0) / 45.0;
        double sphi = latitude * degrad;
        double slam = longitude * degrad;

        double recf = 1.0 / f;
        double b = (recf - 1.0) * a / recf;
        double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0)) / Math.pow(a, 2.0);
        double n = a / Math.sqrt(1.0 - Math.pow(Math.sin(sphi), 2.0) * es);
        mInternal.x = (n + h) * Math.cos(sphi) * Math.cos(slam);
        mInternal.y = (n + h) * Math.cos(sphi) * Math.sin(slam);
        mInternal.z = (Math.pow(b, 2.0) / Math.pow(a, 2.0) * n + h)
                * Math.sin(sphi);
    }

    /**
     * Cartesian to geodetic degrees, writing latitude to mInternal.x and longitude to mInternal.y.
     * mInternal.z is left unchanged.
     */
    void CTRToGP(double x, double y, double z, double a, double f1) {
        double f = f1;

        if (f > 1.0) {
            f = 1.0 / f;
        }

        double degrad = Math.atan(1.0) / 45.0;
        double recf = 1.0 / f;
        double b = (recf - 1.0) * a / recf;
        double es = (a - b) * (a + b) / (a * a);
        // atan only covers -90 to 90 degrees; the fix-ups below move the longitude into 0 to 360.
        double slam = Math.atan(y / x);
        double p = Math.sqrt(x * x + y * y);

        double t1;
        double absdiff;
        double sphiold = 0;
        double sphinew = 0;
        double h = 0.0;
        // The first pass starts from n=a and h=0; each later pass refines n and h from the
        // previous latitude estimate.
        double n = a;
            int i = 0;

        // Iterate the latitude until it converges, at most 31 times
        do {
                i++;
                // ((b^2/a^2)n + h)^2 - z^2 equals the squared horizontal distance term, so atan(z
                // / sqrt(t1)) gives the latitude estimate.
                t1 = Math.pow(Math.pow(b, 2.0) / Math.pow(a, 2.0) * n + h, 2.0)
                    - Math.pow(z, 2.0);

                sphinew = Math.atan(z / Math.sqrt(t1));
                absdiff = sphinew - sphiold;

                if (absdiff < 0.0) {
                    absdiff = -absdiff;
            }

            // Distinct doubles near typical latitudes differ by more than 1e-18 rad, so this exit
            // fires only when a pass repeats the previous value exactly.
            if (absdiff < 1e-18) {
                    break;
            }

                n = a / Math.sqrt(1.0 - Math.pow(Math.sin(sphinew), 2.0) * es);
                h = p / Math.cos(sphinew) - n;
                sphiold = sphinew;
        } while (i <= 30);

        mInternal.x = sphinew / degrad;
        mInternal.y = slam / degrad;

        // Example: x=-1 and y=1 give atan(-1)=-45, which becomes 135; x=1 and y=-1 give -45, which
        // becomes 315.
        if (x < 0) {
            mInternal.y = 180.0 + mInternal.y;
        }
        if (mInternal.y < 0) {
            mInternal.y = 360.0 + mInternal.y;
        }
    }

    /**
     * Forward transverse Mercator projection with origin latitude base1 and central meridian
     * base2. Writes the northing plus x0 to mInternal.x and the easting plus y0 to mInternal.y.
     */
    void GPToTM(double latitude, double longitude, double a, double f1, double x0,
                double y0, double ok, double base1, double base2) {
        double phi0 = base1;
        double lam0 = base2;
        double fe = y0;
        double f = f1;

        if (f > 1.0) {
            f = 1.0 / f;
        }

        double degrad = Math.PI / 180.0;
        double sphi = latitude * degrad;
        double slam = longitude * degrad;
        double sphi0 = phi0 * degrad;
        double slam0 = lam0 * degrad;
        double recf = 1.0 / f;
        double b = (recf - 1.0) * a / recf;
        double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0)) / Math.pow(a, 2.0);
        double ebs = (Math.pow(a, 2.0) - Math.pow(b, 2.0)) / Math.pow(b, 2.0);
        double n = (a - b) / (a + b);
        // ap to ep are the series coefficients for meridian arc length in powers of n =
        // (a-b)/(a+b); tmd evaluates that arc from the equator to a latitude.
        double ap = a * (1.0 - n + 5.0 * (Math.pow(n, 2.0) - Math.pow(n, 3.0))
                / 4.0 + 81.0 * (Math.pow(n, 4.0) - Math.pow(n, 5.0)) / 64.0);
        double bp = 3.0 * a
                * (n - Math.pow(n, 2.0) + 7.0
                * (Math.pow(n, 3.0) - Math.pow(n, 4.0)) / 8.0 + 55.0
                * Math.pow(n, 5.0) / 64.0) / 2.0;
        double cp = 15.0
                * a
                * (Math.pow(n, 2.0) - Math.pow(n, 3.0) + 3.0
                * (Math.pow(n, 4.0) - Math.pow(n, 5.0)) / 4.0) / 16.0;
        double dp = 35.0
                * a
                * (Math.pow(n, 3.0) - Math.pow(n, 4.0) + 11.0
                * Math.pow(n, 5.0) / 16.0) / 48.0;
        double ep = 315.0 * a * (Math.pow(n, 4.0) - Math.pow(n, 5.0)) / 512.0;
        double dlam = slam - slam0;

        double tmd1 = ap * sphi0 - Math.sin(2.0 * sphi0) * bp
                + Math.sin(4.0 * sphi0) * cp - Math.sin(6.0 * sphi0) * dp
                + Math.sin(8.0 * sphi0) * ep;
        // Arc length from the equator to the origin latitude, subtracted below so northings are
        // measured from the origin.
        double nfn = tmd1 * ok;
        double s = Math.sin(sphi);
        double c = Math.cos(sphi);
        double t = s / c;
        double eta = ebs * Math.pow(c, 2.0);
        double sn = a / Math.sqrt(1.0 - Math.pow(Math.sin(sphi), 2.0) * es);
        double tmd = ap * sphi - Math.sin(2.0 * sphi) * bp + Math.sin(4.0 * sphi)
                * cp - Math.sin(6.0 * sphi) * dp + Math.sin(8.0 * sphi) * ep;
        double t1 = tmd * ok;
        double t2 = sn * s * c * ok / 2.0;
        double t3 = sn * s * Math.pow(c, 3.0) * ok
                * (5.0 - Math.pow(t, 2.0) + 9.0 * eta + 4.0 * Math.pow(eta, 2.0))
                / 24.0;
        double t4 = sn
                * s
                * Math.pow(c, 5.0)
                * ok
                * (61.0 - 58.0 * Math.pow(t, 2.0) + Math.pow(t, 4.0) + 270.0 * eta
                - 330.0 * Math.pow(t, 2.0) * eta + 445.0 * Math.pow(eta, 2.0)
                + 324.0 * Math.pow(eta, 3.0) - 680.0 * Math.pow(t, 2.0)
                * Math.pow(eta, 2.0) + 88.0 * Math.pow(eta, 4.0) - 600.0
                * Math.pow(t, 2.0) * Math.pow(eta, 3.0) - 192.0
                * Math.pow(t, 2.0) * Math.pow(eta, 4.0)) / 720.0;
        double t5 = sn
                * s
                * Math.pow(c, 7.0)
                * ok
                * (1385.0 - 3111.0 * Math.pow(t, 2.0) + 543.0 * Math.pow(t, 4.0) - Math
                .pow(t, 6.0)) / 40320.0;
        // Northing uses even powers of the longitude offset dlam in radians; at the origin, dlam
        // is 0 and tmd equals tmd1, so x comes out as exactly x0.
        double xn1 = Math.pow(dlam, 2.0) * t2 + t1 + Math.pow(dlam, 4.0) * t3
                + Math.pow(dlam, 6.0) * t4 + Math.pow(dlam, 8.0) * t5;

        mInternal.x = xn1 - nfn + x0;

        double t6 = sn * c * ok;
        double t7 = Math.pow(c, 3.0) * sn * ok * (1.0 - Math.pow(t, 2.0) + eta)
                / 6.0;
        double t8 = Math.pow(c, 5.0)
                * sn
                * ok
                * (5.0 - 18.0 * Math.pow(t, 2.0) + Math.pow(t, 4.0) + 14.0 * eta - 58.0
                * Math.pow(t, 2.0) * eta + 13.0 * Math.pow(eta, 2.0)
                + 4.0 * Math.pow(eta, 3.0) - 64.0 * Math.pow(t, 2.0)
                * Math.pow(eta, 2.0) - 25.0 * Math.pow(t, 2.0)
                * Math.pow(eta, 3.0)) / 120.0;
        double t9 = Math.pow(c, 7.0) * sn * ok
                * (61.0 - 479.0 * Math.pow(t, 2.0) + 179.0 * Math.pow(t, 4.0) - Math
                .pow(t, 6.0)) / 5040.0;

        // Easting uses odd powers of dlam, so a point on the central meridian gets exactly y0; for
        // example, latitude 38 and longitude 127 give (500000, 200000) before the caller swaps
        // them.
        mInternal.y = dlam * t6 + fe + Math.pow(dlam, 3.0) * t7
                + Math.pow(dlam, 5.0) * t8 + Math.pow(dlam, 7.0) * t9;
    }


    /**
     * Inverse transverse Mercator with the same parameters as GPToTM. Takes the northing xn and
     * easting ye and writes latitude to mInternal.x and longitude to mInternal.y in degrees.
     */
    void TMToGP(double xn, double ye, double a, double f1, double x0, double y0,
                double ok, double base1, double base2) {
        double f = f1;

        if (f > 1.0) {
            f = 1.0 / f;
        }

        double fe = y0;
        double degrad = Math.PI / 180.0;
        double sphi0 = base1 * degrad;
        double slam0 = base2 * degrad;
        double recf = 1.0 / f;
        double b = (recf - 1.0) * a / recf;
        double es = (Math.pow(a, 2.0) - Math.pow(b, 2.0)) / Math.pow(a, 2.0);
        double ebs = (Math.pow(a, 2.0) - Math.pow(b, 2.0)) / Math.pow(b, 2.0);
        double n = (a - b) / (a + b);
        double ap = a * (1.0 - n + 5.0 * (Math.pow(n, 2.0) - Math.pow(n, 3.0))
                / 4.0 + 81.0 * (Math.pow(n, 4.0) - Math.pow(n, 5.0)) / 64.0);
        double bp = 3.0 * a
                * (n - Math.pow(n, 2.0) + 7.0
                * (Math.pow(n, 3.0) - Math.pow(n, 4.0)) / 8.0 + 55.0
                * Math.pow(n, 5.0) / 64.0) / 2.0;
        double cp = 15.0
                * a
                * (Math.pow(n, 2.0) - Math.pow(n, 3.0) + 3.0
                * (Math.pow(n, 4.0) - Math.pow(n, 5.0)) / 4.0) / 16.0;

        double dp = 35.0
                * a
                * (Math.pow(n, 3.0) - Math.pow(n, 4.0) + 11.0
                * Math.pow(n, 5.0) / 16.0) / 48.0;

        double ep = 315.0 * a * (Math.pow(n, 4.0) - Math.pow(n, 5.0)) / 512.0;

        double tmd1 = ap * sphi0 - Math.sin(2.0 * sphi0) * bp
                + Math.sin(4.0 * sphi0) * cp - Math.sin(6.0 * sphi0) * dp
                + Math.sin(8.0 * sphi0) * ep;
        double nfn = tmd1 * ok;
        // Turns the northing back into arc length from the equator by undoing x0 and the origin
        // offset nfn.
        double xn1 = xn + nfn - x0;
        double tmd = xn1 / ok;
        // Meridian radius of curvature at the equator, used to seed the footpoint latitude as a
        // plain arc-to-angle ratio.
        double sr = (1.0 - es) * a / Math.pow(Math.sqrt(1.0 - Math.pow(Math.sin(0.0), 2.0) * es), 3.0);
        double ftphi = tmd / sr;

        double tmd1_1;
        // Five fixed Newton-style steps move the footpoint latitude until its arc length matches
        // tmd; there is no convergence test.
        for(int i = 1; i <= 5; ++i) {
            tmd1_1 = ap * ftphi - Math.sin(2.0 * ftphi) * bp + Math.sin(4.0 * ftphi) * cp - Math.sin(6.0 * ftphi) * dp + Math.sin(8.0 * ftphi) * ep;
            sr = (1.0 - es) * a / Math.pow(Math.sqrt(1.0 - Math.pow(Math.sin(ftphi), 2.0) * es), 3.0);
            ftphi += (tmd - tmd1_1) / sr;
        }

        sr = (1.0 - es) * a / Math.pow(Math.sqrt(1.0 - Math.pow(Math.sin(ftphi), 2.0) * es), 3.0);
        double sn = a / Math.sqrt(1.0 - Math.pow(Math.sin(ftphi), 2.0) * es);
        double s = Math.sin(ftphi);
        double c = Math.cos(ftphi);
        double t = s / c;
        double eta = ebs * Math.pow(c, 2.0);
        // Easting offset from the central meridian; at zero, every correction term vanishes, so
        // latitude equals the footpoint and longitude equals base2.
        double de = ye - fe;
        double t10 = t / (2.0 * sr * sn * Math.pow(ok, 2.0));
        double t11 = (5.0 + 3.0 * Math.pow(t, 2.0) + eta - 4.0 * Math.pow(eta, 2.0) - 9.0 * Math.pow(t, 2.0) * eta) * t / (24.0 * sr * Math.pow(sn, 3.0) * Math.pow(ok, 4.0));
        double t12 = (61.0 + 90.0 * Math.pow(t, 2.0) + 46.0 * eta + 45.0 * Math.pow(t, 4.0) - 252.0 * Math.pow(t, 2.0) * eta - 3.0 * Math.pow(eta, 2.0) + 100.0 * Math.pow(eta, 3.0) - 66.0 * Math.pow(t, 2.0) * Math.pow(eta, 2.0) - 90.0 * Math.pow(t, 4.0) * eta + 88.0 * Math.pow(eta, 4.0) + 225.0 * Math.pow(t, 4.0) * Math.pow(eta, 2.0) + 84.0 * Math.pow(t, 2.0) * Math.pow(eta, 3.0) - 192.0 * Math.pow(t, 2.0) * Math.pow(eta, 4.0)) * t / (720.0 * sr * Math.pow(sn, 5.0) * Math.pow(ok, 6.0));
        double t13 = (1385.0 + 3633.0 * Math.pow(t, 2.0) + 4095.0 * Math.pow(t, 4.0) + 1575.0 * Math.pow(t, 6.0)) * t / (40320.0 * sr * Math.pow(sn, 7.0) * Math.pow(ok, 8.0));
        double sphi = ftphi - Math.pow(de, 2.0) * t10 + Math.pow(de, 4.0) * t11 - Math.pow(de, 6.0) * t12 + Math.pow(de, 8.0) * t13;
        double t14 = 1.0 / (sn * c * ok);
        double t15 = (1.0 + 2.0 * Math.pow(t, 2.0) + eta) / (6.0 * Math.pow(sn, 3.0) * c * Math.pow(ok, 3.0));
        double t16 = (5.0 + 6.0 * eta + 28.0 * Math.pow(t, 2.0) - 3.0 * Math.pow(eta, 2.0) + 8.0 * Math.pow(t, 2.0) * eta + 24.0 * Math.pow(t, 4.0) - 4.0 * Math.pow(eta, 3.0) + 4.0 * Math.pow(t, 2.0) * Math.pow(eta, 2.0) + 24.0 * Math.pow(t, 2.0) * Math.pow(eta, 3.0)) / (120.0 * Math.pow(sn, 5.0) * c * Math.pow(ok, 5.0));
        double t17 = (61.0 + 662.0 * Math.pow(t, 2.0) + 1320.0 * Math.pow(t, 4.0) + 720.0 * Math.pow(t, 6.0)) / (5040.0 * Math.pow(sn, 7.0) * c * Math.pow(ok, 7.0));
        // Odd powers of de give the longitude offset in radians, which is added to the central
        // meridian.
        double dLam = de * t14 - Math.pow(de, 3.0) * t15 + Math.pow(de, 5.0) * t16 - Math.pow(de, 7.0) * t17;
        double slam = slam0 + dLam;
        mInternal.x = sphi / degrad;
        mInternal.y = slam / degrad;
    }

    /**
     * Swaps between MapCoord's (easting, northing) or (longitude, latitude) order and the
     * (northing, easting) or (latitude, longitude) order the projection math uses.
     */
    void changeXY(MapCoord.InternalCoord coord) {
        double tmp = coord.x;
        coord.x = coord.y;
        coord.y = tmp;
    }

    void setInternal(MapCoord coord) {
        this.mInternal.x = coord.getX();
        this.mInternal.y = coord.getY();
        this.mInternal.z = coord.getZ();
    }

    public void setInternal(double x, double y, double z){
        this.mInternal.x = x;
        this.mInternal.y = y;
        this.mInternal.z = z;
    }

    /**
     * Copies z as well, so routines that never touch mInternal.z carry the source z through
     * unchanged.
     */
    void setFromInternal(MapCoord coord) {
        coord.setX(this.mInternal.x);
        coord.setY(this.mInternal.y);
        coord.setZ(this.mInternal.z);
    }

    /**
     * Copies the type too, which the toX(MapCoord) methods rely on when they switch on it.
     */
    void copyFrom(MapCoord coord) {
        this._x = coord.getX();
        this._y = coord.getY();
        this._z = coord.getZ();
        this._type = coord.getType();
    }

    /**
     * Logs the source type enum alongside the target type's integer value; no exception is thrown.
     */
    private void error( int toType ){
        Logger.e( "cannot convert " + this._type + " => " + toType);
    }

        /**
         * Zeroes the datum parameters. An m_imode of 0 would route WGPToGP to transBursa if it ran
         * without setParameter.
         */
        private void initValues() {
            this.m_dx = 0.0;
            this.m_dy = 0.0;
            this.m_dz = 0.0;
            this.m_omega = 0.0;
            this.m_phi = 0.0;
            this.m_kappa = 0.0;
            this.m_ds = 0.0;
            this.m_imode = 0.0;
    }


    /**
     * Datum translation read by the trans and inverse routines, in the units of setParameter's dx.
     */
    private double m_dx;

   private double m_dy;

    private double m_dz;

    /**
     * Rotation angles in radians, converted from arc seconds by setParameter.
     */
    private double m_omega;

    private double m_phi;

    private double m_kappa;

    /**
     * Scale correction as a fraction, converted from parts per million by setParameter.
     */
    private double m_ds;

    private double m_imode;
    /**
     * Declared with the same parameter list as GPToTM and TMToGP; the bodies live in native code,
     * so calling them without the native library loaded throws UnsatisfiedLinkError.
     */
    public native void GPToTMNative(double latitude, double longitude, double a, double f, double x0, double y0, double ok, double base1, double base2);
    public native void TMToGPNative(double xn, double ye, double a, double f, double x0, double y0, double ok, double base1, double base2);
}
