/*
 * Exercises LocaleString, a mutable map from locale to text with an optional default text used
 * when a locale has no entry. Tests cover get and put, the delimited encoded form and its parsing,
 * fallback lookups from explicit locales or from an HTTP session, the set of locales held, the
 * localize expression, and equality and cloning. Several tests set up a default text, a plain
 * string or an empty object to show how each state behaves.
 */
package com.torneno.suiteapi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.torneno.i18n.I18nConstants;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.Locale;

import javax.servlet.jsp.jstl.core.Config;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class LocaleStringTest {

  // the encoded form's delimiters: RS before each entry, US between locale and text
  private static final String RS = "\u001e";
  private static final String US = "\u001f";

  @Test
  public void putAndGetFallBackToDefaultText() {
    LocaleString ls = new LocaleString(Locale.US, "Hello");
    ls.put("fr", "Bonjour");
    assertEquals("Hello", ls.get(Locale.US));
    assertEquals("Bonjour", ls.get("fr"));
    // Germany has no entry and no default text is set, so the lookup gives null.
    assertNull(ls.get(Locale.GERMANY));

    LocaleString withDefault = new LocaleString();
    // The one-argument put sets the default text, which answers any locale without its own entry,
    // as the Germany lookup below shows.
    withDefault.put("plain");
    withDefault.put(Locale.US, "Hello");
    // The string id "en_US" finds the entry that was stored under Locale.US.
    assertEquals("Hello", withDefault.get("en_US"));
    assertEquals("plain", withDefault.get(Locale.GERMANY));

    // A null locale, text or locale id is refused with a NullPointerException.
    assertThrows(NullPointerException.class, () -> ls.put((Locale) null, "x"));
    assertThrows(NullPointerException.class, () -> ls.put(Locale.US, null));
    assertThrows(NullPointerException.class, () -> ls.put((String) null, "x"));
  }

  @Test
  public void encodedFormReadsBack() {
    LocaleString ls = new LocaleString();
    ls.put("plain");
    ls.put(Locale.US, "Hello");
    ls.put(Locale.FRANCE, "Bonjour");
    // Building from the encoded string must give back an equal object, with the default text kept.
    LocaleString readBack = new LocaleString(ls.toEncodedString());
    assertEquals(ls, readBack);
    assertEquals("plain", readBack.get(Locale.GERMANY));

    // Text with no delimiters becomes the default text, and encodes back to the same raw text.
    LocaleString plain = new LocaleString("just text");
    assertEquals("just text", plain.get(Locale.US));
    assertEquals("just text", plain.toEncodedString());
    // With neither a default nor any entries, the encoded form is null.
    assertNull(new LocaleString().toEncodedString());
  }

  @Test
  public void encodedFormParsingRules() {
    // An entry whose locale part is empty, before the first separator, is read as the default
    // text.
    LocaleString emptyPrefix = new LocaleString(RS + US + "default" + RS + "en" + US + "Hi");
    assertEquals("Hi", emptyPrefix.get("en"));
    assertEquals("default", emptyPrefix.get("fr"));

    // The trailing "fr" entry lacks its separator, so the whole string is kept as plain default
    // text and no locales are recorded.
    String broken = RS + "en" + US + "Hi" + RS + "fr";
    LocaleString plain = new LocaleString(broken);
    assertEquals(broken, plain.get("en"));
    // For such plain text the string-locale set is null, not empty.
    assertNull(plain.getStringLocales());
  }

  @Test
  public void retrieveValueForUserLocaleOrPrimary() {
    LocaleString ls = new LocaleString(Locale.US, "Hello");
    ls.put(Locale.FRANCE, "Bonjour");
    // A whitespace-only entry counts as missing, so the German lookup falls back to the US
    // primary.
    ls.put(Locale.GERMANY, "  ");
    assertEquals("Bonjour", ls.retrieveValueForUserLocaleOrPrimary(Locale.FRANCE, Locale.US));
    assertEquals("Hello", ls.retrieveValueForUserLocaleOrPrimary(Locale.GERMANY, Locale.US));
    assertEquals("Hello", ls.retrieveValueForUserLocaleOrPrimary(Locale.ITALY, Locale.US));

    // The session overload takes the user locale from the JSTL FMT_LOCALE setting and the primary
    // locale from the SiteLocaleSettings stored under SITE_LOCAL_SETTINGS.
    MockHttpSession session = new MockHttpSession();
    Config.set(session, Config.FMT_LOCALE, Locale.ITALY);
    SiteLocaleSettings settings = new SiteLocaleSettings();
    settings.setPrimaryLocale(Locale.US);
    session.setAttribute(I18nConstants.SITE_LOCAL_SETTINGS, settings);
    // Italy has no entry, so this gives the US primary; switching the session to France then gives
    // the French text.
    assertEquals("Hello", ls.retrieveValueForUserLocaleOrPrimary(session));
    Config.set(session, Config.FMT_LOCALE, Locale.FRANCE);
    assertEquals("Bonjour", ls.retrieveValueForUserLocaleOrPrimary(session));
  }

  @Test
  public void retrieveValueForLocaleOrFirstAvailable() {
    LocaleString ls = new LocaleString(Locale.US, "Hello");
    assertEquals("Hello", ls.retrieveValueForLocaleOrFirstAvailable(Locale.US));
    // France has no entry, so the first stored text is returned.
    assertEquals("Hello", ls.retrieveValueForLocaleOrFirstAvailable(Locale.FRANCE));
  }

  @Test
  public void localesHeld() {
    LocaleString ls = new LocaleString();
    ls.put("en_US_POSIX", "x");
    ls.put("fr", "y");
    // A three-part id yields a locale with language, country and variant.
    assertEquals(ImmutableSet.of(new Locale("en", "US", "POSIX"), Locale.FRENCH), ls.getLocales());
    assertEquals(ImmutableSet.of("en_US_POSIX", "fr"), ls.getStringLocales());
    assertTrue(ls.containsLocale(Locale.FRENCH));
    assertFalse(ls.containsLocale(Locale.US));

    LocaleString plain = new LocaleString("text");
    // Plain default text holds no locales, so the set is empty.
    assertTrue(plain.getLocales().isEmpty());
    assertFalse(plain.containsLocale(Locale.FRENCH));
    assertTrue(new LocaleString().getLocales().isEmpty());

    LocaleString withDefault = new LocaleString("text");
    withDefault.put("fr", "y");
    // The default text set by the constructor is not listed among the locales.
    assertEquals(ImmutableSet.of(Locale.FRENCH), withDefault.getLocales());
  }

  @Test
  public void localizeExpression() {
    // Text starting with "=" marks an expression, rendered as a localize call holding the locale
    // id and the text after the "=".
    LocaleString ls = new LocaleString(Locale.ENGLISH, "=x");
    assertTrue(ls.isExpression());
    assertEquals("=localize(\"en\",\"x\")", ls.getLocalizeExpressionString());

    // Replacing the text with one lacking "=" clears the expression state, and the expression
    // string becomes empty.
    ls.put(Locale.ENGLISH, "x");
    assertFalse(ls.isExpression());
    assertEquals("", ls.getLocalizeExpressionString());

    LocaleString replaced = new LocaleString(Locale.ENGLISH, "=x");
    // Setting a default text also clears the expression state.
    replaced.put("plain");
    assertFalse(replaced.isExpression());
    assertEquals("", replaced.getLocalizeExpressionString());
  }

  @Test
  public void equalsByContentAndCloneIsIndependent() {
    LocaleString ls = new LocaleString(Locale.US, "Hello");
    assertEquals(new LocaleString(Locale.US, "Hello"), ls);
    assertNotEquals(new LocaleString(Locale.US, "Hi"), ls);
    assertEquals(new LocaleString("text"), new LocaleString("text"));
    assertEquals(new LocaleString(Locale.US, "Hello").hashCode(), ls.hashCode());
    // An empty object does not equal a populated one.
    assertFalse(new LocaleString().equals(ls));

    LocaleString copy = ls.clone();
    assertEquals(ls, copy);
    // The put on the clone must leave the original untouched, so clone copies the entries.
    copy.put(Locale.FRANCE, "Bonjour");
    assertNull(ls.get(Locale.FRANCE));
    assertNotEquals(ls, copy);
  }
}
