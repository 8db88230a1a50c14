package b4j.example;

import anywheresoftware.b4a.BA;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class httputils2service {
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Runs the job's request off the message loop's thread. When it ends, the event jobdone is raised
 * from the job, with the job as its parameter, on the message loop.
 */
public static void _submitjob(httpjob _job,String _url) {
new Thread(() -> {
try {
HttpResponse<byte[]> _response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(_url)).build(),
HttpResponse.BodyHandlers.ofByteArray());
_job._body = _response.body();
_job._success = _response.statusCode() / 100 == 2;
} catch (Exception _e) {
_job._success = false;
}
BA.postEvent(_job,"jobdone",_job);
}).start();
}
}
