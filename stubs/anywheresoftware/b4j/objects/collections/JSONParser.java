// Stands in for the runtime that the generated code calls: JSON text to a Map and back, through Gson.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public class JSONParser {
	public static class JSONConverter extends AbsObjectWrapper<Object> {
		/** Parses the wrapped JSON text into an ordered Map. */
		public Map ToMap() {
			return (Map) ConvertToWrapper(new Map(), new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
					.fromJson((String) getObject(), java.util.Map.class));
		}

		public String ToString() {
			return new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(getObject());
		}

		public String ToCompactString() {
			return new GsonBuilder().disableHtmlEscaping().create().toJson(getObject());
		}
	}
}
