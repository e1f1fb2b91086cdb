/*
 * Checks that an ImmutableLocaleString keeps the texts its source LocaleString held when it was
 * built, and that its equality and hash code follow the encoded form. Each test builds the copy
 * from a fresh LocaleString, then compares lookups, the encoded string or equality.
 */
package com.torneno.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torneno.suiteapi.common.LocaleString;

import java.util.Locale;

import org.junit.Test;

public class ImmutableLocaleStringTest {

  @Test
  public void frozenCopyOfLocaleString() {
    LocaleString source = new LocaleString(Locale.US, "Hello");
    ImmutableLocaleString frozen = new ImmutableLocaleString(source);
    String encoded = source.toEncodedString();
    // The put comes after the copy is built, so the asserts below show that the copy does not
    // follow later changes to its source.
    source.put(Locale.FRANCE, "Bonjour");

    assertEquals("Hello", frozen.get(Locale.US));
    // The copy has no French entry, so the lookup falls back to the primary locale given as the
    // second argument.
    assertEquals("Hello", frozen.retrieveValueForUserLocaleOrPrimary(Locale.FRANCE, Locale.US));
    assertEquals("Hello", frozen.retrieveValueForLocaleOrFirstAvailable(Locale.FRANCE));
    // The encoded form was taken before the French put, so it must equal the copy's encoded form.
    assertEquals(encoded, frozen.toEncodedString());
  }

  @Test
  public void equalsAndHashCodeByEncodedForm() {
    ImmutableLocaleString a = new ImmutableLocaleString(new LocaleString(Locale.US, "Hello"));
    ImmutableLocaleString b = new ImmutableLocaleString(new LocaleString(Locale.US, "Hello"));
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, new ImmutableLocaleString(new LocaleString(Locale.US, "Hi")));

    // An empty LocaleString encodes to null, yet two copies of one must still be equal and hash
    // alike.
    ImmutableLocaleString empty = new ImmutableLocaleString(new LocaleString());
    assertEquals(empty, new ImmutableLocaleString(new LocaleString()));
    assertEquals(empty.hashCode(), new ImmutableLocaleString(new LocaleString()).hashCode());
  }
}
