package unnamed;

import kotlin.text.StringsKt;

import java.util.List;

/**
 * Text helpers for the licence key and the server address.
 */
public final class Base32 {
    /**
     * Splits a key into groups of five characters; the last group may be shorter.
     */
    public static List toGroups(String text) {
        return StringsKt.chunked(text, 5);
    }

    /**
     * Drops whitespace from both ends.
     */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static int indexOf(CharSequence text, String part, int start) {
        return StringsKt.indexOf(text, part, start, false);
    }

    /**
     * True when empty or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /**
     * Whether part matches text at offset for length characters.
     */
    public static boolean regionMatches(String part, CharSequence text, int offset, int length) {
        return StringsKt.regionMatches(part, 0, text, offset, length, false);
    }

    /**
     * The server address, from the system property thatpet.server, with trailing c removed.
     */
    public static String baseUrl(char c) {
        return StringsKt.trimEnd(System.getProperty("thatpet.server", "https://petapp.example"), new char[]{c});
    }
}
