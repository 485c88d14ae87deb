/*
 * Shows a minisite's promotion text and a timer line that depends on server time. setMinisiteTimer
 * parses start and end millisecond strings, and initDiffTimer picks one of three displays: a
 * start-day and hour text before the start, a ticking remaining-time countdown between start and
 * end, or a fixed "over" text after the end. The countdown runs on a CountDownTimer that is
 * rebuilt on each start and is stopped through stopCountTown. Both text views are looked up in
 * onFinishInflate, so the setters need an inflated layout.
 */
package com.taobao.ladygo.android.ui.minisite;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerPromoView extends RelativeLayout {
    private Context mContext;
    private TextView mMinisitePromo;
    private TextView mMinisiteTimer;
    private long mEndTime;
    private long mStartTime;
    private CountDownTimer mCountDownTimer;
    /**
     * Milliseconds left until the end time; seeds each new CountDownTimer and is refreshed on
     * every tick.
     */
    private long mRemainTimeLong;

    public TimerPromoView(Context context) {
        this(context, null);
    }

    public TimerPromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMinisitePromo = (TextView) this.findViewById(R.id.minisite_promotion);
        mMinisiteTimer = (TextView) this.findViewById(R.id.minisite_timer);
    }

    public void setMinisitePromotion(String minisitePromotion) {
        // A null or empty promotion leaves the view's text and visibility as they were.
        if (!TextUtils.isEmpty(minisitePromotion)) {
            mMinisitePromo.setText(minisitePromotion);
            mMinisitePromo.setSelected(true);
            mMinisitePromo.setVisibility(View.VISIBLE);
        }
    }

    public void setMinisiteTimer(String startTime, String endTime) {
        try {
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // Both values are epoch milliseconds. A non-numeric string throws, is caught below
                // and leaves the timer text unchanged.
                mStartTime = Long.valueOf(startTime);
                mEndTime = Long.valueOf(endTime);
                initDiffTimer(mStartTime, mEndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDiffTimer(long startTime, long endTime) {
        // Current time comes from the server-synchronised clock, not the device clock. Example:
        // start 1000, end 5000 and now 3000 starts a countdown from 2000 ms.
        long currentTime = ServerTimeSynchronizer.getLocalServTime() ;
        if(currentTime < startTime) {
            showStartText(currentTime, startTime);
        } else if(currentTime >= startTime && currentTime < endTime) {
            mRemainTimeLong = endTime - currentTime;
            startCountDown();
        } else {
            mMinisiteTimer.setText(R.string.minisite_timer_over);
        }
    }

    private void showStartText(long currentTime, long startTime) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currDate = dateFormat.format(new Date(currentTime));
            // Formatting and re-parsing the date truncates now to local midnight. Example: with
            // now at 10:00 and the start at 09:00 the next day, start minus midnight is 33 hours.
            // That gives day 1 and the tomorrow text, followed by the start hour 09 and the
            // suffix.
            long currDateTime = dateFormat.parse(currDate).getTime();
            int day = (int)((startTime - currDateTime) / 86400000L);
            switch (day) {
                case 0:
                    stringBuilder.append(mContext.getResources().getString(R.string.today));
                    break;
                case 1:
                    stringBuilder.append(mContext.getResources().getString(R.string.tomorrow));
                    break;
                case 2:
                    stringBuilder.append(mContext.getResources().getString(R.string.day_after_tomorrow));
                    break;
                default:
                    stringBuilder.append(day).append(mContext.getResources().getString(R.string.day_unit));
                    break;
            }
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH");
            stringBuilder.append(dateFormat1.format(new Date(startTime)))
                    .append(mContext.getResources().getString(R.string.minisite_timer_suffix));
            mMinisiteTimer.setText(stringBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCountDown() {
        // Any running timer is cancelled and dropped first, so a new one is always built from the
        // current mRemainTimeLong; ticks come every 100 ms.
        stopCountTown();
        if(null == mCountDownTimer) {
            mCountDownTimer = new CountDownTimer(mRemainTimeLong, 100L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mRemainTimeLong = Math.max(0, millisUntilFinished);
                    // A zero remainder leaves the last text shown.
                    if(mRemainTimeLong > 0 ) {
                        mMinisiteTimer.setText(formatRemain(mRemainTimeLong));
                    }

                }

                @Override
                public void onFinish() {

                }
            };
        }
        mCountDownTimer.start();
    }


    /**
     * 格式化剩余的时间
     */
    private String formatRemain(long millisUntilFinished) {
        // Example: 90061234 ms splits into 1 day, 1 hour, 1 minute, 1 second and 234 ms, shown as
        // tenths digit 2. Hours, minutes and seconds are padded to two digits.
        long d = millisUntilFinished / 86400000L;
        long h = (millisUntilFinished - (d * 86400000L)) / 3600000L;
        long m = (millisUntilFinished - (d * 86400000L) - (h * 3600000L)) / 60000L;

        long ms = (millisUntilFinished - (d * 86400000L) - (h * 3600000L) - (m * 60000L)) / 1000L;
        long mss = (millisUntilFinished - (d * 86400000L) - (h * 3600000L) - (m * 60000L) - (ms * 1000L)) / 100;
        return String.format("\u4ec5\u5269%d\u5929%02d\u65f6%02d\u5206%02d.%d\u79d2", d, h, m, ms, mss);
    }

    public void stopCountTown() {
        if(null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
