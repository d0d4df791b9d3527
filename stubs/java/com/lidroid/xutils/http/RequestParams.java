/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * Request parameters: String values, and Files (which make the body multipart). */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        params.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        params.put(name, file);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
