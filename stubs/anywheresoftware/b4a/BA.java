// Stands in for the runtime that the generated code calls: subs, events, waiting subs and the event queue.
package anywheresoftware.b4a;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class BA {
	/** Events raised from other threads, as {sender, event, params}, raised in turn by the message loop. */
	public static final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
	private final HashMap<String, Method> subs = new HashMap<>();
	/** Resumable subs waiting for an event, as {event, sender, sub}. */
	private final ArrayList<Object[]> waiters = new ArrayList<>();

	public void loadHtSubs(Class<?> c) {
		for (Method m : c.getDeclaredMethods())
			if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_"))
				subs.put(m.getName().substring(1).toLowerCase(), m);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing, Object... params) {
		try {
			for (Object[] w : waiters)
				if (w[1] == sender && event.equalsIgnoreCase((String) w[0])) {
					waiters.remove(w);
					((ResumableSub) w[2]).resume(this, params);
					return null;
				}
			Method m = subs.get(event.toLowerCase());
			return m == null ? null : m.invoke(null, params);
		} catch (Throwable e) {
			throw BA.<RuntimeException>unchecked(e instanceof InvocationTargetException ? e.getCause() : e);
		}
	}

	/** Queues the event, from any thread, to be raised on the message loop's thread. */
	public static void postEvent(Object sender, String event, Object... params) {
		events.add(new Object[] {sender, event, params});
	}

	public void waitFor(String event, Object sender, ResumableSub sub) {
		waiters.add(new Object[] {event, sender instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) sender).getObject() : sender, sub});
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E unchecked(Throwable e) throws E {
		throw (E) e;
	}

	public static void printException(Throwable e, boolean unused) {
		e.printStackTrace();
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static String TypeToString(Object o, boolean unused) {
		ArrayList<String> fields = new ArrayList<>();
		try {
			for (Field f : o.getClass().getFields())
				fields.add(f.getName() + "=" + f.get(o));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return fields.toString();
	}

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}
}
