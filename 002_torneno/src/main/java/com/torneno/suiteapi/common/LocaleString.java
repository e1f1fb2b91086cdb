/*
 * Stores text in one of two modes: a single text that ignores locale, or a map from locale-string
 * keys such as "en_US" to text. At most one of the two fields is non-null, and both are null when
 * empty. Keyed text is encoded for storage as one record per entry, each LANGUAGE_DELIMITER, key,
 * TEXT_DELIMITER, text, and the constructor parses that form back. Lookups by locale fall back to
 * the entry under DEFAULT_LOCALE_STRING, which holds any plain text that existed before keyed
 * values were added.
 */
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
 * Represents internationalized strings.
 * */
public final class LocaleString implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;
  private static final char LANGUAGE_DELIMITER = 30;
  private static final char TEXT_DELIMITER = 31;
  /**
   * Key of the fallback entry, used when no locale matches.
   */
  private static final char DEFAULT_LOCALE = 29;
  private static final String DEFAULT_LOCALE_STRING = String.valueOf(DEFAULT_LOCALE);

  /**
   * Creates a LocaleString based on an encoded string.
   * */
  public LocaleString(String encoded) {
    // A null input leaves both fields null, giving an empty LocaleString.
    if (encoded != null) {
      if (encoded.length() == 0) {
        insensitive = encoded;
      } else if (encoded.charAt(0) == LANGUAGE_DELIMITER) {
        String locale;
        String element = null;
        String text = null;
        sensitive = new HashMap<String, String>();
        int startIndex = 0;
        for (int endIndex = 0, textIndex = 0; 
            (startIndex = endIndex) >= 0; 
            ) {
          if ((endIndex = encoded.indexOf(LANGUAGE_DELIMITER, endIndex + 1)) >= 0)
            element = encoded.substring(startIndex + 1, endIndex);
          else
            element = encoded.substring(startIndex + 1);
          
          // One record without TEXT_DELIMITER makes the whole input plain text, discarding entries
          // already parsed.
          if ((textIndex = element.indexOf(TEXT_DELIMITER)) < 0) {
            this.insensitive = encoded;
            this.sensitive = null;
            return;
          } else {
            locale = element.substring(0, textIndex).trim();
            text = element.substring(textIndex + 1);
            // A record with an empty key becomes the fallback entry.
            if (locale.length() == 0)
              locale = LocaleString.DEFAULT_LOCALE_STRING;
            // The flag ends up reflecting only the last record parsed.
            this.expression = text.startsWith("=");
            sensitive.put(locale, text);
          }
        }
      } else {
        insensitive = encoded;
      }
    }
  }

  public LocaleString() {
  }

  public LocaleString(Locale locale, String value) {
    put(locale, value);
  }

  public final String get(Locale locale) {
    if (sensitive == null)
      return insensitive;
    
    // Keys are Locale.toString forms; a null locale looks up a null key, which normally misses and
    // falls back to the default entry.
    String localeString = (locale != null)? locale.toString() : null;
    return get(localeString);
  }
  
  public final String get(String locale) {
    if (sensitive == null)
      return insensitive;

    String name = sensitive.get(locale);
    // May still return null when neither the locale nor the fallback entry exists.
    if (name == null)
      name = sensitive.get(DEFAULT_LOCALE_STRING);

    return name;
  }

  /**
   * Will be one of the two following strategies: 
   * (a) get item for the user's locale, (b) get item for the site's primary locale
   */
  public final String retrieveValueForUserLocaleOrPrimary(HttpSession session) {
    final Locale userLocale = LocaleUtils.getCurrentLocale(session);
    final SiteLocaleSettings sls = (SiteLocaleSettings) session.getAttribute(I18nConstants.SITE_LOCAL_SETTINGS);
    final Locale primaryLocale = sls.getPrimaryLocale();
    
    return retrieveValueForUserLocaleOrPrimary(userLocale,primaryLocale);
  }
  
  /**
   * Will be one of the two following strategies: 
   * (a) get item for userLocale, (b) get item for primaryLocale
   */
  public final String retrieveValueForUserLocaleOrPrimary(Locale userLocale,Locale primaryLocale) {
    String value = get(userLocale);
    // Blank text counts as missing; e.g. fr_FR mapped to "  " yields the primary locale's value.
    if ((value == null) || (value.trim().length() <= 0))  
      value = get(primaryLocale);

    return value;
  }
  
  /**
   * Will be one of the two following strategies: 
   * (a) get item for localeToRetrieve, (b) get first item
   */
  public final String retrieveValueForLocaleOrFirstAvailable(Locale localeToRetrieve) {
    String value = get(localeToRetrieve);
    // In plain text mode the text is returned as is; otherwise "first" follows HashMap iteration
    // order, not insertion order.
    if ((value == null || value.trim().length() <= 0) && sensitive != null) {  
      Iterator<String> it = sensitive.values().iterator();
      value = it.hasNext()? it.next() : null;
    }
    return value;
  }

  
  public final void put(String value) {
      sensitive = null;
      insensitive = value;
      expression = false;
  }
  
  public final void put(Locale locale, String value) {
    if (locale == null) throw new NullPointerException("The passed locale is null");
    if (value == null) throw new NullPointerException("The passed text is null");
    put(locale.toString(), value);
  }
  
  public final void put(String locale, String value) {
    if (locale == null) throw new NullPointerException("The passed locale is null");
    if (value == null) throw new NullPointerException("The passed text is null");

    // Existing plain text is kept as the fallback entry; e.g. "Hi" then put("fr", "Salut") gives
    // {default: "Hi", fr: "Salut"}.
    if (insensitive != null) {
      sensitive = new HashMap<String, String>();
      sensitive.put(LocaleString.DEFAULT_LOCALE_STRING, insensitive);
      insensitive = null;
    } else if (sensitive == null)
      sensitive = new HashMap<String, String>();
    
    // Reflects only the most recent keyed value put; plain text clears it.
    this.expression = value.startsWith("=");
    sensitive.put(locale, value);
  }

  /**
   * Returns an encoded version of the LocaleString suitable for persisting to a database.
   * */
  public final String toEncodedString() {
    if (insensitive != null) {
      return insensitive;
    }
    // An empty LocaleString encodes to null.
    if (sensitive == null) {
      return null;
    }
    StringBuffer encoded = new StringBuffer();
    
    Set<String> s = sensitive.keySet();
    String key = null;
    Iterator<String> iter = s.iterator();
    while (iter.hasNext()) {
      key = iter.next();
      // Entry order follows HashMap iteration; the constructor reads the result back in any order.
      encoded.append(LANGUAGE_DELIMITER).append(key);
      encoded.append(TEXT_DELIMITER).append(sensitive.get(key));
    }
    return encoded.toString();
  }
  
  public Set<Locale> getLocales() {
    if (insensitive != null || sensitive == null) {
      // Plain text carries no locales.
      return ImmutableSet.<Locale> of();
    }
    
    ImmutableSet.Builder<Locale> builder = new ImmutableSet.Builder<Locale>();
    for (String strLocale : sensitive.keySet()) {
      try {
        // The fallback entry's key is no locale and is skipped.
        if (strLocale != null && !DEFAULT_LOCALE_STRING.equals(strLocale)) {
          String language = "";
          String country = "";
          String variant = "";
          // Splits at the first two underscores: "en_US_POSIX" gives en, US, POSIX; "en_US" gives
          // en, US; "en" gives a language only.
          int index = strLocale.indexOf('_');
          if (index >= 0) {
            language = strLocale.substring(0, index);
            strLocale = strLocale.substring(index + 1);
            index = strLocale.indexOf('_');
            if (index >= 0) {
              country = strLocale.substring(0, index);
              variant = strLocale.substring(index + 1);
            } else {
              country = strLocale;
            }
          } else {
            language = strLocale;
          }
          Locale locale = new Locale(language, country, variant);
          builder.add(locale);
        }
      } catch (Exception e) {
        LOG.error("Invalid Locale encountered: " + strLocale, e);
      }
    }
    return builder.build();
  }

  @Override
  public String toString() {
    if (sensitive != null) {
      return sensitive.toString();
    }
    return insensitive;
  }

  public boolean isExpression() {
    return expression;
  }

  
  /**
   * Builds a =localize(...) expression from all locale values, or an empty string
   * when this is not an expression.
   */
  public  String getLocalizeExpressionString() {
   StringBuffer localize = new StringBuffer();
    // Only the flag set by the last put or parsed record is checked; entries without a leading "="
    // are still included.
    if(expression) {
      localize.append("=localize(");
      Set<String> s = sensitive.keySet();
      String key = null;
      String text = null;
      Iterator<String> iter = s.iterator();
      while (iter.hasNext()) {
        key = iter.next();
        text = sensitive.get(key);
        // Drops the leading "=", so {en: "=A", fr: "B"} yields =localize("en","A","fr","B") in map
        // iteration order.
        if(text.startsWith("="))
          text = text.substring(text.indexOf('=')+1);
        localize.append("\"").append(key).append("\",\"").append(text).append("\"");
        if(iter.hasNext()) {
          localize.append(",");
        }
      }
      localize.append(")");
    }
    
    return localize.toString();
  }

  
  public Set<String> getStringLocales() {
    // The returned set is the map's live key view, so removing keys from it removes entries here.
    if (sensitive == null) return null;
    return sensitive.keySet();
  }
  
  public boolean containsLocale(Locale locale) {
    if (sensitive == null || locale == null)
      return false;
    else 
      return sensitive.keySet().contains(locale.toString());
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == null)
      return false;
    
    if (o == this)
      return true;
    
    if (o.getClass() != getClass())
      return false;
    
    LocaleString rhs = (LocaleString)o;
    
    // Both fields are compared, as in hashCode; at most one is non-null, so an empty LocaleString
    // equals only another empty one. The expression flag is never compared.
    return new EqualsBuilder().append(sensitive, rhs.sensitive).append(insensitive, rhs.insensitive).isEquals();
  }
  
  @Override
  public int hashCode() {
    // Uses the fields that equals compares, so equal objects hash alike.
    return new HashCodeBuilder().append(sensitive).append(insensitive).toHashCode();
  }
  
  @Override
  public LocaleString clone() {
    try {
      LocaleString copy = (LocaleString) super.clone();
      // The map is copied so puts on the clone leave this object unchanged; the immutable strings
      // themselves are shared.
      if (sensitive != null) {
        copy.sensitive = new HashMap<String,String>();
        copy.sensitive.putAll(sensitive);
      }
      return copy;
    } 
    catch (CloneNotSupportedException e) {
      // Not reached, since the class implements Cloneable.
      throw new InternalError();
    }
  }
  
  private static final Logger LOG = Logger.getLogger(LocaleString.class);
  private String insensitive;
  private HashMap<String, String> sensitive;
  private boolean expression = false;
  
}
