// Stands in for the runtime that the generated code calls: the base of the classes that wrap an object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static AbsObjectWrapper ConvertToWrapper(AbsObjectWrapper wrapper, Object object) {
		wrapper.object = object;
		return wrapper;
	}
}
