/*
 * Reads a CSV file from the app's assets once, on the first row lookup, and keeps its rows in
 * memory keyed by the first column. JTrack configures the three shared instances. setContext must
 * run and setFileName must name a file before getRow returns anything, and naming another file
 * drops the loaded rows.
 */
package com.taobao.ju.track.csv;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * One CSV config file of the app's assets. Its first line names the columns; each later line is
 * a row found by its first column.
 */
public class CsvConfig {

    public static final CsvConfig PAGE = new CsvConfig();
    public static final CsvConfig CTRL = new CsvConfig();
    public static final CsvConfig EXT = new CsvConfig();

    private static final String TAG = "JTrack";

    /**
     * volatile, so a context set by JTrack.init on one thread is seen by getRow on another.
     */
    private static volatile Context sContext;

    private String mFileName;
    private Map<String, Map<String, String>> mRows;

    public static void setContext(Context context) {
        sContext = context;
    }

    public synchronized void setFileName(String fileName) {
        mFileName = fileName;
        mRows = null;
    }

    /**
     * The row whose first column is name, as column name to value; null when there is none, or
     * before JTrack is initialised and the file named.
     */
    public synchronized Map<String, String> getRow(String name) {
        if (mRows == null) {
            Context context = sContext;
            if (context == null || mFileName == null) {
                return null;
            }
            // A file that fails to open or read still gives a map, possibly empty, and that map is
            // kept, so the file is not read again until setFileName.
            mRows = load(context, mFileName);
        }
        return mRows.get(name);
    }

    private static Map<String, Map<String, String>> load(Context context, String fileName) {
        Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line = reader.readLine();
            if (line == null) {
                return rows;
            }
            // Limit -1 keeps trailing empty fields: 'a,,' gives three values, not one.
            String[] columns = line.split(",", -1);
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] values = line.split(",", -1);
                Map<String, String> row = new HashMap<String, String>();
                // Cells past the shorter of the header and the line are left out; there is no
                // quoting, so a comma inside a value splits it.
                for (int i = 0; i < columns.length && i < values.length; i++) {
                    row.put(columns[i].trim(), values[i].trim());
                }
                // A repeated first value replaces the earlier row.
                rows.put(values[0].trim(), row);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + fileName, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
        return rows;
    }
}
