/*
 * Splits the text held by a HexCodec at any of its delimiter strings and yields the pieces between
 * them as IntSpan values, in order. hasNext and next share a state: -1 means not yet searched, 1
 * means a piece is ready in currentRange, and 0 means done. Both run findNext lazily when the
 * state is -1, and next resets it to -1 after handing a piece out. position marks where the
 * current piece starts. nextSearch marks where the next delimiter search starts and becomes -1
 * once the last piece is out.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class RangeSearchIterator implements Iterator {
    public IntSpan currentRange;
    public final HexCodec input;
    public int state;
    public int position;
    public int nextSearch;

    public RangeSearchIterator(HexCodec hexCodec) {
        this.input = hexCodec;
        this.state = -1;
        this.nextSearch = this.position = CommonUtilsKt.coerceIndex(0, ((String) hexCodec.alphabet).length());
    }

    // Looks for the next delimiter and stores the range in front of it.
    public final void findNext() {
        HexCodec hexCodec = this.input;
        String str = (String) hexCodec.alphabet;
        // A negative nextSearch means the final piece was already returned, so iteration ends with
        // state 0.
        if (this.nextSearch < 0) {
            this.state = 0;
            this.currentRange = null;
            return;
        }
        // nextSearch passes the text length only after an empty delimiter matches at the end. The
        // piece from position to the last index is then the final one.
        if (this.nextSearch > str.length()) {
            this.currentRange = new IntSpan(this.position, str.length() - 1, 1);
            this.nextSearch = -1;
        } else {
            List list = ((ItemList) hexCodec.lookup).items;
            CharSequence charSequence = str;
            int i3 = this.nextSearch;
            Pair found;
            search:
            {
                if (list.size() == 1) {
                    int size = list.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        throw new IllegalArgumentException("List has more than one element.");
                    }
                    String str4 = (String) list.get(0);
                    // f is the match start, or negative when the delimiter isn't found from i3
                    // onward.
                    int f = Base32.indexOf(charSequence, str4, i3);
                    if (f >= 0) {
                        found = new Pair(Integer.valueOf(f), str4);
                    } else {
                        found = null;
                    }
                } else {
                    // With several delimiters, each index from nextSearch through the text length
                    // is tried in turn. At each index the first delimiter in list order that
                    // matches wins, so earlier list entries take precedence when two start at the
                    // same place.
                    i3 = i3 < 0 ? 0 : i3;
                    IntSpan span = new IntSpan(i3, charSequence.length(), 1);
                    int last = span.last;
                    // Strings use String.regionMatches; other char sequences go through
                    // Base32.regionMatches.
                    if (charSequence instanceof String) {
                        if (i3 <= last) {
                            while (true) {
                                String match = null;
                                for (Object next : list) {
                                    String str2 = (String) next;
                                    // A delimiter longer than the text left after i3 doesn't
                                    // match, because String.regionMatches returns false when the
                                    // region runs past the end.
                                    if (str2.regionMatches(0, (String) charSequence, i3, str2.length())) {
                                        match = str2;
                                        break;
                                    }
                                }
                                if (match != null) {
                                    found = new Pair(Integer.valueOf(i3), match);
                                    break search;
                                }
                                if (i3 == last) {
                                    break;
                                }
                                i3++;
                            }
                        }
                        found = null;
                    } else {
                        if (i3 <= last) {
                            while (true) {
                                String match = null;
                                for (Object next2 : list) {
                                    String str3 = (String) next2;
                                    if (Base32.regionMatches(str3, charSequence, i3, str3.length())) {
                                        match = str3;
                                        break;
                                    }
                                }
                                if (match != null) {
                                    found = new Pair(Integer.valueOf(i3), match);
                                    break search;
                                }
                                if (i3 == last) {
                                    break;
                                }
                                i3++;
                            }
                        }
                        found = null;
                    }
                }
            }
            Pair pair = null;
            if (found != null) {
                // Only the match index and the delimiter length are kept.
                pair = new Pair(found.key, Integer.valueOf(((String) found.value).length()));
            }
            // With no further delimiter, the piece runs from position to the last character, and
            // nextSearch becomes -1 so the next call ends iteration.
            if (pair == null) {
                this.currentRange = new IntSpan(this.position, str.length() - 1, 1);
                this.nextSearch = -1;
            } else {
                int intValue = ((Number) pair.key).intValue();
                int length2 = ((Number) pair.value).intValue();
                // The piece runs from position up to the match index, and the next piece starts
                // after the delimiter. Take text "a,b" with a comma delimiter: the comma at index
                // 1 gives a piece until 1 and sets position to 2. The next search finds nothing
                // and yields the span 2 to 2.
                this.currentRange = CommonUtilsKt.until(this.position, intValue);
                this.position = intValue + length2;
                // An empty delimiter moves the search one extra index on, so it can't match the
                // same place forever.
                this.nextSearch = this.position + (length2 == 0 ? 1 : 0);
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            findNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            findNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        IntSpan range = this.currentRange;
        range.getClass();
        // Clearing the range and resetting the state forces a fresh search on the next hasNext or
        // next.
        this.currentRange = null;
        this.state = -1;
        return range;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
