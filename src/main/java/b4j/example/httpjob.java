/*
 * Holds one HTTP download: _download hands the job to httputils2service, which sets _body and
 * _success on another thread, then _getinputstream reads the body from memory and _release drops
 * it.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import java.io.ByteArrayInputStream;

public class httpjob {
public boolean _success = false;
public byte[] _body = null;
/**
 * The name and target arguments are not kept; only _success is reset.
 */
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
_success = false;
return "";
}
public String  _download(String _link) throws Exception{
httputils2service._submitjob(this,_link);
return "";
}
public File.InputStreamWrapper  _getinputstream() throws Exception{
return (File.InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(_body));
}
public String  _release() throws Exception{
_body = null;
return "";
}
}
