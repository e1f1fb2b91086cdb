/*
 * Checks that LocaleSetting equality and hash code depend on both its locale and its enabled flag,
 * with a null locale allowed on either side.
 */
package com.torneno.suiteapi.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Locale;

import org.junit.Test;

public class LocaleSettingTest {

  /**
   * Builds a setting from a locale and flag; SiteLocaleSettingsTest reuses it.
   */
  static LocaleSetting setting(Locale locale, boolean enabled) {
    LocaleSetting setting = new LocaleSetting();
    setting.setLocale(locale);
    setting.setEnabled(enabled);
    return setting;
  }

  @Test
  public void equalsAndHashCodeByLocaleAndFlag() {
    assertEquals(setting(Locale.US, true), setting(Locale.US, true));
    assertEquals(setting(Locale.US, true).hashCode(), setting(Locale.US, true).hashCode());
    assertNotEquals(setting(Locale.US, true), setting(Locale.US, false));
    assertNotEquals(setting(Locale.US, true), setting(Locale.FRANCE, true));
    // A null locale must neither throw nor equal a set locale, whichever side holds it.
    assertEquals(setting(null, false), setting(null, false));
    assertNotEquals(setting(null, true), setting(Locale.US, true));
    assertNotEquals(setting(Locale.US, true), setting(null, true));
  }
}
