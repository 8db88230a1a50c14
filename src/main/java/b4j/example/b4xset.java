package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class b4xset {
// The items are the keys of an insertion-ordered map, so each is held once, in the order of its first addition.
public Map _items = null;
public String  _initialize(BA _ba) throws Exception{
_items = new Map();
_items.Initialize();
return "";
}
public String  _add(Object _item) throws Exception{
_items.Put(_item,"");
return "";
}
public List  _aslist() throws Exception{
List _result = new List();
_result.Initialize();
for (int _i = 0; _i < _items.getSize(); _i++) {
_result.Add(_items.GetKeyAt(_i));
}
return _result;
}
}
