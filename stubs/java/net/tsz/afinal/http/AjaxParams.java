/* Stand-in for afinal (not served by any registry): only the members this app calls.
 * Request parameters: String values, and Files (which make the body multipart). */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.SimpleHttp;

public class AjaxParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        params.put(key, file);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** The String params as a URL-encoded query string. */
    public String getParamString() {
        return SimpleHttp.query(params);
    }
}
