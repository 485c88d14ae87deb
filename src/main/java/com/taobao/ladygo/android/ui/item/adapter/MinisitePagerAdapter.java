/*
 * Pages through a list of picture paths as a ViewPager and creates a fresh image view for each
 * page. Only page 0 loads its picture when created. Every page stores a URL tag under
 * minisite_pic_id, and getItem builds the full picture URL for a position. A tap on any page opens
 * the detail web page for the id given through setItemId and tracks the click with the position
 * from setPosition, so both setters should be called before the user can tap.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情中的图片分页
 */
public class MinisitePagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Updated in place by setData, so the list object itself never changes.
     */
    private List<String> mData = new ArrayList<String>();


    private Long mItemId;

    private int mPosition;
    private Context mContext;

    public MinisitePagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Views are not recycled; destroyItem only detaches them.
        JuImageView imageView = new JuImageView(mContext);
        imageView.setBackgroundResource(R.drawable.pic_brand_default);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 只有第一页直接加载图片
        if(0 == position) {
            // Other pages show only the placeholder background here.
            imageView.setImageUrl(ImageUrlHelper.getImageFullPath(mData.get(position)) + "_450x600xzq90.jpg");
        }
        imageView.setOnClickListener(this);
        // The tag holds the raw path with the same suffix, not passed through getImageFullPath.
        imageView.setTag(R.id.minisite_pic_id, (String)mData.get(position)+"_450x600xzq90.jpg");
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies the list into mData by overwriting shared indices and then appending or trimming,
     * e.g. 5 old and 3 new entries sets indices 0 to 2 and removes 4 and 3; a null list leaves the
     * data as it was, and callers must notify the pager themselves.
     */
    public void setData(ArrayList<String> list) {
        if (null != list) {
            if(mData.size() < list.size()) {
                int i = 0;
                for(; i < mData.size(); i ++) {
                    mData.set(i, list.get(i));
                }
                mData.addAll(list.subList(i, list.size()));
            } else if(mData.size() > list.size()) {
                int i = 0;
                for(; i < list.size(); i ++) {
                    mData.set(i, list.get(i));
                }
                // Removes from the end so that earlier indices do not shift while trimming.
                for(int j = mData.size()-1; j >= i; j --){
                    mData.remove(j);
                }
            } else {
                for(int i = 0; i < mData.size(); i ++) {
                    mData.set(i, list.get(i));
                }
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(mContext, LadygoWindVaneActivity.class);
        // Every page opens the same detail URL, built from the environment's detail URL and the
        // current item id.
        intent.putExtra("entry_url", EnvConfig.getDetailUrl() + mItemId);
        mContext.startActivity(intent);

        // “点击”相关的track
        JParamBuilder param = JParamBuilder
                .make(UTCtrlParam.MINISITE_LIST)
                .add(ParamType.PARAM_ACTION.getName(),"click")
                .add(ParamType.PARAM_MINISITE_ID.getName(), mItemId)
                .add(ParamType.PARAM_POS.getName(), mPosition);
        JUT.click(mContext, param);

        // “页面跳转”相关的track
        Map<String, String> pageParam = new HashMap<String, String>();
        pageParam.put(ParamType.PARAM_SPM_URL.getName(), param.getSpm());
        JUT.updateNextPage(pageParam);
    }

    public void setItemId(Long id) {
        mItemId = id;
    }

    /**
     * Gives the full URL for a page; the position must be within the current data.
     */
    public String getItem(int position) {
        return ImageUrlHelper.getImageFullPath(mData.get(position)) + "_450x600xzq90.jpg";
    }
    
    public void setPosition(int position) {
        mPosition = position;
    }
}
