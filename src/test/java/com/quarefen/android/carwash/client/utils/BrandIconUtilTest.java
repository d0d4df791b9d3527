/*
 * Checks that each brand in the server's data file maps to its icon by exact name, and that names
 * that differ give "".
 */
package com.quarefen.android.carwash.client.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BrandIconUtilTest {

    @Test
    public void everyServerBrandFindsItsIconAndOtherNamesFindNothing() throws Exception {
        BrandIconUtil util = new BrandIconUtil(RuntimeEnvironment.getApplication());
        // The path is relative to the working directory the tests run from, and the file is read
        // as UTF-8.
        try (Reader in = new FileReader("stubs/server/data.json", StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("brands")) {
                JsonObject brand = e.getAsJsonObject();
                assertEquals(brand.get("icon").getAsString(), util.findIconByBrandName(brand.get("name").getAsString()));
            }
        }
        // exact match only: no trimming, no partial names
        assertEquals("", util.findIconByBrandName("宝马 "));
        // A one-character prefix of a brand name also gives "", so there is no prefix matching.
        assertEquals("", util.findIconByBrandName("宝"));
    }
}
