/*
 * Makes shallow copies of lists and of maps whose values are lists; the elements themselves are
 * shared with the source.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionCopier<T> {
  public ArrayList<T> copyList(ArrayList<T> sourceList) {
    if (sourceList == null) {
      return null;
    }

    // ArrayList.clone already gives a shallow copy of the same size, so the size rule of
    // Collections.copy is met.
    ArrayList<T> result = (ArrayList<T>) sourceList.clone();
    Collections.copy(result, sourceList);

    return result;
  }

  public <K> Map<K, List<T>> copyMap(Map<K, List<T>> sourceMap) {
    Map<K, List<T>> result = new HashMap<>();
    for (K key : sourceMap.keySet()) {
      // Null values are dropped. Non-null values must be ArrayLists, or the cast throws
      // ClassCastException. A null sourceMap throws NullPointerException.
      if ((List) sourceMap.get(key) != null) {
        ArrayList<T> listCopy = (ArrayList<T>) ((ArrayList<T>) sourceMap.get(key)).clone();
        result.put(key, listCopy);
      }
    }
    return result;
  }
}
