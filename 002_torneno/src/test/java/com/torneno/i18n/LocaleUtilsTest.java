/*
 * Exercises LocaleUtils: turning locale ids into Locale objects and back, reading the current
 * locale from an HTTP session or request, parsing an Accept-Language header, and reading the
 * primary locale from site settings kept in the session. Mock session and request objects carry
 * the JSTL locale setting and the header values.
 */
package com.torneno.i18n;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.Locale;

import javax.servlet.jsp.jstl.core.Config;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class LocaleUtilsTest {

  @Test
  public void localeIds() {
    Locale us = LocaleUtils.getLocale("en_US");
    assertEquals(Locale.US, us);
    // The same instance comes back for a repeated id, so parsed locales are cached.
    assertSame(us, LocaleUtils.getLocale("en_US"));
    assertEquals(new Locale("en", "US", "POSIX"), LocaleUtils.getLocale("en_US_POSIX"));
    // A blank id gives null, and so does an id with four parts, one more than language, country
    // and variant.
    assertNull(LocaleUtils.getLocale("  "));
    assertNull(LocaleUtils.getLocale("a_b_c_d"));

    // Each array element is parsed alone, and a blank element becomes null in place.
    assertArrayEquals(new Locale[] {Locale.FRENCH, null},
        LocaleUtils.getLocales(new String[] {"fr", ""}));
    // An empty input array gives null rather than an empty array.
    assertNull(LocaleUtils.getLocales(new String[0]));

    assertEquals("en_US", LocaleUtils.getLocaleId(Locale.US));
    // An empty country keeps its slot, giving two underscores; an empty language yields an empty
    // id even when a variant is set.
    assertEquals("en__POSIX", LocaleUtils.getLocaleId(new Locale("en", "", "POSIX")));
    assertEquals("", LocaleUtils.getLocaleId(new Locale("", "", "POSIX")));
  }

  @Test
  public void currentLocaleFromSessionAndRequest() {
    MockHttpSession session = new MockHttpSession();
    Config.set(session, Config.FMT_LOCALE, Locale.FRANCE);
    assertEquals(Locale.FRANCE, LocaleUtils.getCurrentLocale(session));
    // A null session gives null instead of throwing.
    assertNull(LocaleUtils.getCurrentLocale((javax.servlet.http.HttpSession) null));

    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setSession(session);
    // The request overload reads the locale from the request's session.
    assertEquals(Locale.FRANCE, LocaleUtils.getCurrentLocale(request));
  }

  @Test
  public void localeFromAcceptLanguageHeader() {
    assertEquals(Locale.CANADA_FRENCH, LocaleUtils.parseLocale("fr_CA"));
    // parseLocale handles only underscore ids, so a browser-style list gives null.
    assertNull(LocaleUtils.parseLocale("en-US,en;q=0.9"));

    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addHeader("Accept-Language", "de_DE");
    assertEquals(Locale.GERMANY, LocaleUtils.getLocaleFromHeader(request));

    MockHttpServletRequest browser = new MockHttpServletRequest();
    browser.addHeader("Accept-Language", "en-US,en;q=0.9");
    // Unlike parseLocale, the header lookup handles a hyphenated, weighted list and yields the
    // first language tag as Locale.US.
    assertEquals(Locale.US, LocaleUtils.getLocaleFromHeader(browser));

    MockHttpServletRequest blank = new MockHttpServletRequest();
    blank.addHeader("Accept-Language", " ");
    // A blank header gives null.
    assertNull(LocaleUtils.getLocaleFromHeader(blank));
  }

  @Test
  public void primaryLocaleFromSiteSettings() {
    SiteLocaleSettings settings = new SiteLocaleSettings();
    settings.setPrimaryLocale(Locale.JAPAN);
    MockHttpSession session = new MockHttpSession();
    session.setAttribute(I18nConstants.SITE_LOCAL_SETTINGS, settings);
    assertEquals(Locale.JAPAN, LocaleUtils.getPrimaryLocale(session));
  }
}
