/*
 * Estimates today's sunrise, sunset and twilight span for a position, and answers whether the
 * current local time lies between sunrise and sunset, widened by half the twilight on each side.
 * recalc fills three minute-of-day fields that isDaylight reads. The constructor runs recalc once
 * for the current date, so an instance keeps that day's values until recalc is called again.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import java.util.Calendar;

public class SunClock {

    private static final double M_PI = 3.14159265358979323846;
    private static final double M_RADS = 0.0174532925199432957692222;
    private static final double M_SUN_DIA = 0.5299999713897705;
    private static final double M_AIR_REFR = 0.00566666666418314;

    /**
     * Sunrise and sunset are minutes after local midnight; m_twilight is a duration in minutes.
     */
    private int m_sunrise;
    private int m_sunset;
    private int m_twilight;

    public SunClock(int latitude_ms, int longitude_ms) {
        recalc(latitude_ms, longitude_ms);
    }

    public boolean isDaylight() {
        Calendar cal = Calendar.getInstance();
        return isDaylight(
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND));
    }

    boolean isDaylight(int hour, int min, int sec) {
        // Works in minutes of the day: with sunrise 360, sunset 1080 and twilight 30, times from
        // 345 to 1095 inclusive count as daylight.
        int now = hour * 60 + min;
        if (now < m_sunrise - m_twilight / 2)
            return false;
        if (now > m_sunset + m_twilight / 2)
            return false;
        return true;
    }

    public void recalc(int latitude_ms, int longitude_ms) {
        Calendar cal = Calendar.getInstance();
        recalc(latitude_ms, longitude_ms,
               cal.get(Calendar.YEAR),
               cal.get(Calendar.MONTH) + 1,
               cal.get(Calendar.DATE));
    }

    void recalc(int latitude_ms, int longitude_ms,
            int year, int month, int day) {

        Calendar cal = Calendar.getInstance();

        // Dividing by 3,600,000 turns the integer into degrees, e.g. 126000000 becomes 35.0. The
        // zone offset becomes hours the same way, and only ZONE_OFFSET is used, so no
        // daylight-saving offset is added.
        double latitude = 1.0 * latitude_ms / 3600000;
        double longitude = 1.0 * longitude_ms / 3600000;
        double timezone = 1.0 * cal.get(Calendar.ZONE_OFFSET) / 3600000;

        // calculate Sun RA, DEC, etc.
        double day_number = get_days_since_2000(year, month, day, 12);
        double l = normalize_angle(0.017202792393721557 * day_number + 4.894967873435816);
        double g = normalize_angle(0.017201970343643867 * day_number + 6.240040768070287);
        double ll = normalize_angle(l + 0.03342305517569141 * Math.sin(g) + 0.00034906585039886593 * Math.sin(2 * g));
        double ec = 0.4090877233749509 - day_number * 6.981317007977318e-09;
        double ra = Math.atan2(Math.cos(ec) * Math.sin(ll), Math.cos(ll));
        double dec = Math.asin(Math.sin(ec) * Math.sin(ll));

        // correction of solar noon, in minutes
        double diff = l - ra;
        // Turns the angle difference into a fraction of a full turn, then into minutes of the
        // 1440-minute day.
        double noon_offset = (1.0 - (l < M_PI ? diff + 2 * M_PI : diff) / M_PI / 2.0) * 1440.0;

        double hourangle = calc_hourangle(latitude, dec);
        double twilight_hourangle = calc_twilight_hourangle(latitude, dec);
        double hourangle_hours = hourangle * 12.0 / M_PI;

        // Time of Sunrise
        double t00 = 12.0 - hourangle_hours + timezone - longitude / 15.0 + noon_offset / 60.0;
        // Times past 24 hours wrap into the same day. Both times are then stored as truncated
        // whole minutes.
        if (t00 > 24.0)
            t00 -= 24.0;

        // Time of Sunset
        double t01 = hourangle_hours + 12.0 + timezone - longitude / 15.0 + noon_offset / 60.0;
        if (t01 > 24.0)
            t01 -= 24.0;

        m_sunrise = (int)(t00 * 60);
        m_sunset = (int)(t01 * 60);
        // The twilight span is the gap between the two hour angles, converted from radians to
        // minutes.
        m_twilight = (int)((twilight_hourangle - hourangle) * 12.0 / M_PI * 60);
    }

    private static double get_days_since_2000(int year, int month, int day, int hour)
    {
        Calendar date2000 = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        date2000.set(2000, 0, 1); // January 1 2000
        // The 1-based month becomes Calendar's 0-based field. The millisecond difference is
        // divided down to days and may be fractional.
        today.set(year, month - 1, day, hour, 0, 0);
        return (today.getTimeInMillis() - date2000.getTimeInMillis()) / 1000. / 60. / 60. / 24.;
    }

    private static double normalize_angle(double ang) {
        double a = 0.5 * ang / M_PI;
        // Keeps only the fractional part of the angle's turns, mapping it into 0 to 2π: 7.0
        // becomes about 0.717, and -1.0 wraps to about 5.283.
        a = ( a - (long)a ) * M_PI * 2;
        return a < 0 ? a + M_PI * 2 : a;
    }

    // calculate the sunrise hour-angle
    private static double calc_hourangle(double latitude, double declination) {
        // half the sun's diameter plus refraction, in radians
        double hc = latitude < 0.0 ? -0.004724024259016621 : 0.004724024259016621;
        double tmp0 = Math.tan(declination + hc) * Math.tan(latitude * M_RADS);
        // Products above 0.99999 are clamped to 1, which keeps asin in its domain. The hour angle
        // then becomes π, twelve hours either side of noon.
        if (tmp0 > 0.99999)
            tmp0 = 1.0;
        return Math.asin(tmp0) + M_PI * 0.5;
    }

    // calculate the hour angle of the twilight
    private static double calc_twilight_hourangle(double latitude, double declination) {
        // 6 degrees, in radians
        double hc = latitude < 0.0 ? -0.10471975511965978 : 0.10471975511965978;
        double tmp1 = Math.tan(declination + hc) * Math.tan(latitude * M_RADS);
        if (tmp1 > 0.99999)
            tmp1 = 1.0;
        return Math.asin(tmp1) + M_PI * 0.5;
    }
}
