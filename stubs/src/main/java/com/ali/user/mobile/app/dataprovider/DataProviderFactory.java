// Stand-in for the account SDK's data provider holder; Login.init sets the provider.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static DataProvider dataProvider;

    public static void setDataProvider(DataProvider provider) {
        dataProvider = provider;
    }

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static Context getApplicationContext() {
        return dataProvider.getContext();
    }
}
