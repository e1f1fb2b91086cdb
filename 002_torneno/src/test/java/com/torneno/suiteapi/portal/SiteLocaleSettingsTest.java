package com.torneno.suiteapi.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Locale;

import org.junit.Test;

public class SiteLocaleSettingsTest {

  private static LocaleSetting setting(Locale locale, boolean enabled) {
    LocaleSetting setting = new LocaleSetting();
    setting.setLocale(locale);
    setting.setEnabled(enabled);
    return setting;
  }

  private static SiteLocaleSettings site(Locale primary, LocaleSetting... settings) {
    SiteLocaleSettings site = new SiteLocaleSettings();
    site.setSitewideLocale(true);
    site.setPrimaryLocale(primary);
    site.setLocaleSettings(settings);
    return site;
  }

  @Test
  public void equalsAndHashCodeByValue() {
    LocaleSetting us = setting(Locale.US, true);
    LocaleSetting fr = setting(Locale.FRANCE, false);
    SiteLocaleSettings a = site(Locale.US, us, fr);
    SiteLocaleSettings b = site(Locale.US, setting(Locale.US, true), setting(Locale.FRANCE, false));
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());

    assertNotEquals(a, site(Locale.US, fr, us));
    assertNotEquals(a, site(Locale.FRANCE, us, fr));
    assertNotEquals(a, site(null, us, fr));
    assertEquals(site(null, us, null), site(null, us, null));
    assertNotEquals(site(null, us, null), site(null, null, us));
  }

  @Test
  public void nullAndEmptySettingsArrays() {
    SiteLocaleSettings none = site(Locale.US);
    none.setLocaleSettings(null);
    SiteLocaleSettings alsoNone = site(Locale.US);
    alsoNone.setLocaleSettings(null);
    assertEquals(none, alsoNone);
    assertNotEquals(none, site(Locale.US));
    assertNotEquals(site(Locale.US), none);
  }
}
