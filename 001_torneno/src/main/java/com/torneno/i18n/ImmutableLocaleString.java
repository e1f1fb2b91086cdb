package com.torneno.i18n;

import com.torneno.suiteapi.common.LocaleString;

import java.util.Locale;
import java.util.Objects;

import javax.annotation.concurrent.Immutable;

/**
 * An immutable and thread-safe version of the {@link com.torneno.suiteapi.common.LocaleString}
 * Only read-only functionality is made available. Also provides optimized support for toEncodedString
 * to ensure String is only encoded once.
 */
@Immutable
public final class ImmutableLocaleString {

  private final LocaleString ls;
  private final String encodedString;

  /**
   * The passed LocaleString is cloned and guaranteed to not change.
   * @param ls the LocaleString that contains the locale string mappings
   */
   public ImmutableLocaleString(LocaleString ls) {
     // Cloning gives this object its own copy of the map, so later puts on the caller's
     // LocaleString do not reach it. Encoding once here lets toEncodedString, equals and hashCode
     // reuse one value. A null argument throws NullPointerException.
     this.ls = ls.clone();
     this.encodedString = this.ls.toEncodedString();
  }


   /**
    * Returns the encoded String
    * @return previously encoded String mapping
    */
   public String toEncodedString() {
     return encodedString;
   }

  /**
   * Gets the text associated with the Locale.
   * @param locale the Locale to retrieve text for
   * @return The text associated with the passed in Locale
   */
  public String get(Locale locale) {
    return ls.get(locale);
  }

  /**
   * Returns the value that applies to the locale of the user first
   * or falls back to the provided primary locale.
   * @param userLocale the user's locale to retrieve text for
   * @param primaryLocale the primary locale to use as a fallback
   * @return the value that applies to the locale of the user first
   *         or the primary locale
   */
  public String retrieveValueForUserLocaleOrPrimary(Locale userLocale, Locale primaryLocale) {
    return ls.retrieveValueForUserLocaleOrPrimary(userLocale, primaryLocale);
  }

  /**
   * This method attempts to find the correct value for entity based on locales and inputted user locale.
   * First it attempts to check for user locale and if that does not exist it just selects the first available locale.
   * @return Name of user locale if exists. Otherwise the first locale in the Map
   */
  public String retrieveValueForLocaleOrFirstAvailable(Locale targetLocale){
    return ls.retrieveValueForLocaleOrFirstAvailable(targetLocale);
  }

  @Override
  public String toString() {
    return ls.toString();
  }

  /**
   * Compares if two ImmutableLocaleString objects have matching locale/string
   * mappings. Two objects are equivalent if their encoded Strings are equal.
   *
   * @return true if two ImmutableLocaleString objects have matching locale/string mappings.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if ((obj == null) || (obj.getClass() != this.getClass())) {
      return false;
    }
    ImmutableLocaleString that = (ImmutableLocaleString)obj;
    // Equality rests only on encodedString, as hashCode does, so the two stay consistent. Two
    // instances built from empty LocaleStrings both hold null and compare equal.
    return Objects.equals(this.encodedString, that.encodedString);
  }

  @Override
  public int hashCode() {
    // This uses the same single field as equals, so equal objects always hash alike.
    return Objects.hash(encodedString);
  }

}
