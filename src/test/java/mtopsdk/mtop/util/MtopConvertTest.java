/*
 * Checks that MtopConvert.jsonToOutputDO fills the response data through setData even though the
 * field holding it is named result, and that extra keys such as total inside data are ignored.
 */
package mtopsdk.mtop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopConvertTest {

    /** Keeps "data" in a field named result, as some of the app's responses do. */
    public static class CategoryResponse extends BaseOutDo {
        /**
         * Holds the data object, reachable only through getData and setData, so the JSON key data
         * maps here through the accessor names.
         */
        private Wrap result;

        public Wrap getData() {
            return result;
        }

        public void setData(Wrap data) {
            result = data;
        }

        public static class Wrap {
            public List<String> result;
        }
    }

    @Test
    public void mapsSetterOntoFieldOfAnotherNameAndIgnoresUnknownKeys() {
        byte[] body = ("{\"api\":\"some.api\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":[\"dress\",\"bag\"],\"total\":2}}").getBytes(StandardCharsets.UTF_8);
        // Conversion takes the raw UTF-8 bytes and the target class, and the result is cast back
        // to that class.
        CategoryResponse out = (CategoryResponse) MtopConvert.jsonToOutputDO(body, CategoryResponse.class);
        assertEquals(Arrays.asList("dress", "bag"), out.getData().result);
    }
}
