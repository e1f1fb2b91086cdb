package com.torneno.i18n;

import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.commons.lang.StringUtils;

/**
 * Parses locale ids and caches results in both directions, so repeated lookups return the same
 * objects. The caches are synchronized, since concurrent requests share them.
 */
public class LocaleUtils {
  private static Map<Locale, String> _localeToIdMap = Collections.synchronizedMap(new HashMap<Locale, String>());
  private static Map<String, Locale> _idToLocaleMap = Collections.synchronizedMap(new HashMap<String, Locale>());

  public static Locale getLocale(String localeId) {
    if (localeId == null || localeId.trim().length() == 0)
      return null;

    // get a locale object creating a new
    // one if the object is not cached
    Locale l = _idToLocaleMap.get(localeId);
    if (l != null)
      return l;

    // tokenize the locale id string
    StringTokenizer tokenizer = new StringTokenizer(localeId, I18nConstants.LOCALE_DELIM);
    // "en_US_POSIX" gives three tokens and "en" gives one; zero or more than three leave l null,
    // and that null is cached and returned.
    int tkns = tokenizer.countTokens();

    // construct a Locale object
    if (tkns == 3)
      l = new Locale(tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken());
    else if (tkns == 2)
      l = new Locale(tokenizer.nextToken(), tokenizer.nextToken());
    else if (tkns == 1)
      l = new Locale(tokenizer.nextToken());

    _idToLocaleMap.put(localeId, l);

    // return a new Locale object
    return l;
  }

  /**
   * Given a Locale created from the above method will extract and return
   * the string if found in map, or computed and added to map.
   */
  public static String getLocaleId(Locale locale) {
    if (locale == null)
      return null;

    String localeId = _localeToIdMap.get(locale);
    if (localeId != null)
      return localeId;

    boolean languageExists = locale.getLanguage().length() != 0;
    boolean countryExists = locale.getCountry().length() != 0;
    boolean variantExists = locale.getVariant().length() != 0;
    StringBuffer sb = new StringBuffer(locale.getLanguage());

    // Mirrors Locale.toString: ("en","US") gives "en_US", ("en","","POSIX") gives "en__POSIX", and
    // ("","US") gives "_US".
    if (countryExists || languageExists && variantExists)
      sb.append('_').append(locale.getCountry());

    // A variant alone, with neither language nor country, is dropped and gives "".
    if (variantExists && (languageExists || countryExists))
      sb.append('_').append(locale.getVariant());

    localeId = sb.toString();

    _localeToIdMap.put(locale, localeId);

    return localeId;
  }

  /**
   * For an array of valid locale identifiers will retrieve valid locales based on the string parsed
   * values.
   */
  public static Locale[] getLocales(String localeStrs[]) {
    if (localeStrs == null || localeStrs.length == 0)
      return null;

    List<Locale> l = new ArrayList<Locale>();
    // Blank or unparsable ids put null entries in the array rather than being skipped.
    for (int i = 0; i < localeStrs.length; i++)
      l.add(i, getLocale(localeStrs[i]));

    return l.toArray((new Locale[]{}));
  }

  /**
   * Retrieves the current user set locale setting from the session.
   */
  public static Locale getCurrentLocale(HttpSession session) {
    if (session == null)
      return null;
    return (Locale) Config.get(session, Config.FMT_LOCALE);
  }

  /**
   * Retrieves the current user set locale setting from the session of the request.
   */
  public static Locale getCurrentLocale(HttpServletRequest request) {
    // getSession() creates a session when none exists, so this never returns null through the
    // session check.
    return getCurrentLocale(request.getSession());
  }
  
  
  public static Locale parseLocale(String localeStr) {
  	try {
  	  // Any value that toLocale rejects, such as a list of several languages, gives null.
  	  return org.apache.commons.lang.LocaleUtils.toLocale(localeStr);
  	} catch (IllegalArgumentException e) {
  	  return null;
  	}
  }
  
  public static Locale getLocaleFromHeader(HttpServletRequest request) {
    Locale prevServletLocale = null;
    String acceptLangHeader = request.getHeader("Accept-Language");
    if (StringUtils.isNotBlank(acceptLangHeader)) { 
      // Only the first language range of a list such as "en-US,en;q=0.9" is read, as "en_US".
      prevServletLocale = parseLocale(acceptLangHeader.split("[,;]")[0].trim().replace('-', '_'));
    }
    return prevServletLocale;
  }
  
  public static Locale getPrimaryLocale(HttpSession httpSession) {
	// Assumes the attribute is set; a session without it throws NullPointerException.
	SiteLocaleSettings sls = (SiteLocaleSettings) httpSession.getAttribute(I18nConstants.SITE_LOCAL_SETTINGS);
    return sls.getPrimaryLocale();
  }

}
