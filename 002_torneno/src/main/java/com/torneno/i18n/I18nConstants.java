/*
 * Holds shared string constants: attribute names for locale and time zone settings, the underscore
 * that separates the parts of a locale id, and a default locale id written in that form.
 */
package com.torneno.i18n;

public class I18nConstants {

  //session attributes
  public final static String LOCALE        = "locale";
  public final static String LOCALE_CODE   = "locale-code";
  /**
   * LocaleUtils.getLocale splits ids on this, so "en_US_POSIX" gives language, country and
   * variant, while "en" gives a language alone.
   */
  public final static String LOCALE_DELIM  = "_";
  public final static String LOCALES       = "locales";
  public final static String LOCAL_SETTINGS = "localeSettings";
  /**
   * Key under which a SiteLocaleSettings is read from the session to get the site's primary
   * locale.
   */
  public final static String SITE_LOCAL_SETTINGS = "siteLocaleSettings";
  public final static String USER_PREFERENCES = "userPreferences";
  public final static String ENABLED_LOCALES = "enabledLocales";
  public final static String ENABLED_LOCALES_STRINGS	= "enabledLocalesStrings";
  public final static String USER_PREFERRED_LANGUAGE    = "userPreferredLanguage";
  public final static String REQUEST_LOCALE = "requestLocale";
  
  /**
   * Uses the language_country form split by LOCALE_DELIM.
   */
  public final static String DEFAULT_LOCALE = "en_US";

  public final static String AVAILABLE_TIMEZONE_IDS = "availableIDs";
  public final static String AVAILABLE_TIMEZONE_FRIENDLY_IDS = "availableFriendlyIDs";
  public final static String SITE_TIMEZONE_SETTINGS = "siteTimeZoneSettings";
  public final static String CURRENT_TIMEZONE_FRIENDLY = "currentTimeZoneFriendly";
  public final static String USER_PREFERRED_TIMEZONE = "userPreferredTimeZone";
  public final static String CURRENTTIMEZONE_OFFSET_FROM_GMT = "currentUserTimeZoneOffsetFromGMT";
  public static final String CURRENT_TIMEZONE_GMT_OFFSETS = "CURRENT_TIMEZONE_GMT_OFFSETS";
  public static final String TIME_PICKER_OPTIONS = "TIME_PICKER_OPTIONS";
}
