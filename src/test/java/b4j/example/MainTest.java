package b4j.example;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Runs main as the program does, on example/ or on a project written here, with the index served from 127.0.0.1. */
public class MainTest {
	/**
	 * EXAMPLE uses backslash separators, which the File stub's Combine turns into slashes.
	 */
	static final String EXAMPLE = "..\\example\\Demo", APP = new File("target/app").getAbsolutePath();
	/**
	 * Cleared before each test so that a switch set by one test's run does not carry over to the
	 * next.
	 */
	static final String[] SWITCHES = {"DontShowExplorer", "CompactJson", "HandleLayouts", "RemoveApiKeys"};
	static HttpServer server;
	static String index, url;
	/**
	 * Volatile because the server's handler thread increments it while the test thread reads it.
	 */
	static volatile int hits;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(20);
	String out;
	File cache;

	@BeforeClass
	public static void serve() throws Exception {
		byte[] body = Files.readAllBytes(new File("stubs/libraries_mapping.json").toPath());
		index = new String(body).trim();
		// Port 0 lets the system choose a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits++;
			boolean found = x.getRequestURI().getPath().equals("/libraries_mapping.json");
			// A length of -1 sends the 404 with no body; any path other than the index's gets 404.
			x.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found)
				x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/libraries_mapping.json";
		// The app folder must exist because run uses it as user.dir and main writes its JSON
		// there.
		new File(APP).mkdirs();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void reset() throws Exception {
		for (String s : SWITCHES)
			System.clearProperty(s);
		System.setProperty("DontShowExplorer", "True");
		System.setProperty("LibrariesIndexUrl", url);
		// A new home per test gives DirData a fresh folder, so the cache file below starts out
		// absent.
		System.setProperty("user.home", tmp.newFolder().getPath());
		cache = new File(System.getProperty("user.home"), "B4XCodeBundle/libraries_mapping.json");
		hits = 0;
		// main's state is static, so it is reset here to keep one test's run from affecting the
		// next.
		main._process_globals();
	}

	/** Runs main from the app folder, with the given system properties, and returns the JSON it wrote. */
	String run(String app, String arg, String name, String... properties) throws Exception {
		// properties holds key and value pairs; an odd count throws at properties[i + 1].
		for (int i = 0; i < properties.length; i += 2)
			System.setProperty(properties[i], properties[i + 1]);
		// The File stub's getDirApp reads user.dir, so this makes app the folder main treats as
		// its own.
		System.setProperty("user.dir", app);
		File json = new File(app, name + ".json");
		// Deleted first so that a run that writes nothing returns null instead of an older file.
		json.delete();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream stdout = System.out, stderr = System.err, captured = new PrintStream(bytes, true);
		System.setOut(captured);
		System.setErr(captured);
		try {
			main.main(new String[] {arg});
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		out = bytes.toString();
		return json.exists() ? Files.readString(json.toPath()) : null;
	}

	String demo(String... properties) throws Exception {
		return run(APP, EXAMPLE, "Demo", properties);
	}

	@Test
	public void findsProjectFileWithAndWithoutExtension() throws Exception {
		for (String arg : new String[] {EXAMPLE, EXAMPLE + ".b4j"}) {
			assertNotNull(run(APP, arg, "Demo"));
			assertTrue(out, out.contains("Project file: " + APP + "/../../example/Demo.b4j\n"));
		}
	}

	@Test
	public void downloadsIndexThenReusesFreshCopyAndReplacesStaleOne() throws Exception {
		// The first run has no cache, so it downloads once and stores exactly the served index.
		assertTrue(demo().contains("\"libraries\":[{\"name\":\"jcore\",\"version\":10,\"description\":\"Core classes\"},{\"name\":\"json\"}]"));
		assertEquals(1, hits);
		assertEquals(index, Files.readString(cache.toPath()).trim());
		// A rewritten cache has a current modification time, so the next run uses it and makes no
		// request.
		Files.writeString(cache.toPath(), "{\"jcore\":{\"name\":\"cached\"}}");
		assertTrue(demo().contains("\"libraries\":[{\"name\":\"cached\"},{\"name\":\"json\"}]"));
		assertEquals(1, hits);
		// Aged by 4 × 86400000 ms, which is four days; the run then downloads again, bringing hits
		// to 2.
		cache.setLastModified(System.currentTimeMillis() - 4 * 86400000L);
		assertTrue(demo().contains("\"version\":10"));
		assertEquals(2, hits);
	}

	@Test
	public void failedDownloadFallsBackToOlderCopyOrToNoIndex() throws Exception {
		// With a 404 and no cache, each library entry keeps only its name.
		assertTrue(demo("LibrariesIndexUrl", url + ".missing").contains("\"libraries\":[{\"name\":\"jcore\"},{\"name\":\"json\"}]"));
		// Two kinds of failure are tried: a 404 from the server, and port 1, where the test
		// expects nothing to be listening; both fall back to the stale copy.
		for (String down : new String[] {url + ".missing", "http://127.0.0.1:1/libraries_mapping.json"}) {
			cache.getParentFile().mkdirs();
			Files.writeString(cache.toPath(), "{\"jcore\":{\"name\":\"older\"}}");
			cache.setLastModified(System.currentTimeMillis() - 4 * 86400000L);
			assertTrue(demo("LibrariesIndexUrl", down).contains("{\"name\":\"older\"}"));
		}
	}

	@Test
	public void readsMainFileHeadersAndModules() throws Exception {
		String json = demo();
		assertTrue(json.contains("\"platform\":\"b4j\",\"project_name\":\"Demo\""));
		assertTrue(json.contains("\"b4j_app_type\":\"StandardJava\""));
		assertTrue(json.contains("[{\"name\":\"Main\",\"module_type\":\"\",\"code\":\"#Region Project Attributes\\r\\n"));
		assertTrue(json.contains("{\"name\":\"Helper\",\"module_type\":\"StaticCode\",\"code\":\"Sub Process_Globals\\r\\n"));
		assertTrue(json.contains("{\"name\":\"Shape\",\"module_type\":\"Class\",\"code\":\"#Event: Clicked"));
	}

	@Test
	public void turnsModuleCodeIntoPublicApi() throws Exception {
		String json = demo();
		assertTrue(json.contains("\"module_public_elements\":{\"events\":[\"Clicked (X As Int)\",\"Resized\"],\"module_comment\":\"A shape that can be drawn.\","
				+ "\"method\":[{\"name\":\"Initialize\",\"comment\":\"\",\"returntype\":\"\"},{\"name\":\"Area\",\"comment\":\"Returns the area\\nscaled by Factor.\",\"returntype\":\"Double\","
				+ "\"parameter\":[{\"name\":\"Factor\",\"type\":\"Double\"},{\"name\":\"Units\",\"type\":\"String\"}]}],"
				+ "\"field\":[{\"name\":\"Name\",\"comment\":\"\\nThe shape's name.\",\"returntype\":\"String\"}],"
				+ "\"property\":[{\"name\":\"Color\",\"comment\":\"Gets the color.\",\"returntype\":\"Int\",\"parameter\":[{\"name\":\"C\",\"type\":\"Int\"}]}]}"));
		assertTrue(json.contains("\"module_public_elements\":{\"events\":[],\"method\":[{\"name\":\"Add\""));
		assertTrue(json.contains("\"module_public_elements\":{\"events\":[],\"module_comment\":\"The program's entry point.\"}"));
	}

	@Test
	public void subLineRules() throws Exception {
		// Private subs give null and so stay out of the public API.
		assertNull(main._parsesubline("Private Sub Hidden"));
		main._member m = main._parsesubline("Public Sub GetColor(b() As Byte) As Byte()");
		// An array parameter is listed by its element type, Byte, while the return type keeps its
		// brackets, Byte().
		assertEquals("method GetColor Byte() " + "[[IsInitialized=true, Name=b, VarType=Byte]]", m.MemberType + " " + m.Name + " " + m.ReturnType + " " + m.Parameters.getObject());
	}

	@Test
	public void removesApiKeysUnlessSwitchedOff() throws Exception {
		String json = demo();
		// A key in a manifest value and one in a quoted string constant both become 0000-0000,
		// while a quoted string made only of letters is kept.
		assertTrue(json.contains("#SignKeyPassword:0000-0000\\r\\n"));
		assertTrue(json.contains("KEY As String = \\\"0000-0000\\\""));
		assertTrue(json.contains("\\\"abcdefghijklmnopqrstuvwxyz1\\\""));
		// With the switch off, the key text appears unchanged.
		assertTrue(demo("RemoveApiKeys", "False").contains("k3l9i0b1k4u5qz4s4kl6zgm4ep2zl3te8"));
	}

	@Test
	public void apiKeyRules() throws Exception {
		assertEquals("<string>0000-0000</string> \"0000-0000\"", main._sanitizecode("<string>ab12cd34ef56gh78ij90kl12</string> \"ab12cd34ef56gh78ij90kl12\""));
		// A string ending in a colon and one made only of letters are both left as written.
		assertEquals("\"ab12cd34ef56gh78ij90kl12:\" \"abcdefghijklmnopqrstuvwx\"", main._sanitizecode("\"ab12cd34ef56gh78ij90kl12:\" \"abcdefghijklmnopqrstuvwx\""));
	}

	@Test
	public void listsFilesAndConvertsLayoutsUnlessSwitchedOff() throws Exception {
		// The layout entry comes from the balconverter stub, which gives the file's name and its
		// size in bytes.
		assertTrue(demo().contains("\"project_files\":[{\"name\":\"main.bjl\",\"layout\":{\"name\":\"main.bjl\",\"size\":7}},{\"name\":\"notes.txt\"}]"));
		assertTrue(demo("HandleLayouts", "False").contains("\"project_files\":[{\"name\":\"main.bjl\"},{\"name\":\"notes.txt\"}]"));
	}

	@Test
	public void writesAndroidProjectCompactOrIndented() throws Exception {
		File dir = tmp.newFolder("android"), app = new File(dir, "app");
		app.mkdir();
		Files.writeString(new File(dir, "Phone.b4a").toPath(), "Library1=core\r\nManifestCode=<a/>~\\n~<string>ab12cd34ef56gh78ij90kl12</string>\r\n"
				+ "Module1=|absolute|" + new File("example/Helper").getAbsolutePath() + "\r\n@EndOfDesignText@\r\nSub Process_Globals\r\nEnd Sub\r\n");
		new File(dir, "Files").mkdir();
		String json = run(app.getPath(), "Phone", "Phone");
		assertTrue(json, json.startsWith("{\"description\":"));
		assertTrue(json.contains("\"platform\":\"b4a\",\"project_name\":\"Phone\""));
		assertTrue(json.contains("\"libraries\":[{\"name\":\"core\"}],\"code_modules\":[{\"name\":\"Main\""));
		assertTrue(json.contains("{\"name\":\"Helper\""));
		assertTrue(json.endsWith("\"android_manifest\":\"<a/>\\n<string>0000-0000</string>\"}"));
		assertTrue(run(app.getPath(), "Phone", "Phone", "CompactJson", "False").startsWith("{\n  \"description\": "));
	}

	@Test
	public void showsWrittenFileInExplorerUnlessSwitchedOff() throws Exception {
		String shown = "explorer.exe /select , " + APP + "/Demo.json\n";
		demo("DontShowExplorer", "False");
		assertTrue(out, out.contains(shown));
		demo("DontShowExplorer", "True");
		assertFalse(out.contains(shown));
	}

	@Test
	public void logsVersionAndStepsAndEnds() throws Exception {
		demo();
		assertTrue(out, out.contains("Code bundle v0.3\n"));
		// One "Key removed" line is logged for each removal, and these lines come between the
		// download and the final path.
		assertTrue(out.contains("Downloading libraries index\nKey removed\nKey removed\nComplete: " + APP + "/Demo.json\n"));
		// A missing project writes no JSON, and the exception's name is logged.
		assertNull(run(APP, "..\\example\\Missing", "Missing"));
		assertTrue(out, out.contains("NoSuchFileException"));
	}

	@Test
	public void setHoldsEachItemOnceInOrderOfFirstAddition() throws Exception {
		b4xset set = new b4xset();
		set._initialize(null);
		for (String s : new String[] {"b", "a", "b", "c", "a"})
			set._add(s);
		// The second "b" and the second "a" leave the order unchanged, which shows that position
		// comes from the first addition.
		assertEquals("[b, a, c]", set._aslist().getObject().toString());
	}
}
