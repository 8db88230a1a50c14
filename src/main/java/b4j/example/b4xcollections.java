/*
 * Copies an initialized list into a new initialized list; an uninitialized input gives an empty
 * list.
 */
package b4j.example;

import anywheresoftware.b4a.objects.collections.List;

public class b4xcollections {
public static String  _process_globals() throws Exception{
return "";
}
public static List  _createlist(List _items) throws Exception{
List _result = new List();
_result.Initialize();
if (_items.IsInitialized()) { 
_result.AddAll(_items);};
return _result;
}
}
