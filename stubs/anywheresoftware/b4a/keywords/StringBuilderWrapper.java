// Stands in for the runtime that the generated code calls: a string builder.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
	private StringBuilder sb;

	public void Initialize() {
		sb = new StringBuilder();
	}

	public StringBuilderWrapper Append(String text) {
		sb.append(text);
		return this;
	}

	public String ToString() {
		return sb.toString();
	}
}
