/*
 * Converts answer bodies into BaseOutDo subclasses with one shared Jackson mapper. The whole
 * envelope is parsed, so a subclass's data property picks up the body's data key, and unknown keys
 * such as ret or api are skipped. ReflectUtil reuses the same mapper to write data strings.
 */
package mtopsdk.mtop.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Maps an answer's body onto a response class: its public fields and setter properties take the
 * body's keys of the same name, other keys are ignored.
 */
public class MtopConvert {
    private static final String TAG = "MtopConvert";

    /**
     * Configured once at class load and then only read, which lets the one mapper serve every
     * thread.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Returns null for a null answer, an answer without body, or a body that does not map onto
     * the class.
     */
    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null) {
            return null;
        }
        return jsonToOutputDO(response.getBytedata(), outClass);
    }

    public static BaseOutDo jsonToOutputDO(byte[] json, Class<?> outClass) {
        if (json == null || outClass == null) {
            return null;
        }
        try {
            // A class outside BaseOutDo fails this cast with ClassCastException, which the catch
            // also turns into null.
            return (BaseOutDo) MAPPER.readValue(json, outClass);
        } catch (Exception e) {
            TBSdkLog.d(TAG, "cannot map the body onto " + outClass.getName() + ": " + e);
            return null;
        }
    }
}
