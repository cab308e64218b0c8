/*
 * Adds every element of an Iterable to a collection, taking the bulk addAll path when the source
 * is a Collection.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class CollectionUtils extends CollectionsBase {
	
    public static void addAll(AbstractCollection abstractCollection, Iterable iterable) {
      if (iterable instanceof Collection) {
        abstractCollection.addAll((Collection) iterable);
        return;
      }
      for (Object obj : iterable) {
        abstractCollection.add(obj);
      }
    }
    
}
