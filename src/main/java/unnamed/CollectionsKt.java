/*
 * Joins elements into a string, concatenates two collections into a new list, copies one
 * collection into another, and turns a collection into a list, with special results for sizes zero
 * and one.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class CollectionsKt extends CollectionUtils {
    // defaults is a bit mask of the arguments that take their default value
    public static String joinToString(Iterable ii, String separator, String prefix, String postfix, Transformer transform, int defaults) {
        // Only bits 2, 4 and 0x20 are read. For example, defaults 6 blanks both prefix and
        // postfix, while 24 keeps every argument; the separator is always used as given.
        if ((defaults & 2) != 0) { prefix = ""; }
        if ((defaults & 4) != 0) { postfix = ""; }
        if ((defaults & 0x20) != 0) { transform = null; }
        StringBuilder buffer = new StringBuilder();
        buffer.append(prefix);
        var count = 0;
        for (var element : ii) { count++;
            if (count > 1) { buffer.append(separator); }
            // Without a transform, null and CharSequence elements are appended directly (null as
            // "null"), a Character as its char, and anything else through toString.
            if (transform != null) { buffer.append((CharSequence) transform.apply(element)); } else { if (((element == null) || (element instanceof CharSequence))) { buffer.append(((CharSequence)(element))); } else if ((element instanceof Character)) { buffer.append(((Character)(element)).charValue()); } else { buffer.append(((CharSequence)(element.toString()))); } }
        }
        buffer.append(postfix);
        return buffer.toString();
    }

    public static ArrayList plus(Collection cc, Iterable elements) {
        // elements must be a Collection; any other Iterable throws ClassCastException here.
        var newSize = cc.size() + ((Collection)(elements)).size();
        var result = new ArrayList<Object>(newSize);
        result.addAll(cc);
        result.addAll(((Collection)(elements)));
        return result;
    }

    public static final void addAll(AbstractCollection in, AbstractCollection destination) {
        Iterator iterator = in.iterator();
        while (iterator.hasNext()) { var item = iterator.next();
            destination.add(item);
        }
    }

    public static List toList(AbstractCollection cc) {
        switch (cc.size()) {
            case 0 -> { return EmptyList.INSTANCE; }
            // A size-1 result is an immutable singleton list, so callers can't add to it. A List
            // gives its element by index, any other collection through its iterator.
            case 1 -> { return Collections.singletonList(cc instanceof List ? ((List)(cc)).get(0) : cc.iterator().next()); }
            default -> { return new ArrayList<Object>(cc); }
        }
    }
}
