/*
 * Validates a signed character catalog and turns it into a ServerCatalog. parseCatalog reads the
 * token and signature strings from the outer JSON envelope and hands them, with the second byte
 * array, to verifySignedPayload. It then parses the returned bytes as JSON and checks the format,
 * product, version, character entries and the order and new id lists, one field at a time. The
 * static patterns and reservedNames are built once when the class loads, and every check shares
 * them. A failed check returns null at once, so callers get either a fully validated catalog or
 * nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class Catalog
{
    /**
     * Character ids are a lowercase letter followed by 1 to 31 lowercase letters or digits, so 2
     * to 32 characters in all; "a" fails and "ab1" passes.
     */
    public static final RegexPattern idPattern;
    /**
     * Exactly 64 lowercase hex digits, the length of a SHA-256 digest written in hex; uppercase
     * hex digits fail.
     */
    public static final RegexPattern sha256Pattern;
    /**
     * Versions are 1 to 32 characters drawn from digits, lowercase letters, dots and hyphens;
     * "2.10-rc1" passes and "2.10_rc1" fails.
     */
    public static final RegexPattern versionPattern;
    /**
     * Each part of a model entry is 1 to 24 lowercase letters or digits.
     */
    public static final RegexPattern modelPattern;
    /**
     * An optional family is 1 to 16 lowercase letters, with no digits allowed.
     */
    public static final RegexPattern familyPattern;
    /**
     * parseCatalog rejects the whole catalog if any character id is in this set, which the static
     * block below fills.
     */
    public static final LinkedHashSet reservedNames;

    static
    {
        idPattern = new RegexPattern("[a-z][a-z0-9]{1,31}");
        sha256Pattern = new RegexPattern("[0-9a-f]{64}");
        versionPattern = new RegexPattern("[0-9a-z.-]{1,32}");
        modelPattern = new RegexPattern("[a-z0-9]{1,24}");
        familyPattern = new RegexPattern("[a-z]{1,16}");
        // Ids that are rejected: a fixed list plus com1-com9 and lpt1-lpt9
        final LinkedHashSet names = new LinkedHashSet(MapUtils.mapCapacity(8));
        final String[] array = {"forever", "bundle", "legends", "frontier", "con", "prn", "aux", "nul"};
        // The bound 8 is hard-coded to the array length, so a name added to the array also needs
        // this bound raised.
        for (int i = 0; i < 8; ++i)
        {
            names.add(array[i]);
        }
        // Each n in the span produces one "comN" and one "lptN" id, which gives 18 generated ids.
        final IntSpan range = new IntSpan(1, 9, 1);
        final ArrayList list = new ArrayList();
        final Iterator iterator = range.iterator();
        // The iterator is read as an IntRangeIterator for its int-valued nextInt.
        while (((IntRangeIterator) iterator).hasNext())
        {
            final int n = ((IntRangeIterator) iterator).nextInt();
            final String[] array2 = new String[2];
            final StringBuilder sb = new StringBuilder();
            sb.append("com");
            sb.append(n);
            array2[0] = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("lpt");
            sb2.append(n);
            array2[1] = sb2.toString();
            CollectionUtils.addAll(list, ListsKt.listOf(array2));
        }
        // The final set holds the 8 fixed names plus the 18 generated ids.
        reservedNames = SetOps.union(names, list);
    }

    /**
     * Reads a list of distinct ids under the given key; an absent key gives an empty list,
     * anything malformed gives null.
     */
    public static List getStringList(final Map map, final String s)
    {
        // An absent key counts as an empty list, so the field is optional. A key that is present
        // with a null or non-list value falls through to the null return below.
        if (!map.containsKey(s))
        {
            return EmptyList.INSTANCE;
        }
        final Object object = map.get(s);
        List list;
        if (object instanceof List)
        {
            list = (List) object;
        }
        else
        {
            list = null;
        }
        // More than 64 entries is rejected outright instead of being cut short.
        if (list == null || list.size() > 64)
        {
            return null;
        }
        final LinkedHashSet collection = new LinkedHashSet();
        for (final Object next : list)
        {
            String s2;
            if (next instanceof String)
            {
                s2 = (String) next;
            }
            else
            {
                s2 = null;
            }
            String s3 = s2;
            // A string that fails idPattern is set to null, so the next check rejects it together
            // with non-string entries.
            if (s3 != null && !Catalog.idPattern.matches(s3))
            {
                s3 = null;
            }
            // A repeated id is rejected, not silently merged, because add returns false the second
            // time. For example, ["ab","ab"] yields null.
            if (s3 == null || !collection.add(s3))
            {
                return null;
            }
        }
        // The LinkedHashSet keeps the order of first appearance, so ["cd","ab"] comes back as
        // ["cd","ab"].
        return CollectionsKt.toList(collection);
    }

    /**
     * Length is counted in code points, not chars, so a name may have 1 to 40 code points. Forty
     * emoji built from surrogate pairs (80 chars) pass, an empty string fails, and any control
     * character fails through ControlCharPredicate.
     */
    public static boolean isValidName(final String s)
    {
        return 1 <= s.codePointCount(0, s.length()) && 41 > s.codePointCount(0, s.length()) && s.codePoints().noneMatch(new ControlCharPredicate());
    }

    /**
     * Checks the signed catalog envelope and parses its characters; ids contained in the
     * given set are left out. Returns null when anything is invalid.
     */
    public static ServerCatalog parseCatalog(final byte[] array, final byte[] array2, final HashSet s)
    {
        // Input is capped at 2097152 bytes (2 × 1024 × 1024) before any JSON parsing is attempted.
        if (array.length > 2097152)
        {
            return null;
        }
        // If the envelope does not come back as a map, every nested check is skipped and the
        // method reaches the final return null.
        final Map k = CommonUtilsKt.asMap(CommonUtilsKt.parseJson(array));
        if (k != null)
        {
            Object o5;
            // A token or signature that is not a string is passed on as null, and
            // verifySignedPayload decides what happens from there.
            if (k.get("token") instanceof String)
            {
                o5 = k.get("token");
            }
            else
            {
                o5 = null;
            }
            final String s2 = (String) o5;
            Object o6;
            if (k.get("signature") instanceof String)
            {
                o6 = k.get("signature");
            }
            else
            {
                o6 = null;
            }
            // The inner catalog is parsed only from the bytes this call returns; a null return
            // ends the method with null.
            final byte[] m = CommonUtilsKt.verifySignedPayload(array2, s2, (String) o6);
            if (m != null)
            {
                final Map k2 = CommonUtilsKt.asMap(CommonUtilsKt.parseJson(m));
                // Both format and product must equal the fixed literals exactly, or the payload is
                // refused.
                if (k2 != null && CommonUtilsKt.areEqual(k2.get("format"), "thatpet-catalog/2") && CommonUtilsKt.areEqual(k2.get("product"), "com.example.thatpet"))
                {
                    Object o7;
                    if (k2.get("version") instanceof String)
                    {
                        o7 = (String) k2.get("version");
                    }
                    else
                    {
                        o7 = null;
                    }
                    final String s3 = (String) o7;
                    String s4 = s3;
                    // A version that is not a string, or that fails versionPattern, leaves s4 null
                    // and ends in null.
                    if (s4 != null && !Catalog.versionPattern.matches(s4))
                    {
                        s4 = null;
                    }
                    if (s4 != null)
                    {
                        Object o8;
                        if (k2.get("characters") instanceof List)
                        {
                            o8 = k2.get("characters");
                        }
                        else
                        {
                            o8 = null;
                        }
                        final List list = (List) o8;
                        // A catalog with more than 64 characters is refused.
                        if (list != null && list.size() <= 64)
                        {
                            // Either id list may be absent and is then empty. Every id in new must
                            // also be in order: with order [ab, cd], new [cd] passes and new [ef]
                            // fails. An empty new always passes.
                            final List stringList = getStringList(k2, "order");
                            if (stringList != null)
                            {
                                final List stringList2 = getStringList(k2, "new");
                                if (stringList2 != null && stringList.containsAll(stringList2))
                                {
                                    // The set collects every id seen, including ids that the
                                    // exclusion set later drops, so duplicates are caught across
                                    // the whole catalog.
                                    final HashSet set = new HashSet();
                                    final ArrayList list2 = new ArrayList();
                                    for (final Object next : list)
                                    {
                                        final Map k3 = CommonUtilsKt.asMap(next);
                                        if (k3 == null)
                                        {
                                            return null;
                                        }
                                        Object o9;
                                        if (k3.get("id") instanceof String)
                                        {
                                            o9 = k3.get("id");
                                        }
                                        else
                                        {
                                            o9 = null;
                                        }
                                        final String s5 = (String) o9;
                                        // An id is refused if it fails idPattern, equals "opus55",
                                        // is in reservedNames, or is a repeat.
                                        if (s5 == null || !Catalog.idPattern.matches(s5) || s5.equals("opus55") || Catalog.reservedNames.contains(s5) || !set.add(s5))
                                        {
                                            return null;
                                        }
                                        Object o10;
                                        if (k3.get("name") instanceof String)
                                        {
                                            o10 = k3.get("name");
                                        }
                                        else
                                        {
                                            o10 = null;
                                        }
                                        final String s6 = (String) o10;
                                        if (s6 == null || !isValidName(s6))
                                        {
                                            return null;
                                        }
                                        // Every character needs a preview object that carries both
                                        // a sha256 digest and a byte size.
                                        final Map k4 = CommonUtilsKt.asMap(k3.get("preview"));
                                        if (k4 == null)
                                        {
                                            return null;
                                        }
                                        Object o11;
                                        if (k4.get("sha256") instanceof String)
                                        {
                                            o11 = k4.get("sha256");
                                        }
                                        else
                                        {
                                            o11 = null;
                                        }
                                        final String s7 = (String) o11;
                                        if (s7 == null || !Catalog.sha256Pattern.matches(s7))
                                        {
                                            return null;
                                        }
                                        // A bytes value that gives no Long within 1 to 1048576 (1
                                        // MiB) rejects the catalog.
                                        final Long m2 = CommonUtilsKt.asLongInRange(k4.get("bytes"), 1L, 1048576L);
                                        if (m2 == null)
                                        {
                                            return null;
                                        }
                                        final long longValue = m2;
                                        Object o12;
                                        if (k3.get("fingerprints") instanceof List)
                                        {
                                            o12 = k3.get("fingerprints");
                                        }
                                        else
                                        {
                                            o12 = null;
                                        }
                                        final List list3 = (List) o12;
                                        // Up to 4096 fingerprints are allowed and an empty list is
                                        // accepted; every entry must match sha256Pattern.
                                        if (list3 == null || list3.size() > 4096)
                                        {
                                            return null;
                                        }
                                        // The capacity hint only sizes the list to the input's
                                        // length.
                                        final ArrayList list4 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list3, 10));
                                        for (final Object next2 : list3)
                                        {
                                            String fingerprint;
                                            if (next2 instanceof String)
                                            {
                                                fingerprint = (String) next2;
                                            }
                                            else
                                            {
                                                fingerprint = null;
                                            }
                                            if (fingerprint == null || !Catalog.sha256Pattern.matches(fingerprint))
                                            {
                                                return null;
                                            }
                                            list4.add(fingerprint);
                                        }
                                        Object o16;
                                        if (k3.get("models") instanceof List)
                                        {
                                            o16 = k3.get("models");
                                        }
                                        else
                                        {
                                            o16 = null;
                                        }
                                        final List list5 = (List) o16;
                                        // Up to 8 models are allowed, and each model is itself a
                                        // list of parts.
                                        if (list5 == null || list5.size() > 8)
                                        {
                                            return null;
                                        }
                                        final ArrayList list6 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list5, 10));
                                        for (final Object next3 : list5)
                                        {
                                            List model;
                                            if (next3 instanceof List)
                                            {
                                                model = (List) next3;
                                            }
                                            else
                                            {
                                                model = null;
                                            }
                                            if (model == null)
                                            {
                                                return null;
                                            }
                                            // Each model must have 1 to 4 parts, so an empty list
                                            // or a five-part list is rejected.
                                            if (1 > model.size() || model.size() >= 5)
                                            {
                                                return null;
                                            }
                                            final ArrayList list7 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(model, 10));
                                            for (final Object next4 : model)
                                            {
                                                String part;
                                                if (next4 instanceof String)
                                                {
                                                    part = (String) next4;
                                                }
                                                else
                                                {
                                                    part = null;
                                                }
                                                if (part == null || !Catalog.modelPattern.matches(part))
                                                {
                                                    return null;
                                                }
                                                list7.add(part);
                                            }
                                            list6.add(list7);
                                        }
                                        String s8;
                                        // A missing family key gives a null family. A present key
                                        // whose value is not a string, or fails familyPattern,
                                        // rejects the catalog.
                                        if (!k3.containsKey((Object) "family"))
                                        {
                                            s8 = null;
                                        }
                                        else
                                        {
                                            Object o18;
                                            if (k3.get("family") instanceof String)
                                            {
                                                o18 = k3.get("family");
                                            }
                                            else
                                            {
                                                o18 = null;
                                            }
                                            s8 = (String) o18;
                                            if (s8 == null || !Catalog.familyPattern.matches(s8))
                                            {
                                                return null;
                                            }
                                        }
                                        // Excluded ids are still fully validated and counted as
                                        // duplicates; they are only left out of the result. The
                                        // order and new lists are returned unfiltered.
                                        if (!s.contains(s5))
                                        {
                                            list2.add(new CatalogCharacter(s5, s6, s7, longValue, list4, list6, s8));
                                        }
                                    }
                                    // The catalog is built from the validated version, the kept
                                    // characters, and both id lists.
                                    return new ServerCatalog(s4, list2, stringList, stringList2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when the envelope, the signature result, the format or product, the version, the
        // character list size, or either id list fails.
        return null;
    }
}
