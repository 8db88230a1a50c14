// Stands in for the runtime that the generated code calls: an insertion-ordered map that wraps a java.util.Map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
	public void Initialize() {
		setObject(new LinkedHashMap<>());
	}

	public Object Put(Object key, Object value) {
		return getObject().put(key, value);
	}

	public Object Get(Object key) {
		return getObject().get(key);
	}

	public Object GetDefault(Object key, Object defaultValue) {
		return getObject().getOrDefault(key, defaultValue);
	}

	public boolean ContainsKey(Object key) {
		return getObject().containsKey(key);
	}

	public BA.IterableList Values() {
		return (List) ConvertToWrapper(new List(), new ArrayList<>(getObject().values()));
	}

	/**
	 * Copies every key on each call, unlike B4X, where GetKeyAt is optimized for iterating in
	 * ascending order.
	 */
	public Object GetKeyAt(int index) {
		return new ArrayList<>(getObject().keySet()).get(index);
	}

	public int getSize() {
		return getObject().size();
	}
}
