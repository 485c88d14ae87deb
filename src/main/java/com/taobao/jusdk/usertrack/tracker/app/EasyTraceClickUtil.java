/*
 * Reads a view's click and touch listeners through reflection on private View fields, using the
 * field layout for the running platform level. From API 14 the listeners sit in a nested
 * ListenerInfo object reached through View's mListenerInfo; below that, they sit directly on View.
 * The singleton constructor resolves the class objects first, then only the fields for the current
 * level. The public getters branch on the same level test, so they read only fields that were
 * resolved. A lookup that fails leaves its field null, and the getters then return null.
 */
package com.taobao.jusdk.usertrack.tracker.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

/**
 * Reached through getInstance; TouchTracker calls it on each touch-down to find the listeners it
 * will wrap.
 */
public class EasyTraceClickUtil {
    private static final String TAG = EasyTraceClickUtil.class.getSimpleName();
    private static final String CLASSNAME_VIEW = "android.view.View";
    private static final String CLASSNAME_VIEW_LISTENERINFO = "android.view.View$ListenerInfo";

    private static EasyTraceClickUtil traceClickUtil = null;
    private static final String FILEDNAME_LISTENER_INFO = "mListenerInfo";


    // View#mOnClickListener     api14以下
    // View.OnClickListener#onClick
    private static final String FIELDNAME_ON_CLICK_LISTENER = "mOnClickListener";

    // View#mOnTouchListener    api14以下
    // View.OnTouchListener#onTouch
    private static final String FIELDNAME_ON_TOUCH_LISTENER = "mOnTouchListener";


    /**
     * Set by initReflectOfClass; every field initializer below skips its work when this is null.
     */
    Class<View> mClass_View = null;
    /**
     * Used from API 14: a View field whose value is the ListenerInfo object holding the listeners.
     */
    Field mField_View_mListenerInfo = null;
    /**
     * Used below API 14 only: listener fields declared directly on View.
     */
    Field mField_View_mOnClickListener = null;
    Field mField_View_mOnTouchListener = null;

    /**
     * Field handles on the ListenerInfo class, read from the object that mListenerInfo returns.
     */
    Class<?> mClass_ViewListenerInfo = null;
    Field mField_ViewListenerInfo_mOnClickListener = null;
    Field mField_ViewListenerInfo_mOnTouchListener = null;

    /**
     * Classes must be resolved before the field initializers run, because each of those uses the
     * class objects.
     */
    private EasyTraceClickUtil(){

        initReflectOfClass();

        // init view listener
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // init view listener
            initReflectOfOnClickListenerV14();

            initReflectOfOnTouchListenerV14();
        }
        else {
            // init view listener
            initReflectOfOnClickListener();

            initReflectOfOnTouchListener();
        }
    }

    /**
     * Created lazily on the first call, so the reflective lookups run once and are reused
     * afterwards.
     */
    public static EasyTraceClickUtil getInstance(){
        if(traceClickUtil == null){
            traceClickUtil = new EasyTraceClickUtil();
        }
        return traceClickUtil;
    }

    /**
     * Dispatches on the same level test as the constructor, so the matching set of fields is read.
     */
    public View.OnClickListener getOnClickListener(final View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return getOnClickListenerV14(view);
        }
        else {
            return getOnClickListenerV(view);
        }
    }

    public View.OnTouchListener getOnTouchListener(final View view) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return getOnTouchListenerV14(view);
        }
        else {
            return getOnTouchListenerV(view);
        }
    }

    public boolean canClickOrTouch(final View view){
        // Checks run in this order and stop at the first true. An AdapterView with an item
        // listener therefore never reaches the reflective lookups.
        return hasOnItemClickListener(view)	|| hasOnTouchListener(view)	|| hasOnClickListener(view);
    }

    public boolean hasOnClickListener(final View view){
        // hasOnClickListeners is public from API 15, so reflection is needed only on API 14 and
        // below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            return view.hasOnClickListeners();
        }
        else {
            return getOnClickListener(view) == null ? false : true;
        }
    }

    public boolean hasOnTouchListener(final View view){
        return getOnTouchListener(view) == null ? false : true;
    }

    public boolean hasOnItemClickListener(final View view){
        boolean hasItemClickListener = false;
        // Only AdapterView exposes item listeners; a long-click item listener also counts as
        // clickable.
        if(view instanceof AdapterView){
            AdapterView adapterview = (AdapterView)view;
            if(adapterview.getOnItemClickListener() != null || adapterview.getOnItemLongClickListener() != null){
                hasItemClickListener = true;
            }
        }
        return hasItemClickListener;
    }

    @SuppressWarnings(value={ "unchecked" })
    private void initReflectOfClass(){
        try{
            // View is resolved first. If the ListenerInfo lookup then throws, on levels without
            // that class, mClass_View is still set and only mClass_ViewListenerInfo stays null.
            mClass_View = (Class<View>)Class.forName(CLASSNAME_VIEW);
            mClass_ViewListenerInfo = Class.forName(CLASSNAME_VIEW_LISTENERINFO);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @TargetApi(14)
    private void initReflectOfOnClickListenerV14(){
        // Only mClass_View is checked. If mClass_ViewListenerInfo is null, getDeclaredField on it
        // throws, the catch absorbs it, and the click field stays null.
        if(mClass_View != null){
            try{
                mField_View_mListenerInfo = setAccessibleTrue(mClass_View, FILEDNAME_LISTENER_INFO);
                mField_ViewListenerInfo_mOnClickListener = setAccessibleTrue(mClass_ViewListenerInfo, FIELDNAME_ON_CLICK_LISTENER);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @TargetApi(14)
    private void initReflectOfOnTouchListenerV14(){
        if(mClass_View != null){
            try{
                // Resolves the same mListenerInfo field as the click initializer; both store an
                // equivalent Field, so either order works.
                mField_View_mListenerInfo = setAccessibleTrue(mClass_View, FILEDNAME_LISTENER_INFO);
                mField_ViewListenerInfo_mOnTouchListener = setAccessibleTrue(mClass_ViewListenerInfo, FIELDNAME_ON_TOUCH_LISTENER);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void initReflectOfOnClickListener(){
        if(mClass_View != null){
            try{
                mField_View_mOnClickListener = setAccessibleTrue(mClass_View, FIELDNAME_ON_CLICK_LISTENER);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void initReflectOfOnTouchListener(){
        if(mClass_View != null){
            try{
                mField_View_mOnTouchListener = setAccessibleTrue(mClass_View, FIELDNAME_ON_TOUCH_LISTENER);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Throws NoSuchFieldException when the name is absent; each caller catches it and leaves its
     * field null.
     */
    private Field setAccessibleTrue(Class<?> clazz, String filedName) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(filedName);
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        return field;
    }

    /**
     * Pre-API-14 path: a single reflective read of the listener stored on View, or null when the
     * field was never resolved.
     */
    private View.OnClickListener getOnClickListenerV(final View view) {
        View.OnClickListener onClickListener  = null;
        if(mField_View_mOnClickListener != null){
            try{
                onClickListener  = (View.OnClickListener)mField_View_mOnClickListener.get(view);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return onClickListener;
    }

    private View.OnTouchListener getOnTouchListenerV(final View view) {
        View.OnTouchListener onTouchListener = null;
        if(mField_View_mOnTouchListener != null){
            try{
                onTouchListener = (View.OnTouchListener)mField_View_mOnTouchListener.get(view);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return onTouchListener;
    }

    @TargetApi(14)
    private View.OnClickListener getOnClickListenerV14(final View view) {
        View.OnClickListener onClickListener  = null;
        // Both handles are needed: the first reaches ListenerInfo, the second reads the listener
        // inside it.
        if(mField_View_mListenerInfo != null && mField_ViewListenerInfo_mOnClickListener != null){
            try{
                Object mListenerInfo = mField_View_mListenerInfo.get(view);
                // mListenerInfo can hold null, and then no listener is reported rather than
                // reading from a null target.
                if (mListenerInfo != null) {
                    onClickListener  = (View.OnClickListener)mField_ViewListenerInfo_mOnClickListener.get(mListenerInfo);
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return onClickListener;
    }

    @TargetApi(14)
    private View.OnTouchListener getOnTouchListenerV14(final View view) {
        View.OnTouchListener onTouchListener = null;
        if(mField_View_mListenerInfo != null && mField_ViewListenerInfo_mOnTouchListener != null){
            try{
                Object mListenerInfo = mField_View_mListenerInfo.get(view);
                if (mListenerInfo != null) {
                    onTouchListener = (View.OnTouchListener)mField_ViewListenerInfo_mOnTouchListener.get(mListenerInfo);
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return onTouchListener;
    }

}
