/*
 * Three boolean switches, all true by default, carried between components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order.
 */
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a WVViewController sets up its web view: navigation bar, loading view and JS bridge, each
 * on unless turned off.
 */
public class ParamsParcelable implements Parcelable {

    private boolean mNavBarEnabled = true;
    private boolean mShowLoading = true;
    private boolean mJsbridgeEnabled = true;

    /**
     * Reads the three ints in the order writeToParcel wrote them, and any non-zero value counts as
     * true. Adding a field means changing both sides in step.
     */
    public static final Parcelable.Creator<ParamsParcelable> CREATOR = new Parcelable.Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel in) {
            ParamsParcelable params = new ParamsParcelable();
            params.mNavBarEnabled = in.readInt() != 0;
            params.mShowLoading = in.readInt() != 0;
            params.mJsbridgeEnabled = in.readInt() != 0;
            return params;
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };

    public boolean isNavBarEnabled() {
        return mNavBarEnabled;
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    public boolean isJsbridgeEnabled() {
        return mJsbridgeEnabled;
    }

    public void setJsbridgeEnabled(boolean enabled) {
        mJsbridgeEnabled = enabled;
    }

    /**
     * No file descriptors are written, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans go out as ints 1 or 0. For example, nav bar off with the others on gives 0, 1,
        // 1.
        out.writeInt(mNavBarEnabled ? 1 : 0);
        out.writeInt(mShowLoading ? 1 : 0);
        out.writeInt(mJsbridgeEnabled ? 1 : 0);
    }
}
