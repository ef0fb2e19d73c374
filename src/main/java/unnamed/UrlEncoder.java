/*
 * Percent-encodes a string for use in URLs, writing each escaped character as % followed by two
 * hex digits of its char value.
 */
package unnamed;

public final class UrlEncoder
{

    private static char toHexDigit(final int i)
    {
        // Maps 0 to 9 to digits and 10 to 15 to A to F. For example a space, char 32, gives 32 /
        // 16 = 2 and 32 % 16 = 0, so it is written as %20.
        return (char) (i < 10 ? (char) (i + '0') : (char) (i + 'A' - 10));
    }

    /**
     * Percent-encodes non-ASCII characters and the characters of " %$&+,/:;=?@<>#" in a string.
     *
     * @param unencoded the unencoded string
     * @return the encoded string
     */
    public static String encode(final String unencoded)
    {
        final StringBuilder sb = new StringBuilder();
        final char[] chars = unencoded.toCharArray();

        for (final char c : chars)
        {
            if (c > 128 // non-ascii character
                    || c < 0
                    || " %$&+,/:;=?@<>#%".indexOf(c) >= 0)
            {
                sb.append('%');
                sb.append(toHexDigit(c / 16));
                sb.append(toHexDigit(c % 16));
            }
            else
            {
                sb.append(c);
            }
        }

        return sb.toString();
    }

}
