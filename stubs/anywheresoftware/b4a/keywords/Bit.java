// Stands in for the runtime that the generated code calls: bitwise keywords.
package anywheresoftware.b4a.keywords;

public class Bit {
	public static int Or(int a, int b) {
		return a | b;
	}
}
