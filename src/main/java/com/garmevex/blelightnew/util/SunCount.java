/*
 * Finds a day's sunrise and sunset in two ways. The static method asks the SunriseSunsetCalculator
 * library for official times in the device's default time zone and splits its "HH:mm" strings into
 * a SunString. The instance path computes them directly: sunrisetWithLongitudeImpl gets a day
 * count and sidereal time, then calls sun_RA_dec, which calls sunpos. These steps hand results
 * through the shared fields lon, sr, sRA and sdec, so sunpos must run first, and the answer lands
 * in sunrise, sunset and t.
 */
package com.garmevex.blelightnew.util;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;
import java.util.TimeZone;

public class SunCount {

    private static double DEGRAD = Math.PI / 180.0;
    private static double RADEG = 180.0 / Math.PI;


    private double days_since_2000_Jan_0(int y,int m,int d)
    {
        // All arithmetic is integer. (m+9)/12 is 0 for January and February and 1 otherwise.
        // Example with y=2000, m=1, d=1: 734000-3500+30+1-730530 = 1.
        return y*367-((y+(m+9)/12)*7)/4+275*m/9+d-730530;
    }

    private double revolution(double x) {
        // Wraps any angle into 0..360, e.g. -30 gives 330.
        return(x - 360.0 * Math.floor(x / 360.0));
    }

    private double rev180(double x) {

        // Wraps into -180..180, e.g. 270 gives 270-360*floor(1.25) = -90.
        return(x - 360.0 * Math.floor(x / 360.0 + 0.5));
    }

    private double GMST0(double d) {
        // Adds 180 to the constant and daily-rate terms of M and w from sunpos, reduced to 0..360
        // degrees.
        return revolution((180.0 + 356.0470 + 282.9404) + (0.9856002585 + 4.70935E-5) * d);
    }

    private double sind(double x) { return Math.sin(x * DEGRAD); }
    private double cosd(double x) { return Math.cos(x * DEGRAD); }
    private double tand(double x) { return Math.tan(x * DEGRAD); }
    private double atand(double x){ return(RADEG * Math.asin(x)); }
    private double asind(double x) { return(RADEG * Math.asin(x)); }
    private double acosd(double x) { return(RADEG * Math.acos(x)); }
    private double atan2d(double y, double x) { return(RADEG * Math.atan2(y, x)); }

    public static SunString sunrisetWithLongitude(double longitude,double latitude,int year ,int month ,int day) {

        SunString str=new SunString();

        Location location = new Location(latitude, longitude);

        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance();
        // The month is zero-padded, so month 3 becomes "03".
        calendar.setTime(TimeUtils.string2Date(year+"/"+(month<10?("0"+month):(""+month))+"/0"+day,"yyyy/MM/dd"));
        String sunrise = calculator.getOfficialSunriseForDate(calendar);
        String sunset = calculator.getOfficialSunsetForDate(calendar);

        str.sunrise=sunrise;

        String[] nn=sunrise.split(":");

        // Integer.parseInt throws if either part of the split string is not a number.
        str.sunriseHour=Integer.parseInt(nn[0]);
        str.sunriseMinute=Integer.parseInt(nn[1]);


        nn=sunset.split(":");

        str.sunset=sunset;

        str.sunsetHour=Integer.parseInt(nn[0]);
        str.sunsetMinute=Integer.parseInt(nn[1]);

        return str;

    }

    public double sunrise;
    public double sunset;
    public double t;
    public double sRA;
    public double sdec;
    public double lon;
    public double sr;

    private void sunrisetWithLongitudeImpl(double longitude,double latitude,int year ,int month ,int day)
    {
            double d /* the day number since 1st Jan 2000 */, w1,
                     z_temp, sidereal_time, t_transit /* the time of transit (in hours) */;

            // Moves the day number to local noon: +0.5 for noon, minus longitude/360 of a day for
            // the longitude.
            d = days_since_2000_Jan_0(year, month, day) + 0.5 - longitude / 360;
            sidereal_time = revolution(GMST0(d) + 180 + longitude);
            sun_RA_dec(d);
            // Sidereal time minus right ascension, at 15 degrees per hour, offsets transit from
            // 12; e.g. a 30-degree difference gives 12 - 2 = 10.
            t_transit = 12 - rev180((sidereal_time - sRA) / 15);
            // altitude of the sun's upper limb at rise/set: 35' of refraction plus the sun's apparent radius
            w1 = -0.5833333333333334 - 0.2666 / sr;
            z_temp = (sind(w1) - sind(latitude) * sind(sdec)) / (cosd(latitude) * cosd(sdec));
            // z_temp is the cosine of the hour angle at rise and set. At 1 or more the sun stays
            // below that altitude, so t is 0 and rise, set and transit coincide. At -1 or less it
            // stays above and t is 12.
            if (z_temp >= 1) {
                t = 0;
            } else if (z_temp <= -1) {
                t=12;
            } else {
                // e.g. z_temp 0 gives 90 degrees, which is 6 hours either side of transit.
                t =acosd(z_temp) / 15;
            }
            sunrise=t_transit - t;
            sunset=t_transit + t;
        }

    private void sun_RA_dec(double d) {
        double eclipticlongitude, eclipticobliquity, xs, ys, ye, ze;
        lon = 0.0;
        // sunpos fills lon and sr, which the following lines read.
        sunpos(d);
        eclipticlongitude = lon;
        xs = sr * cosd(eclipticlongitude);
        ys = sr * sind(eclipticlongitude);
        eclipticobliquity = 23.4393 - 3.563E-7 * d;
        // Rotates about the x axis by the obliquity, turning ecliptic into equatorial coordinates.
        ze = sind(eclipticobliquity) * ys;
        ye = ys * cosd(eclipticobliquity);
        sRA = atan2d(ye, xs);
        sdec = atan2d(ze, Math.sqrt(xs * xs + ye * ye));
    }
    private void sunpos(double d) {
        double M, w, e, E, x, y, v;
        M = revolution(356.0470 + 0.9856002585 * d);
        w = 282.9404 + 4.70935E-5 * d;
        e = 0.016709 - 1.151E-9 * d;
        // First-order solution of Kepler's equation for the eccentric anomaly, in degrees.
        E = M + e * RADEG * sind(M) * (1.0 + e * cosd(M));
        x = cosd(E) - e;
        y = Math.sqrt(1.0 - e * e) * sind(E);
        sr = Math.sqrt(x * x + y * y);
        v = atan2d(y, x);
        lon = v + w;
        if (lon >= 360.0) lon -= 360.0;
    }

}
