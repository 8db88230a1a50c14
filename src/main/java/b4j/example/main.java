/*
 * Reads a B4X project file, its code modules and the contents of its Files folder, then writes one
 * JSON summary of the project next to the application. Start finds the project file and waits for
 * DownloadLibrariesIndex to load or refresh a cached libraries index. It then runs ParseMainFile,
 * ProcessFiles and ConvertToJson in that order. ParseMainFile reads the headers and modules
 * through ReadModule, ReadFile and ParseModule, and these fill shared static state: the main
 * module, the module and library lists, the platform, the project directory and a running comment
 * buffer used while scanning lines. When RemoveApiKeys is on, code is scrubbed as it is read.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Shell;
import anywheresoftware.b4j.objects.collections.JSONParser;

public class main {

	public static main mostCurrent = new main();
	public static BA ba = new StandardBA("b4j.example", "b4j.example.main", null);
	public static Common __c;
	public static float _version;
	public static String _projectfile;
	public static String _projectdir;
	public static String _platform;
	public static String _apptype;
	public static List _libraries;
	public static List _modules;
	public static _codemodule _mainmodule;
	public static String _projectname;
	public static String _currentcomment;
	public static boolean _handlelayouts;
	public static boolean _compactjson;
	public static List _files;
	public static boolean _removeapikeys;
	public static Map _librariesindex;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	private static boolean processGlobalsRun;

	static {
		// Registers this class's subs so that raised events such as appstart reach the matching
		// static method.
		ba.loadHtSubs(main.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
		}
		// These defaults hold only until _process_globals runs; main calls it through
		// initializeProcessGlobals before raising appstart.
		__c = null;
		_version = 0.0F;
		_projectfile = "";
		_projectdir = "";
		_platform = "";
		_apptype = "";
		_libraries = null;
		_modules = null;
		_mainmodule = null;
		_projectname = "";
		_currentcomment = "";
		_handlelayouts = false;
		_compactjson = false;
		_files = null;
		_removeapikeys = false;
		_librariesindex = null;
		_b4xcollections = null;
		_httputils2service = null;
	}

	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) throws Exception {
		try {
			Common.LogDebug("Program started.");
			initializeProcessGlobals();
			// The appstart handler starts the Start state machine and then blocks in
			// StartMessageLoop until Start reaches StopMessageLoop.
			ba.raiseEvent(null, "appstart", new Object[]{args});
		} catch (Throwable e) {
			BA.printException(e, true);
		} finally {
			Common.LogDebug("Program terminated (StartMessageLoop was not called).");
		}
	}

	/**
	 * One parameter parsed from a Public Sub signature; ConvertToJson emits it as a name and type
	 * map.
	 */
	public static class _parameter {
		public boolean IsInitialized;
		public String Name;
		public String VarType;

		public void Initialize() {
			IsInitialized = true;
			Name = "";
			VarType = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * A public method, property or field found by ParseModule; Parameters stays empty for fields.
	 */
	public static class _member {
		public boolean IsInitialized;
		public String MemberType;
		public String Name;
		public String Comment;
		public String ReturnType;
		public List Parameters;

		public void Initialize() {
			IsInitialized = true;
			MemberType = "";
			Name = "";
			Comment = "";
			ReturnType = "";
			Parameters = new List();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Public API of one module: Members is keyed by the lowercased member name so that a getter
	 * and a setter can merge, and Events collects the #Event lines.
	 */
	public static class _class {
		public boolean IsInitialized;
		public String Comment;
		public b4xset Events;
		public Map Members;

		public void Initialize() {
			IsInitialized = true;
			Comment = "";
			Events = new b4xset();
			Members = new Map();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * One source file split into Headers (the key=value lines before the designer marker) and
	 * Code; Clazz is filled later by ParseModule.
	 */
	public static class _codemodule {
		public boolean IsInitialized;
		public String ModuleType;
		public String Code;
		public String Name;
		public Map Headers;
		public _class Clazz;

		public void Initialize() {
			IsInitialized = true;
			ModuleType = "";
			Code = "";
			Name = "";
			Headers = new Map();
			Clazz = new _class();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * The flag makes repeated calls do nothing, so the globals of this module, b4xcollections and
	 * httputils2service are set up once, in that order; checked exceptions are rethrown unchecked.
	 */
	public static void initializeProcessGlobals() {
		if (!processGlobalsRun) {
			processGlobalsRun = true;
			try {
				_process_globals();
				b4xcollections._process_globals();
				httputils2service._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

public static void _start (String[] _args) throws Exception{
new ResumableSub_Start(null,_args).resume(ba, null);
}
/**
 * State machine for Start. States 1, 13, 3, 4, 6, 7 and 14 form the extension loop, 8 and 15 wait
 * for the index and build the JSON, 9 and 11 optionally reveal the output, and 12 ends the message
 * loop.
 */
public static class ResumableSub_Start extends BA.ResumableSub {
public ResumableSub_Start(main parent,String[] _args) {
this.parent = parent;
this._args = _args;
}
main parent;
String[] _args;

String _extension = "";
boolean _success = false;
String _target = "";
Shell _shl = null;
Object[] _extensions;
int _extensionindex;
int _extensioncount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("7131073","Code bundle v"+Common.SmartStringFormatter("1.2",main._version),0);
// The project path comes from the first argument, resolved against the parent of the application
// folder, so the argument MyApp gives DirApp/../MyApp; at least one argument is required.
main._projectfile = File.Combine(File.getDirApp(),"..\\"+_args[0]);
break;

case 1:
//try the project file name without and with each platform extension
this.state = 8;
// The empty extension is tried first, so a name already given with its extension is used as it
// stands.
_extensions = new Object[]{"",".b4a",".b4j",".b4i",".b4r"};
_extensionindex = 0;
_extensioncount = _extensions.length;
this.state = 13;
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 7;
if (File.Exists(main._projectfile+_extension,"")) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// Setting state 8 overrides 7, so a match ends the loop at once; if no candidate exists, the loop
// runs out and the bare path is kept.
main._projectfile = main._projectfile+_extension;
this.state = 8;
break;

case 7:
this.state = 14;
break;

case 8:
this.state = 9;
Common.LogImpl("7131081","Project file: "+Common.SmartStringFormatter("",main._projectfile),0);
// Suspends until DownloadLibrariesIndex returns; execution resumes in state 15 with its boolean
// result.
Common.WaitFor("complete", ba, this, main._downloadlibrariesindex());
this.state = 15;
return;

case 9:
this.state = 12;
// The file manager opens only when the DontShowExplorer system property is absent or exactly
// False.
if (Common.GetSystemProperty("DontShowExplorer","False").equals("False")) { 
this.state = 11;
}
break;

case 11:
this.state = 12;
_shl = new Shell();
// The arguments /select, a comma and the output path make explorer.exe open the folder with the
// JSON file selected; RunSynchronous(-1) waits with no timeout.
_shl.Initialize("","explorer.exe",Common.ArrayToList(new Object[]{"/select",",",_target}));
_shl.RunSynchronous(-1L);
break;

case 12:
this.state = -1;
Common.StopMessageLoop(ba);
break;

case 13:
this.state = 8;
if (_extensionindex < _extensioncount) {
this.state = 3;
_extension = BA.ObjectToString(_extensions[_extensionindex]);
}
break;

case 14:
this.state = 13;
_extensionindex++;
break;

case 15:
this.state = 9;
_success = (Boolean) result[0];
// Each switch defaults to True when its system property is absent, and any value other than the
// exact string True turns it off.
main._handlelayouts = Common.GetSystemProperty("HandleLayouts","True").equals("True");
main._compactjson = Common.GetSystemProperty("CompactJson","True").equals("True");
main._removeapikeys = Common.GetSystemProperty("RemoveApiKeys","True").equals("True");
// ParseMainFile must run first, because it sets the project directory and the project name that
// ProcessFiles and the output file name depend on.
main._parsemainfile();
main._processfiles();
// The output goes to DirApp as the project name plus .json, so MyApp.b4j produces MyApp.json.
_target = File.Combine(File.getDirApp(),Common.SmartStringFormatter("",main._projectname)+".json");
File.WriteString(_target,"",main._converttojson());
Common.LogImpl("7131091","Complete: "+_target,0);
break;

default:
break;
            }
        }
    }
}

/**
 * Empty event target whose name matches the one given to WaitFor in Start.
 */
public static void _complete(boolean _success) throws Exception{
}
/**
 * Handler of the appstart event raised by main; it returns only after StopMessageLoop is called.
 */
public static String _appstart(String[] _args) throws Exception{
main._start(_args);
Common.StartMessageLoop(ba);
return "";
}
/**
 * Builds one map per member of the given type from the module's member map, holding the name, the
 * comment, the return type and, when present, a parameter list of name and type maps.
 */
public static List  _addmembers(Map _methods,String _membertype) throws Exception{
Map _method = null;
List _result = null;
BA.IterableList _group54;
int index54;
int groupLen54;
_parameter _p = null;
List _parameters = null;
BA.IterableList _group61;
int index61;
int groupLen61;
_member _m = null;
_result = new List();
_result.Initialize();
_group54 = _methods.Values();
index54 = 0;
groupLen54 = _group54.getSize();
for (; index54 < groupLen54; index54++) {
_m = (_member)(_group54.Get(index54));
if ((_m.MemberType).equals(_membertype)) { 
_method = Common.createMap(new Object[] {"name",_m.Name,"comment",_m.Comment,"returntype",_m.ReturnType});
// Members without parameters get no parameter key at all rather than an empty list.
if (_m.Parameters.IsInitialized() && _m.Parameters.getSize()>0) { 
_parameters = new List();
_parameters.Initialize();
_group61 = _m.Parameters;
index61 = 0;
groupLen61 = _group61.getSize();
for (; index61 < groupLen61; index61++) {
_p = (_parameter)(_group61.Get(index61));
_parameters.Add(Common.createMap(new Object[] {"name",_p.Name,"type",_p.VarType}).getObject());
 }
_method.Put("parameter",_parameters.getObject());
 };
_result.Add(_method.getObject());
 };
 }
return _result;
}
/**
 * Shapes one module for the JSON: name, type and raw code, plus a module_public_elements map with
 * events, an optional trimmed comment and method, field and property lists.
 */
public static Map _codemoduletomap(_codemodule _module) throws Exception{
Map _result = Common.createMap(new Object[] {"name",_module.Name,"module_type",_module.ModuleType,"code",_module.Code});
Map _elements = Common.createMap(new Object[] {"events",_module.Clazz.Events._aslist().getObject()});
_putifnotempty(_elements,"module_comment",_module.Clazz.Comment);
// A list is added only when the module has members of that type, so a module with no fields has no
// field key.
for (String _membertype : new String[] {"method","field","property"}) {
List _members = _addmembers(_module.Clazz.Members,_membertype);
if (_members.getSize() > 0) {
_elements.Put(_membertype,_members.getObject());
}
}
_result.Put("module_public_elements",_elements.getObject());
return _result;
}
/**
 * Assembles the whole summary map from the parsed state and serializes it; it must run after
 * ParseMainFile and ProcessFiles have filled that state.
 */
public static String _converttojson() throws Exception{
Map _result = Common.createMap(new Object[] {"description",
"this is a summary of a B4X project.\nIt contains the code modules as raw code, the code modules public API, the layout files and other meta information.\nIt was generated by B4X CodeBundle tool v"
+ Common.SmartStringFormatter("",_version),"platform",_platform,"project_name",_projectname,
"useful_links",
Common.createMap(new Object[] {"b4x_repository",
"https://repository.example/forum-resources/tree/main","b4x_forum",
"https://forum.example/"}).getObject()});
List _libs = b4xcollections._createlist((List) AbsObjectWrapper.ConvertToWrapper(new List(),
(java.util.List) Common.Null));
BA.IterableList _group = _libraries;
int _count = _group.getSize();
for (int _i = 0; _i < _count; _i++) {
String _lib = BA.ObjectToString(_group.Get(_i));
// Each library name is replaced by its entry from the downloaded index, or by a map that holds
// only the name when the index lacks it.
_libs.Add((java.util.Map) _librariesindex.GetDefault(_lib,Common.createMap(new Object[] {"name",_lib}).getObject()));
}
_result.Put("libraries",_libs.getObject());
if (!_apptype.equals("")) {
_result.Put("b4j_app_type",_apptype);
}
List _codemodules = b4xcollections._createlist((List) AbsObjectWrapper.ConvertToWrapper(new List(),
(java.util.List) Common.Null));
// The main module always comes first in code_modules, followed by the other modules in header
// order.
_codemodules.Add(_codemoduletomap(_mainmodule).getObject());
BA.IterableList _modulesgroup = _modules;
int _modulescount = _modulesgroup.getSize();
for (int _i = 0; _i < _modulescount; _i++) {
_codemodules.Add(_codemoduletomap((_codemodule) _modulesgroup.Get(_i)).getObject());
}
_result.Put("code_modules",_codemodules.getObject());
_result.Put("project_files",_files.getObject());
if (_platform.equals("b4a")) {
// The manifest header stores line breaks as the four characters ~\n~, and these are turned back
// into real newlines here.
String _manifest = BA.ObjectToString(_mainmodule.Headers.Get("ManifestCode")).replace("~\\n~","\n");
if (_removeapikeys) {
_manifest = _sanitizecode(_manifest);
}
_result.Put("android_manifest",_manifest);
}
// CompactJson picks single-line output; otherwise the JSON is written indented.
return _compactjson
? ((JSONParser.JSONConverter) AbsObjectWrapper.ConvertToWrapper(new JSONParser.JSONConverter(),
_result.getObject())).ToCompactString()
: ((JSONParser.JSONConverter) AbsObjectWrapper.ConvertToWrapper(new JSONParser.JSONConverter(),
_result.getObject())).ToString();
}
/**
 * Starts the download state machine at once and returns its wrapper, which Start waits on through
 * the complete event.
 */
public static Common.ResumableSubWrapper _downloadlibrariesindex() throws Exception{
ResumableSub_DownloadLibrariesIndex rsub = new ResumableSub_DownloadLibrariesIndex(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * States 0 and 1 decide whether the cache is fresh, states 3, 9, 4, 6 and 7 download it and store
 * the result, and state 8 parses whatever file exists.
 */
public static class ResumableSub_DownloadLibrariesIndex extends BA.ResumableSub {
public ResumableSub_DownloadLibrariesIndex(main parent) {
this.parent = parent;
}
main parent;

String _f = "";
httpjob _job = null;
File.OutputStreamWrapper _out = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// The index starts empty, so ConvertToJson falls back to bare library names when no index file can
// be read.
main._librariesindex.Initialize();
_f = File.Combine(File.DirData("B4XCodeBundle"),"libraries_mapping.json");
break;

case 1:
//the cached index is used for three days
this.state = 8;
// Three days are 3 × 86400000 = 259200000 ms; a cached file modified within that window is kept
// and the download is skipped.
if (File.Exists(_f,"") && File.LastModified(_f,"") + 3L * 86400000L >= DateTime.getNow()) {
break;
}
this.state = 3;
break;

case 3:
this.state = 4;
Common.LogImpl("710420228","Downloading libraries index",0);
_job = new httpjob();
_job._initialize(ba,"",main.getObject());
// The download URL can be overridden with the LibrariesIndexUrl system property.
_job._download(Common.GetSystemProperty("LibrariesIndexUrl","https://files.example/forum-resources/main/libraries_mapping.json"));
Common.WaitFor("jobdone", ba, this, _job);
this.state = 9;
return;

case 4:
this.state = 7;
if (_job._success) {
this.state = 6;
}
break;

case 6:
this.state = 7;
// The cache file is overwritten only after a successful download, so a failed job leaves the
// previous copy untouched.
_out = File.OpenOutput(_f,"",false);
File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
break;

case 7:
this.state = 8;
// The job is released whether the download succeeded or not.
_job._release();
break;

// The file is read on every path where it exists, so after a failed download the older cached copy,
// if present, is what gets parsed, and with no copy the index stays empty. The sub always returns true.
case 8:
this.state = -1;
if (File.Exists(_f,"")) {
main._librariesindex = ((JSONParser.JSONConverter) AbsObjectWrapper.ConvertToWrapper(new JSONParser.JSONConverter(),
File.ReadString(_f,""))).ToMap();
}
Common.ReturnFromResumableSub(this, true);
return;

case 9:
this.state = 4;
_job = (httpjob) result[0];
break;

default:
break;
            }
        }
    }
}
/**
 * Empty event target whose name matches the one given to WaitFor in the download.
 */
public static void _jobdone(httpjob _job) throws Exception{
}
/**
 * Returns the lowercased text after the last dot, so Main.BJL gives bjl; a name without a dot
 * gives an empty string.
 */
public static String  _getextension(String _filename) throws Exception{
int _i = 0;
_i = _filename.lastIndexOf(".");
if (_i==-1) { 
return "";};
return _filename.substring(_i+1).toLowerCase();
}
/**
 * A matched token counts as a key only if it does not end in a colon followed by a quote and
 * contains at least two digits anywhere; IsMatch must cover the whole string, so ab1cd2 passes and
 * abcdefg1 does not.
 */
public static boolean  _isapikey(String _key) throws Exception{
if (_key.endsWith(":\"")) { 
return false;};
if (Regex.IsMatch("(\\D*\\d){2,}.*",_key)==false) { 
return false;};
return true;
}
/**
 * Sets the real starting values; the three switches stay false here until Start reads them from
 * system properties.
 */
public static String  _process_globals() throws Exception{
_version = 0.3F;
_projectfile = "";
_projectdir = "";
_platform = "";
_apptype = "";
_libraries = new List();
_modules = new List();
_mainmodule = new _codemodule();
_projectname = "";
_currentcomment = "";
_handlelayouts = false;
_compactjson = false;
_files = new List();
_removeapikeys = false;
_librariesindex = new Map();
return "";
}
/**
 * Lists every file in the project's Files folder as a name map and attaches a converted layout to
 * layout files.
 */
public static String  _processfiles() throws Exception{
Map _filemap = null;
balconverter _conv = null;
BA.IterableList _group97;
int index97;
int groupLen97;
String _s = "";
String _dir = "";
_conv = new balconverter();
_conv._initialize(ba,false);
_files.Initialize();
_dir = File.Combine(_projectdir,"Files");
_group97 = File.ListFiles(_dir);
index97 = 0;
groupLen97 = _group97.getSize();
for (; index97 < groupLen97; index97++) {
_s = BA.ObjectToString(_group97.Get(index97));
_filemap = Common.createMap(new Object[] {"name",_s});
_files.Add(_filemap.getObject());
// The extension must be exactly three characters, b, a word character and l, such as bjl, bal or
// bil, and layouts are converted only when HandleLayouts is on.
if (Regex.IsMatch("b\\wl",_getextension(_s)) && _handlelayouts) { 
_filemap.Put("layout",_conv._convertbaltojsoninmemory(_dir,_s).getObject());
 };
 }
return "";
}
/**
 * Stores the trimmed value, and only when the trimmed value is non-empty, so a comment made only
 * of line breaks is left out.
 */
public static String  _putifnotempty(Map _target,String _key,String _value) throws Exception{
_value = _value.trim();
if ((_value).equals("") == false) { 
_target.Put(_key,_value);};
return "";
}
/**
 * Reads one source file into a code module, splitting headers from code at the designer marker and
 * naming the module after the file.
 */
public static _codemodule  _readfile(String _path) throws Exception{
_codemodule _m = null;
String _content = "";
int _code = 0;
String _headerssection = "";
Regex.MatcherWrapper _mtchr = null;
_m = new _codemodule();
_m.Initialize();
_m.Headers.Initialize();
_content = File.ReadString(_path,"");
//strip the byte order mark
if (_content.startsWith(BA.ObjectToString(Character.valueOf(Common.Chr(65279))))) { 
_content = _content.substring(1);};
// Headers end at the designer marker; in a file without it, indexOf returns -1 and the substring
// call throws.
_code = _content.indexOf("@EndOfDesignText@");
_headerssection = _content.substring(0,_code);
// Each whole line of the form Key=Value becomes a header, and a repeated key keeps its last value.
_mtchr = Regex.Matcher2("^([\\w\\d_]+)=(.*)$",Regex.MULTILINE,_headerssection);
while (_mtchr.Find()) {
String _key = _mtchr.Group(1);
String _value = _mtchr.Group(2);
_m.Headers.Put(_key,_value);
}
// Code starts right after the first line feed after the marker, so the marker line is left out of
// Code.
_m.Code = _content.substring(_content.indexOf("\n",_code+1)+1);
if (_removeapikeys) {
_m.Code = _sanitizecode(_m.Code);
}
_m.Name = File.GetName(_path);
// Only the last extension is dropped: Main.b4j gives Main, and My.Module.bas gives My.Module.
_m.Name = _m.Name.substring(0,_m.Name.lastIndexOf("."));
_m.ModuleType = BA.ObjectToString(_m.Headers.GetDefault("Type",""));
return _m;
}
/**
 * Header values may carry a relative or absolute prefix; otherwise the name is taken relative to
 * the project directory, and .bas is always appended before reading and parsing.
 */
public static _codemodule  _readmodule(String _name) throws Exception{
String _path = "";
_codemodule _m = null;
if ((_name).startsWith("|relative|")) { 
_path = File.Combine(_projectdir,_name.substring(("|relative|").length()));
 }else if((_name).startsWith("|absolute|")) { 
_path = _name.substring(("|absolute|").length());
 }else {
_path = File.Combine(_projectdir,_name);
 };
_m = _readfile(_path+".bas");
_m.Clazz = _parsemodule(_m);
return _m;
}
/**
 * Runs two passes: quoted or string-tagged tokens of 24 or more key characters, replaced only when
 * IsApiKey accepts them, then the rest of any #SignKeyPassword line, which is always replaced.
 */
public static String _sanitizecode(String _code) throws Exception{
return _sanitizeregex(_sanitizeregex(_code,"(\\\"|<string>)([A-Za-z0-9_\\-:~/]{24,})(\\\"|</string>)",true),
"(#SignKeyPassword:)(.*)()",false);
}
/**
 * Rebuilds the text piece by piece, copying what lies between matches and writing each replaced
 * match as group 1, 0000-0000 and group 3; matching ignores case and works per line.
 */
public static String _sanitizeregex(String _code,String _pattern,boolean _checkkey) throws Exception{
StringBuilderWrapper _sb = new StringBuilderWrapper();
_sb.Initialize();
int _lastindex = 0;
Regex.MatcherWrapper _m = Regex.Matcher2(_pattern,Bit.Or(Regex.MULTILINE,Regex.CASE_INSENSITIVE),_code);
while (_m.Find()) {
// Copies the text between the end of the previous match and the start of this one unchanged.
_sb.Append(_code.substring(_lastindex,_m.GetStart(0)));
_lastindex = _m.GetEnd(0);
String _match = _m.Group(0);
if (_checkkey && !_isapikey(_match)) {
_sb.Append(_match);
continue;
}
Common.LogImpl("713828107","Key removed",0);
//keep the surrounding groups and replace the key itself
_sb.Append(_m.Group(1)).Append("0000-0000").Append(_m.Group(3));
}
// Appends the tail after the last match, so input with no match comes back unchanged.
if (_lastindex < _code.length()) {
_sb.Append(_code.substring(_lastindex));
}
return _sb.ToString();
}
/**
 * Turns one Public Sub line into a member, or returns Null when the line does not start with
 * Public Sub; the pending comment is taken from the shared buffer.
 */
public static _member  _parsesubline(String _line) throws Exception{
Regex.MatcherWrapper _m = null;
_member _member = null;
int _start = 0;
int _end = 0;
Regex.MatcherWrapper _params = null;
_parameter _p = null;
Regex.MatcherWrapper _retmatcher = null;
_m = Regex.Matcher2("^\\s*public\\s*sub\\s+([^\\s(]+)",Regex.CASE_INSENSITIVE,_line);
if (_m.Find()==false) { 
return (_member)(Common.Null);};
_member = new _member();
_member.Initialize();
_member.MemberType = "method";
_member.Name = _m.Group(1);
// Only the lowercase prefixes get and set count, and the name keeps the rest, so getWidth becomes
// the property Width.
if (_member.Name.startsWith("get") || _member.Name.startsWith("set")) { 
_member.MemberType = "property";
_member.Name = _member.Name.substring(3);
 };
_member.Parameters.Initialize();
_member.Comment = _currentcomment.trim();
_start = _line.indexOf("(");
_end = _line.lastIndexOf(")");
if (_start>-1 && _end>-1) { 
// Parameters are read between the first opening and the last closing parenthesis; Add(Items() As
// Object, Count As Int) gives Items of type Object and Count of type Int.
_params = Regex.Matcher2("([\\w_]+)(?:\\(\\))?\\s+as\\s+([\\w_]+)",Regex.CASE_INSENSITIVE,_line.substring(_start+1,_end));
while (_params.Find()) {
_p = new _parameter();
_p.Initialize();
_p.Name = _params.Group(1);
_p.VarType = _params.Group(2);
_member.Parameters.Add(_p);
 }
// The return type must end the line: As Boolean after the closing parenthesis gives Boolean, while
// a line ending in the parenthesis itself gets no return type.
_retmatcher = Regex.Matcher2("as\\s+([\\w_]+(?:\\(\\))?)$",Regex.CASE_INSENSITIVE,_line);
if (_retmatcher.Find()) { 
_member.ReturnType = _retmatcher.Group(1);};
 }else {
_retmatcher = Regex.Matcher2("as\\s+([\\w_]+(?:\\(\\))?)$",Regex.CASE_INSENSITIVE,_line);
if (_retmatcher.Find()) { 
_member.ReturnType = _retmatcher.Group(1);};
 };
return _member;
}
/**
 * Reads the main project file and then every module and library listed in its headers, so it must
 * run before anything that reads the shared project state.
 */
public static String  _parsemainfile() throws Exception{
int _i = 0;
String _l = "";
_libraries.Initialize();
_modules.Initialize();
_platform = File.GetName(_projectfile).toLowerCase();
// The platform is the lowercased last extension, so MyApp.B4A gives b4a.
_platform = _platform.substring(_platform.lastIndexOf(".")+1);
_projectdir = File.GetFileParent(_projectfile);
_mainmodule = _readfile(_projectfile);
_projectname = _mainmodule.Name;
// The JSON lists this module as Main, while its file name becomes project_name.
_mainmodule.Name = "Main";
{
final int step6 = 1;
final int limit6 = _mainmodule.Headers.getSize()-1;
_i = 0;
for (;_i <= limit6 ;_i = _i + step6 ) {
_l = BA.ObjectToString(_mainmodule.Headers.GetKeyAt(_i));
if (_l.startsWith("Library")) { 
_libraries.Add(_mainmodule.Headers.Get(_l));
 }else if(_l.startsWith("Module")) { 
// Each module is read and parsed here, before the main module, and all of them share the static
// comment buffer.
_modules.Add(_readmodule(BA.ObjectToString(_mainmodule.Headers.Get(_l))));
 };
 }
};
if ((_platform).equals("b4j")) { 
_apptype = BA.ObjectToString(_mainmodule.Headers.Get("AppType"));};
_mainmodule.Clazz = _parsemodule(_mainmodule);
return "";
}
/**
 * Scans a module line by line, collecting comments, public subs, public fields, #Event lines and
 * the module comment into a new class description.
 */
public static _class  _parsemodule(_codemodule _module) throws Exception{
Regex.MatcherWrapper _comment = null;
Regex.MatcherWrapper _e = null;
Regex.MatcherWrapper _member = null;
_class _clazz = null;
String[] _lines;
int _li = 0;
String _l = "";
_member _m = null;
_member _existing = null;
_clazz = new _class();
_clazz.Initialize();
_clazz.Members.Initialize();
_clazz.Events._initialize(ba);
// Lines are split only on CRLF, so a file with bare LF line ends is read as a single line.
_lines = Regex.Split("\\r\\n",_module.Code);
{
final int step8 = 1;
final int limit8 = _lines.length-1;
_li = 0;
for (;_li <= limit8 ;_li = _li + step8 ) {
_l = _lines[_li];
_comment = Regex.Matcher("^\\s*'(.*)",_l);
if (_comment.Find()) { 
// Consecutive comment lines build up in the buffer, so the lines 'a and 'b give CRLF a CRLF b.
_currentcomment = _currentcomment+Common.CRLF+_comment.Group(1).trim();
 }else {
if (Regex.IsMatch2("^\\s*public\\s*sub\\s+.*",Regex.CASE_INSENSITIVE,_l)) { 
_m = _parsesubline(_l);
if (_m!= null) { 
// Names are compared ignoring case; except for a property merge, a later member with a name
// already taken is dropped.
if (_clazz.Members.ContainsKey(_m.Name.toLowerCase())==false) { 
_clazz.Members.Put(_m.Name.toLowerCase(),_m);
 }else if(_m.MemberType.equals("property")) { 
//merge the getter and setter of the same property
_existing = (_member)(_clazz.Members.Get(_m.Name.toLowerCase()));
// Getter first, then setter: getWidth As Int sets the return type Int, and setWidth(Value As Int)
// then adds its parameter.
if ((_existing.MemberType).equals("property")) { 
if ((_m.ReturnType).equals("") == false) { 
_existing.ReturnType = _m.ReturnType;};
_existing.Parameters.AddAll(_m.Parameters);
 };
 };
 };
// Any sub line clears the buffer, so a comment attaches only to the sub directly below it.
_currentcomment = "";
 }else {
_e = Regex.Matcher2("^\\s*#Event:\\s*(.*)$",Regex.CASE_INSENSITIVE,_l);
if (_e.Find()) { 
_clazz.Events._add(_e.Group(1));
 }else {
_member = Regex.Matcher2("^\\s*public\\s+([\\w_]+)\\s+as\\s+([\\w_]+)",Regex.CASE_INSENSITIVE,_l);
if (_member.Find()) { 
_m = new _member();
_m.Initialize();
_m.MemberType = "field";
_m.Name = _member.Group(1);
_m.ReturnType = _member.Group(2);
// The field comment is stored untrimmed, keeping its leading line break.
_m.Comment = _currentcomment;
_clazz.Members.Put(_m.Name.toLowerCase(),_m);
 };
 };
// The comment directly above Sub Class_Globals or Sub Process_Globals is the module's comment.
if (Regex.IsMatch2("\\s*sub\\s+(class|process)_globals\\b.*",Regex.CASE_INSENSITIVE,_l)) { 
_clazz.Comment = _currentcomment;};
// Every other non-comment line, blank lines included, also clears the buffer.
_currentcomment = "";
 };
 }
 }
};
return _clazz;
}
}
