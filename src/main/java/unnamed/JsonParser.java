/*
 * Recursive-descent JSON reader over one string, with the cursor pos shared by every method.
 * readValue looks at the character under pos and hands off to the object, array, string, literal
 * or number reader, and each reader leaves pos just past what it consumed. Objects become
 * LinkedHashMap in key order, arrays ArrayList, numbers BigInteger or BigDecimal, and JSON null is
 * returned as Java null. readValue does not skip leading whitespace itself, so the container
 * readers skip it around every value and separator, and malformed input is reported by throwing
 * AppException with a short message.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class JsonParser {
    public final String input;
    /**
     * Public and mutable, so a caller can read how far parsing got; after a successful readValue
     * it points just past the value.
     */
    public int pos = 0;

    public JsonParser(String input) {
        this.input = input;
    }

    /**
     * Only space, tab, newline and carriage return count as whitespace; any other character stops
     * the scan.
     */
    public final void skipWhitespace() {
        while (pos < input.length() && (input.charAt(pos) == ' ' || input.charAt(pos) == '\t' || input.charAt(pos) == '\n' || input.charAt(pos) == '\r')) {
            pos++;
        }
    }

    public final Serializable readValue(int depth) throws AppException {
        // Nested values are read with depth + 1. Starting from 0, 64 nested arrays around a number
        // parse, while a 65th array around it makes the number's readValue(65) throw.
        if (depth > 64) {
            throw new AppException("too deep");
        }
        // pos must already sit on the first character of the value.
        if (pos >= input.length()) {
            throw new AppException("unexpected end");
        }
        char c = input.charAt(pos);
        if (c == '{') {
            return readObject(depth);
        } else if (c == '[') {
            return readArray(depth);
        } else if (c == '"') {
            return readString();
        } else if (c == 't') {
            readLiteral("true", Boolean.TRUE);
            return Boolean.TRUE;
        } else if (c == 'f') {
            readLiteral("false", Boolean.FALSE);
            return Boolean.FALSE;
        } else if (c == 'n') {
            readLiteral("null", null);
            return null;
        } else if (c == '-' || (c >= '0' && c <= '9')) {
            return readNumber();
        } else {
            throw new AppException("unexpected '" + c + "'");
        }
    }

    public final void readLiteral(String word, Boolean value) throws AppException {
        // startsWith with an offset checks the whole word from pos, so a truncated "tru" at the
        // end of input fails here instead of reading past the end.
        if (!input.startsWith(word, pos)) {
            throw new AppException("bad literal");
        }
        pos += word.length();
    }

    /**
     * Called only when pos is on '-' or a digit. "42" yields BigInteger 42, while "-12.5e3" yields
     * a BigDecimal because of its fraction and exponent.
     */
    private Serializable readNumber() throws AppException {
        int start = pos;
        if (input.charAt(pos) == '-') {
            pos++;
        }
        if (pos >= input.length()) {
            throw new AppException("bad number");
        }
        char firstDigit = input.charAt(pos);
        // A leading zero takes only that one digit, so in "01" reading stops after the zero and
        // the caller then meets '1' as an unexpected separator.
        if (firstDigit == '0') {
            pos++;
        } else if (firstDigit >= '1' && firstDigit <= '9') {
            while (pos < input.length() && input.charAt(pos) >= '0' && input.charAt(pos) <= '9') {
                pos++;
            }
        } else {
            throw new AppException("bad number");
        }
        boolean isIntegral = true;
        if (pos < input.length() && input.charAt(pos) == '.') {
            isIntegral = false;
            pos++;
            int fracStart = pos;
            while (pos < input.length() && input.charAt(pos) >= '0' && input.charAt(pos) <= '9') {
                pos++;
            }
            // A '.' must be followed by at least one digit, so "1." is rejected.
            if (pos == fracStart) {
                throw new AppException("bad number");
            }
        }
        if (pos < input.length() && (input.charAt(pos) == 'e' || input.charAt(pos) == 'E')) {
            isIntegral = false;
            pos++;
            // The exponent sign is optional, but at least one digit must follow it, so "1e" and
            // "1e+" are rejected.
            if (pos < input.length() && (input.charAt(pos) == '+' || input.charAt(pos) == '-')) {
                pos++;
            }
            int expStart = pos;
            while (pos < input.length() && input.charAt(pos) >= '0' && input.charAt(pos) <= '9') {
                pos++;
            }
            if (pos == expStart) {
                throw new AppException("bad number");
            }
        }
        // The limit is checked on the whole scanned text, sign and exponent included, before any
        // BigInteger or BigDecimal is built.
        if (pos - start > 64) {
            throw new AppException("number too long");
        }
        String text = input.substring(start, pos);
        try {
            return isIntegral ? new BigInteger(text) : new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new AppException("bad number");
        }
    }

    public final String readString() throws AppException {
        // Skips the opening quote, so pos must be on '"' when this is called; readValue and
        // readObject both check for it first.
        pos++;
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= input.length()) {
                throw new AppException("unterminated string");
            }
            char c = input.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            } else if (c == '\\') {
                if (pos >= input.length()) {
                    throw new AppException("bad escape");
                }
                char esc = input.charAt(pos++);
                switch (esc) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > input.length()) {
                            throw new AppException("bad escape");
                        }
                        String hex = input.substring(pos, pos + 4);
                        for (int i = 0; i < hex.length(); i++) {
                            char h = hex.charAt(i);
                            if (!((h >= '0' && h <= '9') || (h >= 'a' && h <= 'f') || (h >= 'A' && h <= 'F'))) {
                                throw new AppException("bad escape");
                            }
                        }
                        sb.append((char) Integer.parseInt(hex, 16));
                        pos += 4;
                        break;
                    default:
                        throw new AppException("bad escape \\" + esc);
                }
            } else if (c < 0x20) {
                throw new AppException("control character in a string");
            } else {
                sb.append(c);
            }
        }
    }

    private Serializable readObject(int depth) throws AppException {
        pos++;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        skipWhitespace();
        // An empty object is handled before the loop, because the loop demands a key first.
        if (pos < input.length() && input.charAt(pos) == '}') {
            pos++;
            return map;
        }
        while (true) {
            skipWhitespace();
            // After a comma the next key is required, so a trailing comma as in {"a":1,} fails
            // here.
            if (pos >= input.length() || input.charAt(pos) != '"') {
                throw new AppException("expected a key");
            }
            String key = readString();
            skipWhitespace();
            if (pos >= input.length() || input.charAt(pos) != ':') {
                throw new AppException("expected ':'");
            }
            pos++;
            skipWhitespace();
            // A repeated key replaces the earlier value, and LinkedHashMap keeps the key at the
            // place where it first appeared.
            map.put(key, readValue(depth + 1));
            skipWhitespace();
            if (pos >= input.length()) {
                throw new AppException("unexpected end");
            }
            // The separator is consumed here, so a closing brace ends the object and a comma sends
            // the loop back for the next key.
            char sep = input.charAt(pos++);
            if (sep == '}') {
                return map;
            } else if (sep != ',') {
                throw new AppException("expected ',' or '}'");
            }
        }
    }

    private Serializable readArray(int depth) throws AppException {
        pos++;
        ArrayList<Object> list = new ArrayList<>();
        skipWhitespace();
        // An empty array is handled before the loop; a trailing comma as in [1,] reaches readValue
        // on ']' and fails there.
        if (pos < input.length() && input.charAt(pos) == ']') {
            pos++;
            return list;
        }
        while (true) {
            skipWhitespace();
            list.add(readValue(depth + 1));
            skipWhitespace();
            if (pos >= input.length()) {
                throw new AppException("unexpected end");
            }
            char sep = input.charAt(pos++);
            if (sep == ']') {
                return list;
            } else if (sep != ',') {
                throw new AppException("expected ',' or ']'");
            }
        }
    }
}
