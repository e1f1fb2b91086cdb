/*
 * Checks that SiteLocaleSettings equality and hash code follow its primary locale and the contents
 * and order of its LocaleSetting array, including null elements and a null array. Settings are
 * built through a helper that fixes the site-wide flag, so only the primary locale and array vary.
 */
package com.torneno.suiteapi.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Locale;

import org.junit.Test;

public class SiteLocaleSettingsTest {

  /**
   * The site-wide flag is always true here, so it never causes a mismatch.
   */
  private static SiteLocaleSettings site(Locale primary, LocaleSetting... settings) {
    SiteLocaleSettings site = new SiteLocaleSettings();
    site.setSitewideLocale(true);
    site.setPrimaryLocale(primary);
    site.setLocaleSettings(settings);
    return site;
  }

  @Test
  public void equalsAndHashCodeByValue() {
    LocaleSetting us = LocaleSettingTest.setting(Locale.US, true);
    LocaleSetting fr = LocaleSettingTest.setting(Locale.FRANCE, false);
    SiteLocaleSettings a = site(Locale.US, us, fr);
    SiteLocaleSettings b = site(Locale.US, LocaleSettingTest.setting(Locale.US, true),
        LocaleSettingTest.setting(Locale.FRANCE, false));
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());

    // The same two settings in swapped order are not equal, so order matters.
    assertNotEquals(a, site(Locale.US, fr, us));
    assertNotEquals(a, site(Locale.FRANCE, us, fr));
    assertNotEquals(a, site(null, us, fr));
    // Null array elements are allowed, and their position counts.
    assertEquals(site(null, us, null), site(null, us, null));
    assertNotEquals(site(null, us, null), site(null, null, us));
  }

  @Test
  public void nullAndEmptySettingsArrays() {
    // With no settings passed, the varargs array is empty; setting it to null makes a distinct
    // state.
    SiteLocaleSettings none = site(Locale.US);
    none.setLocaleSettings(null);
    SiteLocaleSettings alsoNone = site(Locale.US);
    alsoNone.setLocaleSettings(null);
    assertEquals(none, alsoNone);
    // A null array and an empty array are unequal, checked in both directions.
    assertNotEquals(none, site(Locale.US));
    assertNotEquals(site(Locale.US), none);
  }
}
