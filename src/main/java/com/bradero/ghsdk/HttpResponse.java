package com.bradero.ghsdk;

import java.util.List;
import java.util.Map;

/**
 * The result of Util.sendHttpRequest: the status (0 when no response came), the header fields and
 * the body. Headers and body are null when the request failed.
 */
public class HttpResponse {
    public HttpResponse(int status, Map<String, List<String>> headerFields, byte[] data) {
        _status = status;
        _headerFields = headerFields;
        _data = data;
    }

    public int getStatus() { return _status; }
    public Map<String, List<String>> getHeaderFields() { return _headerFields; }
    public byte[] getData() { return _data; }

    private final int _status;
    private final Map<String, List<String>> _headerFields;
    private final byte[] _data;
}
