/*
 * A component that sends a request body to a URL with extra headers and returns the blocking
 * response.
 */
package sg.bigo.framework.service.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.core.component.Component;

public interface HttpRequester extends Component {

    Response execute(String url, RequestBody body, Map<String, String> headerMap) throws IOException;
}
