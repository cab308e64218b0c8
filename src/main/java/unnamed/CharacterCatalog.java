/*
 * Builds the whole view in the constructor. It joins the base characters with the server catalog
 * characters whose ids the base lacks, turning those into KnownCharacter. From the joined list it
 * derives the id set, the base id set, the ids beyond the base, the pack order and a combined key
 * list. displayName and installedIds only read these fields afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/** Merged view: base characters + verified catalog characters not in the base. */
public final class CharacterCatalog {
    public final List<KnownCharacter> known;
    public final ServerCatalog verified;
    public final ArrayList<KnownCharacter> characters;
    public final LinkedHashSet<String> ids;
    public final HashSet<String> baseIds;
    /**
     * Ids of the joined list that are missing from the base, in joined order.
     */
    public final ArrayList<String> newIds;
    /**
     * The server catalog's order list, or the empty list when no server catalog was given.
     */
    public final List packs;
    public final ArrayList allKeys;

    public CharacterCatalog(List<KnownCharacter> base, ServerCatalog fromServer) {
        this.known = base;
        this.verified = fromServer;
        // One shared empty list serves both as the server entries and as the pack order when
        // fromServer is null.
        List priced = EmptyList.INSTANCE;
        List entries;
        if (fromServer != null) {
            ArrayList fresh = new ArrayList<>();
            // The labelled continue drops a server character as soon as any base character has its
            // id, so the base entry wins; the nested scan grows with both list sizes.
            next:
            for (Object item : fromServer.characters) {
                CatalogCharacter character = (CatalogCharacter) item;
                for (Object existing : this.known) {
                    if (((KnownCharacter) existing).id.equals(character.id)) continue next;
                }
                fresh.add(item);
            }
            ArrayList mapped = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fresh, 10));
            for (Object item : fresh) {
                CatalogCharacter character = (CatalogCharacter) item;
                // Only id, name, preview hash and size carry over; fingerprints, models and family
                // are dropped.
                mapped.add(new KnownCharacter(character.id, character.name, character.previewSha256, character.previewBytes));
            }
            entries = mapped;
        } else {
            entries = priced;
        }
        // Base entries come first and server additions follow, which fixes the order seen by ids,
        // newIds, allKeys and displayName.
        this.characters = CollectionsKt.plus(base, entries);
        // Server entries are not deduplicated among themselves, so repeated ids can remain in
        // characters; this set keeps only the first of each.
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        for (KnownCharacter knownCharacter : this.characters) {
            linkedHashSet.add(knownCharacter.id);
        }
        this.ids = linkedHashSet;
        HashSet<String> hashSet = new HashSet<>();
        for (KnownCharacter knownCharacter : this.known) {
            hashSet.add(knownCharacter.id);
        }
        this.baseIds = hashSet;
        ArrayList<KnownCharacter> arrayList = this.characters;
        ArrayList<String> arrayList2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (KnownCharacter knownCharacter2 : arrayList) {
            arrayList2.add(knownCharacter2.id);
        }
        // Example: base ids [a, b] and server ids [b, c] give characters a, b, c and newIds [c].
        ArrayList<String> arrayList3 = new ArrayList<>();
        for (String id : arrayList2) {
            if (!this.baseIds.contains(id)) {
                arrayList3.add(id);
            }
        }
        this.newIds = arrayList3;
        ServerCatalog serverCatalog = this.verified;
        this.packs = serverCatalog != null ? serverCatalog.order : priced;
        ArrayList<KnownCharacter> arrayList4 = this.characters;
        ArrayList<String> arrayList5 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
        for (KnownCharacter knownCharacter3 : arrayList4) {
            arrayList5.add(knownCharacter3.id);
        }
        // Character ids in joined order are passed together with the pack order.
        this.allKeys = CommonUtilsKt.allKeysOf(arrayList5, this.packs);
    }

    /** Name for a character id from this install's catalog view. */
    public final String displayName(String id) {
        // The reserved id opus55 gets a fixed label before any lookup, whatever the entries hold.
        if (id.equals("opus55")) {
            return "Opus 5.5";
        }
        KnownCharacter knownCharacter = null;
        // The first match in joined order wins, so a base name beats a server name; an unknown id
        // is returned as its own name.
        for (KnownCharacter next : this.characters) {
            if (next.id.equals(id)) {
                knownCharacter = next;
                break;
            }
        }
        return knownCharacter != null ? knownCharacter.name : id;
    }

    /** Pack ids this payload grants, relative to this install's catalog. */
    public final LinkedHashSet<String> installedIds(Payload payload) {
        // Keeps the payload's pack ids that this view knows, in payload order and without repeats;
        // ids unknown here are dropped without notice.
        Iterable entitlements = payload.packs;
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        for (Object obj : entitlements) {
            String id = (String) obj;
            if (this.ids.contains(id)) {
                linkedHashSet.add(id);
            }
        }
        return linkedHashSet;
    }
}
