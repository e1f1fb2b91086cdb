/*
 * Runs through the library from main: it stores English and French greetings in a LocaleString,
 * round-trips the encoded form, looks up a German user who falls back to the English primary,
 * freezes a copy before changing the source, and prints ids parsed by LocaleUtils.
 */
import com.torneno.i18n.ImmutableLocaleString;
import com.torneno.i18n.LocaleUtils;
import com.torneno.suiteapi.common.LocaleString;

import java.util.Locale;

/**
 * A short run through the library: text kept per locale, its encoded form, a lookup that falls
 * back to the primary locale, a frozen copy, and locale ids.
 */
public class Example {

  public static void main(String[] args) {
    Locale english = LocaleUtils.getLocale("en_US");
    Locale french = LocaleUtils.getLocale("fr_FR");

    LocaleString greeting = new LocaleString(english, "Hello");
    greeting.put(french, "Bonjour");
    System.out.println("en_US: " + greeting.get(english) + ", fr_FR: " + greeting.get(french));

    String encoded = greeting.toEncodedString();
    // Parsing the encoded string back must yield an equal object holding the French text.
    LocaleString readBack = new LocaleString(encoded);
    System.out.println("encoded in " + encoded.length() + " chars, read back equal: "
        + readBack.equals(greeting) + ", fr_FR read back: " + readBack.get(french));

    Locale german = LocaleUtils.getLocale("de_DE");
    // No German entry exists, so this prints the English primary text.
    System.out.println("de_DE user, en_US primary: "
        + greeting.retrieveValueForUserLocaleOrPrimary(german, english));

    ImmutableLocaleString frozen = new ImmutableLocaleString(greeting);
    // The put after freezing changes only the source; the frozen copy still prints the first
    // French text.
    greeting.put(french, "Salut");
    System.out.println("frozen fr_FR after a later put: " + frozen.get(french)
        + ", source now: " + greeting.get(french));

    System.out.println("getLocale(\"en_US_POSIX\"): " + LocaleUtils.getLocale("en_US_POSIX")
        + ", getLocaleId(new Locale(\"pt\", \"BR\")): " + LocaleUtils.getLocaleId(new Locale("pt", "BR")));
  }
}
