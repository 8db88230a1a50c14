// Stands in for the runtime that the generated code calls: regular expressions over java.util.regex.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {
	public static final int MULTILINE = Pattern.MULTILINE;
	public static final int CASE_INSENSITIVE = Pattern.CASE_INSENSITIVE;

	public static boolean IsMatch(String pattern, String text) {
		return IsMatch2(pattern, 0, text);
	}

	public static boolean IsMatch2(String pattern, int options, String text) {
		return Pattern.compile(pattern, options).matcher(text).matches();
	}

	public static MatcherWrapper Matcher(String pattern, String text) {
		return Matcher2(pattern, 0, text);
	}

	public static MatcherWrapper Matcher2(String pattern, int options, String text) {
		return (MatcherWrapper) AbsObjectWrapper.ConvertToWrapper(new MatcherWrapper(), Pattern.compile(pattern, options).matcher(text));
	}

	public static String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text);
	}

	public static class MatcherWrapper extends AbsObjectWrapper<Matcher> {
		public boolean Find() {
			return getObject().find();
		}

		public String Group(int index) {
			return getObject().group(index);
		}

		public int GetStart(int index) {
			return getObject().start(index);
		}

		public int GetEnd(int index) {
			return getObject().end(index);
		}
	}
}
