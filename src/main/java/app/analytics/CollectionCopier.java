package app.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionCopier {
  /**
   * Returns null for null input. The copy is shallow, so the elements are shared with the source.
   */
  public ArrayList copyList(ArrayList sourceList) {
    if (sourceList == null) {
      return null;
    }

    ArrayList result = (ArrayList) sourceList.clone();
    Collections.copy(result, sourceList);

    return result;
  }

  /**
   * Each value must be an ArrayList or null. Null values are dropped. Each list is copied
   * shallowly.
   */
  public Map copyMap(Map sourceMap) {
    Map result = new HashMap();
    for (Object key : sourceMap.keySet()) {
      if ((List) sourceMap.get(key) != null) {
        ArrayList listCopy = (ArrayList) ((ArrayList) sourceMap.get(key)).clone();
        result.put(key, listCopy);
      }
    }
    return result;
  }
}
