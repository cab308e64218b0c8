/*
 * Wraps a compiled java.util.regex Pattern. matches tests the whole input, not a substring, so
 * "ab" fails against the pattern "a", and toString returns the pattern's regex source.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable
{
    public final Pattern pattern;

    public RegexPattern(final String regex)
    {
        this.pattern = Pattern.compile(regex);
    }

    public final boolean matches(final String input)
    {
        return this.pattern.matcher(input).matches();
    }

    @Override
    public final String toString()
    {
        return this.pattern.toString();
    }
}
