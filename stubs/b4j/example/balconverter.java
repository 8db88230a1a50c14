// A plain stand-in for the layout converter: the designer's binary layout format is not published and
// no served package reads it, so a layout becomes a map of its file's name and its size in bytes.
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class balconverter {
public String  _initialize(BA _ba,boolean _unused) throws Exception{
return "";
}
public Map  _convertbaltojsoninmemory(String _dir,String _file) throws Exception{
return Common.createMap(new Object[] {"name",_file,"size",new java.io.File(File.Combine(_dir,_file)).length()});
}
}
