// Stands in for the runtime that the generated code calls: files and folders. A path may use \ as a separator.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class File {
	/** Joins dir and name; "" as name gives the dir itself. */
	public static String Combine(String dir, String name) {
		return new java.io.File(dir.replace('\\', '/'), name.replace('\\', '/')).getPath();
	}

	private static java.io.File file(String dir, String name) {
		return new java.io.File(Combine(dir, name));
	}

	public static String getDirApp() {
		return System.getProperty("user.dir");
	}

	public static String DirData(String appName) {
		java.io.File dir = file(System.getProperty("user.home"), appName);
		dir.mkdirs();
		return dir.getPath();
	}

	public static boolean Exists(String dir, String name) {
		return file(dir, name).exists();
	}

	public static long LastModified(String dir, String name) {
		return file(dir, name).lastModified();
	}

	public static String ReadString(String dir, String name) throws IOException {
		return Files.readString(file(dir, name).toPath(), StandardCharsets.UTF_8);
	}

	public static void WriteString(String dir, String name, String text) throws IOException {
		Files.writeString(file(dir, name).toPath(), text, StandardCharsets.UTF_8);
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		return (OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(), new FileOutputStream(file(dir, name), append));
	}

	public static void Copy2(InputStream in, OutputStream out) throws IOException {
		// Unlike the B4X Copy2, which closes the input stream when it finishes, this stub leaves
		// both streams open.
		in.transferTo(out);
	}

	/** The names in the folder, or an uninitialized List where it can't be read. */
	public static List ListFiles(String dir) {
		String[] names = file(dir, "").list();
		List list = new List();
		if (names != null) {
			// Sorted here, so the order is fixed; the B4X ListFiles returns names in the order the
			// file system gives them.
			Arrays.sort(names);
			list.Initialize();
			for (String n : names)
				list.Add(n);
		}
		return list;
	}

	public static String GetName(String path) {
		return file(path, "").getName();
	}

	public static String GetFileParent(String path) {
		String parent = file(path, "").getParent();
		return parent == null ? "" : parent;
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}
}
