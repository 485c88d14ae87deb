/*
 * Builds the parameters of one custom event from the event's row in the event CSV. It reuses the
 * control builder's key filter and spm, and forceAdd offers a way past that filter.
 */
package com.taobao.ju.track.param;

import com.taobao.ju.track.csv.CsvConfig;

import java.util.Map;

/**
 * The parameters of one custom event, by the event's row in the event CSV.
 */
public class JExtParamBuilder extends JParamBuilder {

    protected JExtParamBuilder(String eventName, Map<String, String> row) {
        super(eventName, row);
    }

    public static JExtParamBuilder make(Enum<?> event) {
        // The row is looked up by the constant's name; when there is no row, add takes no keys and
        // only forceAdd can set values.
        return new JExtParamBuilder(event.name(), CsvConfig.EXT.getRow(event.name()));
    }

    @Override
    public JExtParamBuilder add(String key, Object value) {
        super.add(key, value);
        return this;
    }

    /**
     * Sets a key whether or not the event's row lists it; a null value is left out.
     */
    public JExtParamBuilder forceAdd(String key, Object value) {
        if (value != null) {
            mParams.put(key, String.valueOf(value));
        }
        return this;
    }
}
