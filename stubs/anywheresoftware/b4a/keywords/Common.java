// Stands in for the runtime that the generated code calls: the language's keywords and the message loop.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public class Common {
	public static final Object Null = null;
	public static final String CRLF = "\n";
	private static boolean looping;

	public static char Chr(int code) {
		return (char) code;
	}

	public static List ArrayToList(Object[] items) {
		return (List) AbsObjectWrapper.ConvertToWrapper(new List(), new java.util.ArrayList<>(Arrays.asList(items)));
	}

	public static Map createMap(Object[] keysAndValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.Put(keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	public static String GetSystemProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public static void LogDebug(String message) {
		System.out.println(message);
	}

	public static void LogImpl(String id, String message, int color) {
		System.out.println(message);
	}

	/** "" gives the value as text; "I.F" gives a number with at least I integer and at most F fraction digits. */
	public static String SmartStringFormatter(String format, Object value) {
		if (format.isEmpty())
			return BA.ObjectToString(value);
		String[] digits = format.split("\\.");
		DecimalFormat f = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
		f.setMinimumIntegerDigits(Integer.parseInt(digits[0]));
		f.setMaximumFractionDigits(Integer.parseInt(digits[1]));
		return f.format(((Number) value).doubleValue());
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		ba.waitFor(event, sender, sub);
	}

	public static void ReturnFromResumableSub(BA.ResumableSub sub, Object value) {
		BA.postEvent(sub, "complete", value);
	}

	/** Raises the queued events on this thread until StopMessageLoop; an event's exception ends the loop and is thrown. */
	public static void StartMessageLoop(BA ba) throws InterruptedException {
		looping = true;
		try {
			while (looping) {
				Object[] e = BA.events.take();
				ba.raiseEvent(e[0], (String) e[1], (Object[]) e[2]);
			}
		} finally {
			looping = false;
			BA.events.clear();
		}
	}

	public static void StopMessageLoop(BA ba) {
		looping = false;
	}

	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}
}
