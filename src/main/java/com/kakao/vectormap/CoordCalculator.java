/*
 * Converts between geographic coordinates in degrees and transverse Mercator grid coordinates on
 * an ellipsoid, using series expansions of the meridian arc and of the projection. The ellipsoid
 * is given by its semi-major axis and flattening. GPToTM and TMToGP each derive the same ellipsoid
 * quantities and meridian-arc coefficients from their arguments. A round trip therefore only
 * matches when both calls get the same a, f, fe, fn, sf, povl and cm.
 */
package com.kakao.vectormap;

final class CoordCalculator {

	static final double AB = 6377397.155;

	static final double AW = 6378137.0;

	static final double OKUTM = 0.9996;

	static final double OKGTM = 0.9999;

	static final double OKKTM = 1.0;

    static final double TMODE = 1.0;

	static final double TX = 115.8;

	static final double TY = -474.99;

	static final double TZ = -674.11;

	static final double TS = -6.43;

	static final double TPHI = -2.31;

	static final double TKAPPA = -1.63;

	static final double TOMEGA = 1.16;

	static final double FB = 0.003342773179;

	static final double FW = 0.003352810664;

	static final double X0 = 500000.0;

	static final double Y0 = 200000.0;

	static final double Ux0 = 0.0;

    static final double Uy0 = 500000.0;

	static final double X1 = 600000.0;

	static final double Y1 = 400000.0;

	static final double BASE_TM_LAT = 38;

	static final double BASE_TM_LON = 127;

	/**
	 * 위경도 좌표를 TM 좌표로 변환
	 */
	static Coordinate GPToTM(double wgsX, double wgsY, double a, double f, double fe, double fn, double sf, double povl, double cm)
    {
        // The result starts from the inputs and both fields are overwritten: x gets the series
        // built on the meridian arc plus fe, and y gets the longitude-difference series plus fn.
        Coordinate coord = new Coordinate(wgsX, wgsY);
        double f1 = f;
        // f may be a flattening or its inverse: a value above 1, such as 298.257, becomes about
        // 0.003353, while 0.003353 is kept as is.
        if (f > 1.0) f1 = 1.0 / f;

        // Multiplying by this factor converts degrees to radians; wgsX is used as the latitude and
        // wgsY as the longitude.
        double gradeFactor = 0.017453292519943295;
        double radGy = wgsX * gradeFactor;
        double radGx = wgsY * gradeFactor;
        double povlRad = povl * gradeFactor;
        double cmRad = cm * gradeFactor;

        double f2 = 1 / f1;
        // b is the semi-minor axis a·(1 − f1); e and ee are the first and second eccentricities
        // squared.
        double b = (f2 - 1) * a / f2;
        double e = (Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(a, 2);
        double ee = (Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(b, 2);

        // c is (a−b)/(a+b). ap through ep, each scaled by a, are the coefficients of the
        // meridian-arc series in φ, sin 2φ, sin 4φ, sin 6φ and sin 8φ.
        double c = (a - b) / (a + b);
        double ap = (a * (1 - c + (5 * (Math.pow(c, 2) - Math.pow(c, 3)) / 4.0) + 81 * (Math.pow(c, 4) - Math.pow(c, 5)) / 64.0));
        double bp = 3 * a * (c - Math.pow(c, 2) + 7 * (Math.pow(c, 3) - Math.pow(c, 4)) / 8.0 + 55 * (Math.pow(c, 5)) / 64.0) / 2.0;
        double cp = 15 * a * (Math.pow(c, 2) - Math.pow(c, 3) + 3 * (Math.pow(c, 4) - Math.pow(c, 5)) / 4.0) / 16.0;
        double dp = 35 * a * (Math.pow(c, 3) - Math.pow(c, 4) + 11 * (Math.pow(c, 5)) / 16.0) / 48.0;
        double ep = 315 * a * (Math.pow(c, 4) - Math.pow(c, 5)) / 512;

        // Longitude offset from the central meridian cm in radians; x uses its even powers and y
        // its odd powers.
        double diff = radGx - cmRad;
        // Scaled meridian arc at the origin latitude povl, subtracted from x so northings are
        // measured from that latitude.
        double nfn = (ap * povlRad - bp * Math.sin(2 * povlRad) + cp * Math.sin(4 * povlRad) - dp * Math.sin(6 * povlRad) + ep * Math.sin(8 * povlRad)) * sf;
        double sinLat = Math.sin(radGy);
        double cosLat = Math.cos(radGy);
        double psi = sinLat / cosLat;
        // psi is tan(latitude) and eta is ee·cos²(latitude); both feed the higher-order
        // coefficients.
        double eta = ee * Math.pow(cosLat, 2);
        double n = a / Math.sqrt(1 - e * Math.pow(Math.sin(radGy), 2));
        double s = (ap * radGy - bp * Math.sin(2 * radGy) + cp * Math.sin(4 * radGy) - dp * Math.sin(6 * radGy) + ep * Math.sin(8 * radGy)) * sf;
        double a2 = n * sinLat * cosLat * sf / 2.0;
        double a4 = n * sinLat * Math.pow(cosLat, 3) * sf * (5 - Math.pow(psi, 2) + 9 * eta + 4 * Math.pow(eta, 2)) / 24.0;
        double a6 = n * sinLat * Math.pow(cosLat, 5) * sf * (61 - 58 * Math.pow(psi, 2) + Math.pow(psi, 4) + 270 * eta - 330 * Math.pow(psi, 2) * eta + 445 * Math.pow(eta, 2)
                            + 324 * Math.pow(eta, 3) - 680 * Math.pow(psi, 2) * Math.pow(eta, 2) + 88 * Math.pow(eta, 4) - 600 * Math.pow(psi, 2) * Math.pow(eta, 3) - 192 * Math.pow(psi, 2) * Math.pow(eta, 4)) / 720.0;
        double a8 = n * sinLat * Math.pow(cosLat, 7) * sf * (1385 - 3111 * Math.pow(psi, 2) + 543 * Math.pow(psi, 4) - Math.pow(psi, 6)) / 40320.0;


        // Example: a point on the central meridian gives diff = 0, so x = s − nfn + fe. If its
        // latitude also equals povl, s equals nfn, so x = fe and y = fn.
        coord.x = a2 * Math.pow(diff, 2) + s + a4 * Math.pow(diff, 4) + a6 * Math.pow(diff, 6) + a8 * Math.pow(diff, 8) - nfn + fe;
        double b1 = n * cosLat * sf;
        double b3 = Math.pow(cosLat, 3) * n * sf * (1 - Math.pow(psi, 2) + eta) / 6.0;
        double b5 = Math.pow(cosLat, 5) * n * sf * (5 - 18 * Math.pow(psi, 2) + Math.pow(psi, 4) + 14 * eta - 58 * Math.pow(psi, 2) * eta + 13 * Math.pow(eta, 2) + 4 * Math.pow(eta, 3)
                    - 64 * Math.pow(psi, 2) * Math.pow(eta, 2) - 25 * Math.pow(psi, 2) * Math.pow(eta, 3)) / 120.0;
        double b7 = Math.pow(cosLat, 7) * n * sf * (61 - 479 * Math.pow(psi, 2) + 179 * Math.pow(psi, 4) - Math.pow(psi, 6)) / 5040.0;

        coord.y = b1 * diff + fn + b3 * Math.pow(diff, 3) + b5 * Math.pow(diff, 5) + b7 * Math.pow(diff, 7);

        return coord;
    }

	/**
	 * TM 좌표를 위경도 좌표로 변환
     */
	static Coordinate TMToGP(double tmY, double d, double a, double f, double fe, double fn, double sf, double povl, double cm)
	{
        // tmY is the value GPToTM places in x and d the value it places in y; the result holds
        // latitude in x and longitude in y, both in degrees.
        Coordinate coord = new Coordinate(tmY, d);
        double f1 = f;
		if (f > 1.0) f1 = 1.0 / f;

		double gradeFactor = 0.017453292519943295;
		double povlRad = povl * gradeFactor;
		double cmRad = cm * gradeFactor;

		double f2 = 1 / f1;
		double b = (f2 - 1) * a / f2;
		double e = (Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(a, 2);
		double ee = (Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(b, 2);

		double c = (a - b) / (a + b);

		double ap = (a * (1 - c + (5 * (Math.pow(c, 2) - Math.pow(c, 3)) / 4.0) + 81 * (Math.pow(c, 4) - Math.pow(c, 5)) / 64.0));
		double bp = 3 * a * (c - Math.pow(c, 2) + 7 * (Math.pow(c, 3) - Math.pow(c, 4)) / 8.0 + 55 * (Math.pow(c, 5)) / 64.0) / 2;
		double cp = 15 * a * (Math.pow(c, 2) - Math.pow(c, 3) + 3 * (Math.pow(c, 4) - Math.pow(c, 5)) / 4.0) / 16.0;
		double dp = 35 * a * (Math.pow(c, 3) - Math.pow(c, 4) + 11 * (Math.pow(c, 5)) / 16.0) / 48.0;
		double ep = 315 * a * (Math.pow(c, 4) - Math.pow(c, 5)) / 512;

		double nfn = (ap * povlRad - bp * Math.sin(2 * povlRad) + cp * Math.sin(4 * povlRad) - dp * Math.sin(6 * povlRad) + ep * Math.sin(8 * povlRad)) * sf;
		// Undoes the forward step x = s − nfn + fe and its scale factor, giving the unscaled
		// meridian arc that the footpoint latitude must reproduce.
		double tmd = (tmY + nfn - fe) / sf;
		// With sin(0) this is a(1−e), the meridional radius of curvature at the equator, which
		// gives the first footpoint guess tmd / sr.
		double sr = a * (1 - e) / Math.pow(Math.sqrt(1 - e * Math.pow(Math.sin(0), 2)), 3);
		double ftphi = tmd / sr;

        double s;
        // iteratively refine the footpoint latitude
        for (int j = 1; j <= 5; j++) {
			// Each pass corrects the latitude by the arc error divided by the local meridional
			// radius. The pass count is fixed at five, with no convergence test.
			s = ap * ftphi - bp * Math.sin(2 * ftphi) + cp * Math.sin(4 * ftphi) - dp * Math.sin(6 * ftphi) + ep * Math.sin(8 * ftphi);
			sr = a * (1 - e) / Math.pow(Math.sqrt(1 - e * Math.pow(Math.sin(ftphi), 2)), 3);
			ftphi = ftphi + (tmd - s) / sr;
		}

		sr = a * (1 - e) / Math.pow(Math.sqrt(1 - e * Math.pow(Math.sin(ftphi), 2)), 3);
        double n = a / Math.sqrt(1 - e * Math.pow(Math.sin(ftphi), 2));
        double psi = Math.sin(ftphi) / Math.cos(ftphi);
        double eta = ee * Math.pow(Math.cos(ftphi), 2);
        // Removes the offset fn that GPToTM adds to y.
        double dy = d - fn;

        double a2 = psi / (2 * sr * n * Math.pow(sf, 2));
        double a4 = psi * (5 + 3 * Math.pow(psi, 2) + eta - 4 * Math.pow(eta, 2) - 9 * Math.pow(psi, 2) * eta) / (24.0 * sr * Math.pow(n, 3) * Math.pow(sf, 4));
        double a6 = psi * (61 + 90 * Math.pow(psi, 2) + 46 * eta + 45 * Math.pow(psi, 4) - 252 * Math.pow(psi, 2) * eta - 3 * Math.pow(eta, 2)
			        + 100 * Math.pow(eta, 3) - 66 * Math.pow(psi, 2) * Math.pow(eta, 2) - 90 * Math.pow(psi, 4) * eta + 88 * Math.pow(eta, 4)
                    + 225 * Math.pow(psi, 4) * Math.pow(eta, 2) + 84 * Math.pow(psi, 2) * Math.pow(eta, 3) - 192 * Math.pow(psi, 2) * Math.pow(eta, 4)) / (720.0 * sr * Math.pow(n, 5) * Math.pow(sf, 6));
        double a8 = psi * (1385 + 3633 * Math.pow(psi, 2) + 4095 * Math.pow(psi, 4) + 1575 * Math.pow(psi, 6)) / (40320.0 * sr * Math.pow(n, 7) * Math.pow(sf, 8));

        double b1 = 1 / (n * Math.cos(ftphi) * sf);
        double b3 = -(1 + 2 * Math.pow(psi, 2) + eta) / (6 * Math.pow(n, 3) * Math.cos(ftphi) * Math.pow(sf, 3));
        double b5 = (5 + 6 * eta + 28 * Math.pow(psi, 2) - 3 * Math.pow(eta, 2) + 8 * Math.pow(psi, 2) * eta + 24 * Math.pow(psi, 4)
                - 4 * Math.pow(eta, 3) + 4 * Math.pow(psi, 2) * Math.pow(eta, 2) + 24 * Math.pow(psi, 2) * Math.pow(eta, 3)) / (120.0 * Math.pow(n, 5) * Math.cos(ftphi) * Math.pow(sf, 5));
        double b7 = -(61 + 662 * Math.pow(psi, 2) + 1320 * Math.pow(psi, 4) + 720 * Math.pow(psi, 6)) / (5040.0 * Math.pow(n, 7) * Math.cos(ftphi) * Math.pow(sf, 7));

        // Example: d = fn gives dy = 0, so the latitude is the footpoint ftphi itself and the
        // longitude is exactly cm.
        double tmLat = ftphi - a2 * Math.pow(dy, 2) + a4 * Math.pow(dy, 4) - a6 * Math.pow(dy, 6) + a8 * Math.pow(dy, 8);
        double dlon = b1 * dy + b3 * Math.pow(dy, 3) + b5 * Math.pow(dy, 5) + b7 * Math.pow(dy, 7);
        double tmLon = cmRad + dlon;

        // Dividing by the factor converts the radian results back to degrees.
        coord.x = tmLat / gradeFactor;
        coord.y = tmLon / gradeFactor;
        return coord;
	}
}
