/*
 * Groups a site-wide flag, a primary locale and an array of LocaleSetting entries into a
 * serializable value compared field by field. equals walks the array in index order, so the same
 * entries in a different order are unequal, while hashCode XORs the entry hashes and ignores
 * order; objects that are equal still get equal hashes.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Locale;

public class SiteLocaleSettings implements Serializable {

  private static final long serialVersionUID = 1L;
  private boolean sitewideLocale;
  private Locale primaryLocale;
  private LocaleSetting[] localSettings;

  @Override
  public int hashCode() {
    // Starts from 0 or 1 by the flag, then XORs in the primary locale and each non-null entry.
    // Nulls add nothing, and two identical entries cancel each other out under XOR.
    int hash = sitewideLocale ? 0 : 1;

    if (primaryLocale != null) {
      hash ^= primaryLocale.hashCode();
    }

    if (localSettings != null) {
      for (int i = 0; i < localSettings.length; i++) {
        if (localSettings[i] != null) {
          hash ^= localSettings[i].hashCode();
        }
      }
    }

    return hash;
  } // end hashCode

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return (true);
    }
    if (!(obj instanceof SiteLocaleSettings)) {
      return (false);
    }
    SiteLocaleSettings otherSiteLocaleSettings = (SiteLocaleSettings) obj;

    if (sitewideLocale != otherSiteLocaleSettings.sitewideLocale) {
      return false;
    }

    if ((primaryLocale != null) && (otherSiteLocaleSettings.primaryLocale != null)) {
      if (!primaryLocale.equals(otherSiteLocaleSettings.primaryLocale)) {
        return false;
      }
    } else if (primaryLocale != null) {
      return false;
    } else if (otherSiteLocaleSettings.primaryLocale != null) {
      return false;
    }

    // Two null arrays match. Otherwise an array matches only one of the same length whose slots
    // are pairwise equal, with a null slot matching only a null slot.
    if ((localSettings != null) && (otherSiteLocaleSettings.localSettings != null)) {
      if (localSettings.length != otherSiteLocaleSettings.localSettings.length) {
        return (false);
      }
      for (int i = 0; i < localSettings.length; i++) {
        LocaleSetting localSetting = localSettings[i];
        LocaleSetting otherSetting = otherSiteLocaleSettings.localSettings[i];

        if ((localSetting != null) && (otherSetting != null)) {
          if (!localSetting.equals(otherSetting)) {
            return (false);
          }
        } else if (localSetting != null) {
          return (false);
        } else if (otherSetting != null) {
          return (false);
        }
      }
    } else if (localSettings != null) {
      return (false);
    } else if (otherSiteLocaleSettings.localSettings != null) {
      return (false);
    }

    return true;
  } // end equals

  public Locale getPrimaryLocale() {
    return primaryLocale;
  }

  public void setPrimaryLocale(Locale primaryLocale) {
    this.primaryLocale = primaryLocale;
  }

  public boolean isSitewideLocale() {
    return sitewideLocale;
  }

  public void setSitewideLocale(boolean siteWideLocale) {
    this.sitewideLocale = siteWideLocale;
  }

  /**
   * Returns the stored array itself rather than a copy, so changing its elements changes this
   * object's equality and hash.
   */
  public LocaleSetting[] getLocaleSettings() {
    return localSettings;
  }

  public void setLocaleSettings(LocaleSetting[] localSettings) {
    this.localSettings = localSettings;
  }

}
