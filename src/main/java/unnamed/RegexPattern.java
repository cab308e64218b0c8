package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Serializable because Pattern itself is serializable.
 */
public final class RegexPattern implements Serializable
{
    public final Pattern pattern;

    public RegexPattern(final String regex)
    {
        final Pattern compile = Pattern.compile(regex);
        this.pattern = compile;
    }

    /**
     * The whole input must match, not just a substring, so patterns need no anchors.
     */
    public final boolean matches2(final String input)
    {
        return this.pattern.matcher(input).matches();
    }

    @Override
    public final String toString()
    {
        final String string = this.pattern.toString();
        return string;
    }
}
