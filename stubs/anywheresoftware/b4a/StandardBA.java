// Stands in for the runtime that the generated code calls: the BA of a program's main module.
package anywheresoftware.b4a;

public class StandardBA extends BA {
	public StandardBA(String packageName, String className, Object unused) {
	}
}
