/*
 * Holds one locale and an enabled flag as a serializable value. Equality and hash both depend on
 * the two fields, so instances with the same locale and flag compare equal and hash alike.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Locale;

public class LocaleSetting implements Serializable {

  private static final long serialVersionUID = 1L;
  private Locale locale;
  private boolean _enabled;

  @Override
  public int hashCode() {
    // The seed is 0 when enabled and 1 when disabled, and the locale hash is then XORed in; a null
    // locale leaves only the seed.
    int hash = _enabled ? 0 : 1;
    if (locale != null) {
      hash ^= locale.hashCode();
    }

    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LocaleSetting)) {
      return false;
    }
    LocaleSetting otherLocaleSetting = (LocaleSetting) obj;

    if (_enabled != otherLocaleSetting._enabled) {
      return false;
    }

    // Two null locales count as equal, but a null locale never equals a non-null one.
    if ((locale != null) && (otherLocaleSetting.locale != null)) {
      return (locale.equals(otherLocaleSetting.locale));
    }

    if (locale != null) {
      return (false);
    }

    if (otherLocaleSetting.locale != null) {
      return (false);
    }

    return true;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public void setEnabled(boolean enabled_) {
    _enabled = enabled_;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale_) {
    locale = locale_;
  }
}
