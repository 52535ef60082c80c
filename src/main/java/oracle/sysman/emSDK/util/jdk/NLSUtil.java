/*
 * Resolves the client's locale from the request, loads message bundles for it, and formats dates
 * in a locale, optionally in a named time zone with its short name appended.
 */
package oracle.sysman.emSDK.util.jdk;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/** The client's locale, its message bundles and dates formatted for it. */
public class NLSUtil
{
  public static Locale getClientLocale(HttpServletRequest request)
  {
    // A missing request or request locale falls back to the JVM's default locale.
    return (request == null || request.getLocale() == null) ? Locale.getDefault() : request.getLocale();
  }

  public static Locale getClientLocale(HttpServletRequest request, int level)
  {
    // The level is ignored; every level gives the same locale.
    return getClientLocale(request);
  }

  public static ResourceBundle getBundle(String name, HttpServletRequest request)
  {
    return ResourceBundle.getBundle(name, getClientLocale(request));
  }

  public static String getFormattedDate(Locale locale, Date date)
  {
    // With no zone set, the format uses the JVM's default time zone.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(date);
  }

  public static String getFormattedDateWithTZ(Locale locale, Date date, String timeZone)
  {
    return getFormattedDateWithTZ(locale, date, timeZone, DateFormat.MEDIUM);
  }

  /** The date and time in the named time zone, followed by the zone's short name. */
  public static String getFormattedDateWithTZ(Locale locale, Date date, String timeZone, int style)
  {
    TimeZone tz = TimeZone.getTimeZone(timeZone);
    DateFormat df = DateFormat.getDateTimeInstance(style, style, locale);
    df.setTimeZone(tz);
    // inDaylightTime picks the daylight or standard short name for that date, so one zone can get
    // different suffixes in summer and winter.
    return df.format(date) + " " + tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT, locale);
  }
}
