/*
 * Keeps a local record of items whose online start time still lies ahead on the server clock, and
 * schedules a reminder alarm for each distinct start time. Adding an item writes a row on a
 * background task; back on the UI thread it sets an alarm if the row was written and message mode
 * is on. Deleting removes the item's rows and cancels the alarm only when no remaining row shares
 * that start time. Alarms are keyed by a request code derived from the start time, so the set and
 * cancel paths must build identical intents. Both handlers read the instance fields, so the item
 * id and start time must be set before calling them.
 */
package com.taobao.ladygo.android.collect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.taobao.jusdk.base.asyncTask.AsyncTaskExt;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.collect.LgCollectConstant.LgCollectEntry;
import com.taobao.ladygo.android.config.IntentActionNames;
import com.taobao.ladygo.android.config.IntentExtraNames;
import com.taobao.ladygo.android.service.LadygoIntentService;

public class LgCollectHelper{
    private Context mContext;
    private long mItemId;
    /**
     * Online start time in server-clock milliseconds; it decides both whether rows are touched and
     * when the alarm fires.
     */
    private long mOnlineStartTime;

    public LgCollectHelper(Context context){
        mContext = context;
    }

    /**
     * Only this constructor sets the item id, which handleAddCollection requires to be non-zero.
     */
    public LgCollectHelper(Context context, long itemId, long onlineTime){
        mContext = context;
        mItemId = itemId;
        mOnlineStartTime = onlineTime;
    }

    public long getItemId(){
        return mItemId;
    }

    public long getOnlineStartTime(){
        return mOnlineStartTime;
    }

    public void setOnlineStartTime(long onlineStartTime){
        mOnlineStartTime = onlineStartTime;
    }

    /**
     * Validation throws on the calling thread, so a zero id or time never reaches the database;
     * the insert and alarm run asynchronously, and the method returns before they finish.
     */
    public void handleAddCollection(){
        if(!checkDataValid()){
            throw new IllegalStateException("请在调用handleAddCollection方法前设置对应的变量值mItemId,mJuId,mOnlineStartTime,mShortTime");
        }
        AsyncTaskExt<Boolean> insertTask = new AsyncTaskExt<Boolean>() {
            @Override
            protected void onUIBefore() throws GenericException {

            }

            @Override
            protected Boolean onDoAsync() throws GenericException {
                Boolean shouldSetAlarm = false;
                // Start times already reached on the server clock are not stored, and returning
                // false keeps onUIAfter from setting an alarm.
                if(mOnlineStartTime >  ServerTimeSynchronizer.getLocalServTime() ){
                    insertData();
                    shouldSetAlarm = true;
                }
                return shouldSetAlarm;
            }

            private void insertData(){
                ContentValues values = new ContentValues();
                values.put(LgCollectEntry.COLUMN_NAME_ITEM_ID, mItemId);
                values.put(LgCollectEntry.COLUMN_NAME_ONLINE_TIME, mOnlineStartTime);
                LgDataBaseManager.getInstance(mContext).insert(LgCollectEntry.TABLE_NAME, null, values);
            }

            @Override
            protected void onUIAfter(Boolean aBoolean) throws GenericException {
                // The null check avoids unboxing a null Boolean; when message mode is off, the row
                // stays inserted but no alarm is set.
                if(aBoolean!=null && aBoolean && LadygoApp.getApp().getCachedVariables().isReceiveMsgMode()){
                    setAlarm();
                }
            }
        };
        insertTask.fire();
    }

    /**
     * Zero counts as unset for both fields, which is their default when the one-argument
     * constructor is used.
     */
    private boolean checkDataValid(){
        return (mItemId!=0) && (mOnlineStartTime!=0);
    }

    /**
     * Returns how many rows share this start time, or 0 without querying when the time is null or
     * 0; the caller reads 0 as no alarm still needed.
     */
    private int queryOnlineStartTimeCount(Long onlineStartTime){
        int count = 0;
        if(onlineStartTime == null || onlineStartTime == 0){
            return count;
        }

        String selection = LgCollectEntry.COLUMN_NAME_ONLINE_TIME + "=" + onlineStartTime;
        Cursor cursor = LgDataBaseManager.getInstance(mContext).query(LgCollectEntry.TABLE_NAME,
                new String[]{LgCollectEntry.COLUMN_NAME_ITEM_ID},
                selection,
                null,
                null,
                null,
                null);
        if(cursor!=null){
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private void setAlarm() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        long currentServerTime = ServerTimeSynchronizer.getLocalServTime();
        // The normal reminder is 10 minutes (600,000 ms) before the start.
        long normalRemindTime = mOnlineStartTime - 10 * 60 * 1000;
        long targetNotifyTime;
        if(currentServerTime < normalRemindTime){
            targetNotifyTime = normalRemindTime;
        }else{
            if(currentServerTime > mOnlineStartTime){
                //time out do nothing.
                return;
            }
            // Too late for the normal reminder but not yet started, so fire halfway. For example,
            // with start 1,000,000 and now 700,000, the normal time of 400,000 has passed, so the
            // target is 850,000.
            targetNotifyTime = (mOnlineStartTime + currentServerTime)/2;
        }

        Intent intent = new Intent(mContext, LadygoIntentService.class);
        intent.setAction(IntentActionNames.ACTION_LG_SHOUCANG_NOTIFY);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(IntentExtraNames.ONLINE_START_TIME, mOnlineStartTime);
        // Action, component, package and request code identify the PendingIntent, but extras do
        // not, so items with the same start time share one alarm and FLAG_UPDATE_CURRENT only
        // refreshes it.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, processOnlineTime(mOnlineStartTime) , intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // convert server time back to local device time
		am.set(AlarmManager.RTC_WAKEUP, targetNotifyTime- ServerTimeSynchronizer.getTimeDiff(), pendingIntent);
    }

    // request code derived from the online time in 10-second units
    private int processOnlineTime(long time){
        // For example, 25,000 ms gives 2, so start times in the same 10-second bucket get the same
        // request code; the result is narrowed to int by the cast.
        return time==0?0:(int)(time/10000);
    }

    /**
     * Rebuilds the same action, package and request code as setAlarm so that cancel matches the
     * scheduled PendingIntent.
     */
    private void cancelAlarm(){
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mContext, LadygoIntentService.class);
        intent.setAction(IntentActionNames.ACTION_LG_SHOUCANG_NOTIFY);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(IntentExtraNames.ONLINE_START_TIME, mOnlineStartTime);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, processOnlineTime(mOnlineStartTime), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    /**
     * No validity check runs here; the current field values are used as they are.
     */
    public void handleDeleteCollection(){
        AsyncTaskExt<Boolean> deleteTask = new AsyncTaskExt<Boolean>() {
            @Override
            protected void onUIBefore() throws GenericException {

            }

            @Override
            protected Boolean onDoAsync() throws GenericException {
                int count = 0;
                Boolean needCancelAlarm = false;
                // Once the start time has passed, neither the rows nor the alarm are touched.
                if(mOnlineStartTime > ServerTimeSynchronizer.getLocalServTime()){
                    deleteData();
                    // Counted after the delete so this item's own rows are excluded; a non-zero
                    // count means other items still rely on the shared alarm.
                    count = queryOnlineStartTimeCount(mOnlineStartTime);
                    needCancelAlarm = count==0;
                }
                return needCancelAlarm;
            }

            private void deleteData(){
                // Removes every row with this item id, including duplicates left by repeated adds.
                String whereClause = LgCollectEntry.COLUMN_NAME_ITEM_ID+"="+mItemId;
                LgDataBaseManager.getInstance(mContext).delete(LgCollectEntry.TABLE_NAME, whereClause, null);
            }

            @Override
            protected void onUIAfter(Boolean aBoolean) throws GenericException {
                if(aBoolean!=null && aBoolean){
                    cancelAlarm();
                }
            }
        };
        deleteTask.fire();
    }
}
