// Stand-in for the account SDK's region list: the regions a mobile registers in, by the initial of their name,
// with a letter index; the chosen one goes back to the register screen.
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ali.user.mobile.ui.widget.AUBladeView;
import com.ali.user.mobile.ui.widget.AUPinnedHeaderListView;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * The generated subclass binds the views and calls init(). A tap on a letter scrolls to the first
 * region of that initial or the next one the list has.
 */
public class AliUserRegisterChoiceRegionActivity extends Activity {
    /** Country code, name, initial of its pinyin, calling code; in the order of the initials. */
    static final String[][] REGIONS = {
            {"AU", "澳大利亚", "A", "61"},
            {"KR", "韩国", "H", "82"},
            {"CA", "加拿大", "J", "1"},
            {"MY", "马来西亚", "M", "60"},
            {"US", "美国", "M", "1"},
            {"JP", "日本", "R", "81"},
            {"SG", "新加坡", "X", "65"},
            {"GB", "英国", "Y", "44"},
            {"CN", "中国大陆", "Z", "86"},
            {"HK", "中国香港", "Z", "852"},
            {"MO", "中国澳门", "Z", "853"},
            {"TW", "中国台湾", "Z", "886"},
    };

    protected AUBladeView mLetterView;
    protected AUPinnedHeaderListView mListView;
    protected AUTitleBar mRegisterTitle;

    /** The region of the country code, or null. */
    static String[] findRegion(String country) {
        for (String[] region : REGIONS) {
            if (region[0].equals(country)) {
                return region;
            }
        }
        return null;
    }

    protected void init() {
        mRegisterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] rows = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            rows[i] = REGIONS[i][2] + "   " + REGIONS[i][1] + " +" + REGIONS[i][3];
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(AliUserRegisterActivity.EXTRA_REGION_NAME, REGIONS[position][1]);
                data.putExtra(AliUserRegisterActivity.EXTRA_REGION_CODE, REGIONS[position][3]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mLetterView.setOnItemClickListener(new AUBladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String letter) {
                int position = 0;
                while (position < REGIONS.length - 1 && REGIONS[position][2].compareTo(letter) < 0) {
                    position++;
                }
                mListView.setSelection(position);
            }
        });
    }
}
