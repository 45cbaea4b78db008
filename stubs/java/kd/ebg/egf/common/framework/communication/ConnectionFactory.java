// Stand-in for the host payment platform: HTTP POST connections to the bank login's address.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionFactory {
    private final String address;
    private String uri = "";
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ConnectionFactory(String address) {
        this.address = address;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public IConnection createExchangeConnection() {
        return new IConnection() {
            private HttpURLConnection http;

            @Override
            public void openConnection() throws IOException {
                http = (HttpURLConnection) new URL(address + uri).openConnection();
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setConnectTimeout(30_000);
                http.setReadTimeout(60_000);
                headers.forEach(http::setRequestProperty);
                http.connect();
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return http.getOutputStream();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return http.getInputStream();
            }
        };
    }
}
