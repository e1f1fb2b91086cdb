package com.torneno.suiteapi.common;

import com.torneno.i18n.I18nConstants;
import com.torneno.i18n.LocaleUtils;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * A Java object for storing multiple strings, each associated with a locale.
 *
 */
public final class LocaleString implements Serializable, Cloneable {
  private static final Logger LOG = Logger.getLogger(LocaleString.class);

  private static final long serialVersionUID = 1L;

  // this is used to delimit locale entries inside the text
  // (the ASCII RS character)
  private static final char LANGUAGE_DELIMITER = '\u001e';

  // this is used to delimit the locale and the text
  // (the ASCII US character)
  private static final char TEXT_DELIMITER = '\u001f';

  /**
   * This is the key for text with no locale. Parsing maps an empty language prefix to it, and put
   * moves plain text under it. get falls back to it when the asked locale is absent.
   */
  private static final char DEFAULT_LOCALE = '\u001d';
  private static final String DEFAULT_LOCALE_STRING = String.valueOf(DEFAULT_LOCALE);

  /**
   * At most one of insensitive and sensitive is non-null. Both null means empty, as after the
   * no-arg constructor or a null input.
   */
  private String insensitive;
  private HashMap<String, String> sensitive;

  // set when the most recently stored keyed text starts with "="; plain text clears it
  private boolean expression = false;

  /** Creates a blank LocaleString, there is no default locale */
  public LocaleString() {
  }

  /**
   * Creates a LocaleString with the given locale and text.
   *
   * @param locale The Locale to which text is to be mapped.
   * @param text The Locale specific text.
   */
  public LocaleString(Locale locale, String text) {
    put(locale, text);
  }

  /**
   * Creates a LocaleString that has Locale keyed text from specially formatted String overall.
   * The String is encoded as a sequence of @{code \u001E lang \u001F text} elements.
   * Elements with an empty locale prefix are mapped to the default locale.
   * If the String is not in this format, it is stored as locale-insensitive text.
   *
   * @param overall Specially formatted String.
   */
  public LocaleString(String overall) {
    // Null input leaves the object empty. Empty input, or input not starting with the RS
    // delimiter, is kept as plain text.
    if (overall == null) { return; }
    if (overall.length() == 0) { this.insensitive = overall; return; }
    if (overall.charAt(0) != LANGUAGE_DELIMITER) { this.insensitive = overall; return; }

    String element = null;
    this.sensitive = new HashMap<String, String>();
    int index = 0;
    int next = 0;
    int textIndex = 0;
    String language = null;
    String text = null;
    while (true) {
      index = next;
      // next becomes -1 once the last element has been cut, which ends the loop.
      if (next < 0 ) { break; }
      element = ((next = overall.indexOf(LANGUAGE_DELIMITER, next + 1)) >= 0) ?
                overall.substring(index + 1, next) : overall.substring(index + 1);
      // One element without the US delimiter turns the whole input back into plain text. Entries
      // parsed before it are dropped.
      if ((textIndex = element.indexOf(TEXT_DELIMITER)) < 0) { this.insensitive = overall; this.sensitive = null; return; }

      language = element.substring(0, textIndex).trim();
      text = element.substring(textIndex + 1);
      // The language is trimmed, so a blank prefix also maps to the default key.
      if (language.length() == 0) { language = DEFAULT_LOCALE_STRING; }
      // Only the last parsed element decides the expression flag.
      this.expression = text.startsWith("=");  // A little heuristic 
      this.sensitive.put(language, text);
    }        
  }

  /**
   * Retrieves the text associated with the Locale
   *
   * @param locale The Locale to serve as key in determining what text to return.
   * @return The String representation of the translation for that Locale.
   *
   * @see com.torneno.suiteapi.portal.SiteLocaleSettings
   */
  public final String get(Locale locale) {
    if (this.sensitive == null) { return this.insensitive; }

    // the text is keyed by the locale's String form
    String localeString = (locale != null) ? locale.toString() : null;
    return get(localeString);
  }

  /**
   * Retrieves the text associated with case-sensitive locale string.
   *
   * @param locale The case-sensitive locale String.
   *
   * @return String value corresponding to the specified locale String,
   *         or the default locale's value if there is none.
   */
  public final String get(String locale) {
    if (this.sensitive == null) { return this.insensitive; }

    String text = this.sensitive.get(locale);
    // If neither the locale nor the default key has text, the result is null.
    if (text == null) { text = this.sensitive.get(DEFAULT_LOCALE_STRING); }

    return text;
  }

  /**
   * This method attempts to find the correct value for this LocaleString based on user locale and the site primary locale.
   * First it attempts to check for user locale and if that does not exist it uses the site primary locale.
   * @return The value in the user locale and if it does not exist the value in the site primary locale
   */
  public final String retrieveValueForUserLocaleOrPrimary(HttpSession session) {
    Locale userLocale = LocaleUtils.getCurrentLocale(session);
    // This requires a SiteLocaleSettings under I18nConstants.SITE_LOCAL_SETTINGS in the session; the
    // cast fails on any other type.
    SiteLocaleSettings sls = (SiteLocaleSettings) session.getAttribute(I18nConstants.SITE_LOCAL_SETTINGS);
    Locale primaryLocale = sls.getPrimaryLocale();
    return retrieveValueForUserLocaleOrPrimary(userLocale, primaryLocale);
  }

  /**
   * This method attempts to find the correct value for this LocaleString based on the user locale.
   * First it attempts to check for user locale and if that does not exist
   * it uses the given primary Locale.
   * 
   * @param userLocale
   *          User's locale.
   * @param primaryLocale
   *          Site's Primary Locale.
   * @return The value in the user locale and if it does not exist the value
   *         in the given primary locale.
   */
  public final String retrieveValueForUserLocaleOrPrimary(Locale userLocale, Locale primaryLocale) {
    String result = get(userLocale);

    // Text that is only whitespace counts as missing and falls through to the primary locale.
    if (result == null || result.trim().length() <= 0) {
      result = get(primaryLocale);
    }
    return result;
  }

  /**
   * This method attempts to find the correct value for entity based on locales and inputed user locale.
   * First it attempts to check for user locale and if that does not exist it just selects the first available locale.
   * @return Name of user locale if exists and otherwise the first locale in the Map
   */
  public final String retrieveValueForLocaleOrFirstAvailable(Locale targetLocale){
    String result = get(targetLocale);
    // Plain text is returned by get itself, so the fallback applies only to keyed text.
    if((result == null || result.trim().length() <= 0) && sensitive != null){
      // "First" means HashMap iteration order, not the order the entries were added.
      Iterator<String> valuesIter = sensitive.values().iterator();
      result =  valuesIter.hasNext()? valuesIter.next() : null;
    }
    return result;
  }

  /**
   * Replaces the contents of this LocaleString with locale-insensitive text.
   *
   * @param text String to associate with this LocaleString.
   */
  public final void put(String text) {
    this.sensitive = null;
    this.insensitive = text;
    this.expression = false;
  }

  /**
   * Adds text into this LocaleString mapped by designated locale.  If there is
   * locale-insensitive text, it is first mapped to the DEFAULT locale.
   *
   * @param locale The Java Locale Object to mapped text string to.
   * @param text The String associated with the input Locale.
   */
  public final void put(Locale locale, String text) {
    // Keys are Locale.toString, for example "en_US".
    if (locale == null) {
      throw new NullPointerException("The passed locale is null");
    }
    if (text == null) {
      throw new NullPointerException("The passed text is null");
    }

    put(locale.toString(), text);
  }

  /**
   * Creates or adds a new entry mapped by the specified locale string with the
   * specified text.  If there is locale-insensitive text, it is first mapped
   * to the DEFAULT locale.
   *
   * @param locale The case-sensitive locale string associated with the new text.
   * @param text The new text to be added to this LocaleString.
   */
  public final void put(String locale, String text) {
    if (locale == null) {
      throw new NullPointerException("The passed locale is null");
    }
    if (text == null) {
      throw new NullPointerException("The passed text is null");
    }

    // Existing plain text is moved under the default key before the keyed entry is added, so it is
    // not lost.
    if (this.insensitive != null) {
      this.sensitive = new HashMap<String, String>();
      this.sensitive.put(DEFAULT_LOCALE_STRING, this.insensitive);
      this.insensitive = null;
    }
    else if (this.sensitive == null) {
      this.sensitive = new HashMap<String, String>();
    }
    // The expression flag reflects only the text of the most recent keyed put.
    this.expression = text.startsWith("=");  // A little heuristic 
    this.sensitive.put(locale, text);
  }

  /**
   * Produce an encoded String representation of this LocaleString.
   *
   * @return String encoded as @{code \u001E lang \u001F text}
   */
  public final String toEncodedString() {
    // locale-insensitive text is returned as is
    if (this.insensitive != null) { return this.insensitive; }
    // An empty LocaleString encodes to null rather than "".
    if (this.sensitive == null) { return null; }

    // produce the @{code \u001E lang \u001F text} grammar String
    StringBuffer result = new StringBuffer();
    Set<String> keys = this.sensitive.keySet();
    String key = null;
    // Entries come out in HashMap iteration order; nothing sorts them.
    for (Iterator<String> it = keys.iterator(); it.hasNext();) { 
      key = it.next();
      result.append(LANGUAGE_DELIMITER).append(key).append(TEXT_DELIMITER).append(this.sensitive.get(key));
    }
    return result.toString();
  }

  /**
   * Provides access to the locale keys assigned to this LocaleString.
   *
   * @return An immutable set of locales assigned to this LocaleString.
   */
  public Set<Locale> getLocales() {
    // Plain text and an empty LocaleString carry no locales.
    if (this.insensitive != null || this.sensitive == null) {
      return ImmutableSet.of();
    }
    ImmutableSet.Builder<Locale> builder = new ImmutableSet.Builder<Locale>();
    for (String localeString : sensitive.keySet()) {
      try {
        // The default key holds text with no locale, so it gives no Locale.
        if (localeString != null && !DEFAULT_LOCALE_STRING.equals(localeString)) {
          String language = "";
          String country = "";
          String variant = "";
          //parse locale string and recreate locale object
          int index = localeString.indexOf('_');
          // For example, "en_US_POSIX" gives language en, country US and variant POSIX, and "en"
          // gives language en only. The variant keeps any further underscores.
          if (index >= 0) {
            language = localeString.substring(0, index);
            localeString = localeString.substring(index + 1);
            index = localeString.indexOf('_');
            if (index >= 0) {
              country = localeString.substring(0, index);
              variant = localeString.substring(index + 1);
            } else {
              country = localeString;
            }
          } else {
            language = localeString;
          }
          Locale locale = new Locale(language, country, variant);
          builder.add(locale);
        }
      } catch (Exception e) {
        // A key that Locale rejects is logged and skipped, and the remaining locales are still
        // returned.
        LOG.error("Invalid Locale encountered: " + localeString, e);
      }
    }
    return builder.build();
  }

  /**
   * Gets the String representation of this Locale String
   *
   * @return String - a description of this LocaleString
   */
  @Override
  public String toString() {
    if (this.sensitive != null) { return this.sensitive.toString(); }
    return this.insensitive;
  }
  
  /**
   * Accessor to the internal expression flag.
   * 
   * @return If the most recently stored keyed text starts with "=".
   */
  public boolean isExpression() { return this.expression; }
  
  /**
   * Returns a {@code =localize(...)} expression built from the locale/text mappings,
   * or an empty String if this LocaleString is not an expression.
   * 
   * @return The localize expression String.
   */
  public String getLocalizeExpressionString() {
    StringBuffer localize = new StringBuffer();
    if ( this.expression ) {
      localize.append("=localize(");
      Set<String> keys = this.sensitive.keySet();
      String key = null; 
      String text = null;
      for (Iterator<String> it = keys.iterator(); it.hasNext();) { 
        key = it.next();
        text = this.sensitive.get(key);
        
        // strip the leading "=" of expression text
        if (text.startsWith("=")) text = text.substring(text.indexOf('=') + 1);

        // For example, {en==x} yields =localize("en","x"). Pairs follow the map's iteration order.
        localize.append("\"").append(key).append("\",\"").append(text).append("\"");
        if ( it.hasNext() ) localize.append(","); 
      }
      localize.append(")");
    }
    return localize.toString();
  }

  /**
   * containsLocale tells whether text is mapped to a Java Locale object.
   *
   * @param locale The Java Locale to look for as contained by this LocaleString.
   * @return If the input Locale has text mapped to it.
   */
  public boolean containsLocale(Locale locale) {
    if (this.sensitive == null || locale == null) {
      return false;
    }
    return this.sensitive.keySet().contains(locale.toString());
  }

  /**
   * This returns the map's own key set view, not a copy, so it reflects later puts. It returns
   * null when the text is not keyed by locale.
   */
  public Set<String> getStringLocales() {
    if (this.sensitive == null) {
      return null;
    }
    return this.sensitive.keySet();
  }

  /**
   * Compares with another object and determines whether they are equivalent.
   *
   * @return false if the objects are not equivalent.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) { return false; }
    if (obj == this) { return true; }
    if (obj.getClass() != getClass()) { return false; }
    LocaleString rhs = (LocaleString) obj;

    // Both fields are compared, as in hashCode; at most one is non-null, so an empty LocaleString
    // equals only another empty one.
    return new EqualsBuilder().append(sensitive, rhs.sensitive).append(insensitive, rhs.insensitive).isEquals();
  }

  /**
   * Generate a hash code
   *
   * @return the hash code for this object.
   */
  @Override
  public int hashCode() {
    // Built from the same fields as equals, so equal LocaleStrings hash alike.
    return new HashCodeBuilder().append(sensitive).append(insensitive).toHashCode();
  }

  /**
   * Clone creates a new instance of this type with a copy of the sensitive map.
   *
   * @return the clone of this LocaleString Object.
   */
  @Override
  public LocaleString clone() {
    try {
      LocaleString clone = (LocaleString) super.clone();
      // The map is copied so that puts on the clone and on the original stay independent. The
      // strings are shared, since they are immutable.
      if (this.sensitive != null) {
        clone.sensitive = new HashMap<String, String>();
        clone.sensitive.putAll(this.sensitive);
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      // this shouldn't happen, since we are Cloneable
      throw new InternalError();
    }
  }
}
