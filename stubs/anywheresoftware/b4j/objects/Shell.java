// Stands in for the runtime that the generated code calls: runs a program found on PATH and prints what it wrote.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Shell {
	private final ArrayList<String> command = new ArrayList<>();

	public void Initialize(String eventName, String executable, List args) {
		command.add(executable);
		for (Object a : args.getObject())
			command.add(String.valueOf(a));
	}

	/** Copies the program's output to standard output, then waits for it to end, with no limit when timeoutMs is -1. */
	public void RunSynchronous(long timeoutMs) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		p.getInputStream().transferTo(System.out);
		if (timeoutMs < 0)
			p.waitFor();
		else if (!p.waitFor(timeoutMs, TimeUnit.MILLISECONDS))
			p.destroy();
	}
}
