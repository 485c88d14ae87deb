/*
 * Builds the rows of the home brand list, with one of two row layouts chosen per item by its
 * isTodayRecommend flag. getView inflates a layout only when no recycled view is given. It sizes
 * the picture and cover to fractions of the screen width, caches the child views in a ViewHolder
 * tag, and then setupView fills them from the IndexItem at that position. Taps on the main picture
 * are passed on to the supplied OnItemClickListener with the position tag that setupView writes.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.jusdk.image.JuImageView;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.index.optionminisite.get.IndexItem;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.ImageUrlHelper;

public class HomeItemAdapter extends BaseItemAdapter implements View.OnClickListener {

    public final static String TAG = HomeItemAdapter.class.getSimpleName();
    /**
     * 今日推荐品牌(今日主推)布局 和 正常布局
     * */
    public static final int VIEW_TYPE_COUNT = 2;
    /**
     * View type values must stay between 0 and VIEW_TYPE_COUNT - 1, because ListView uses them to
     * pick its recycle bin.
     */
    public static final int VIEW_TYPE_NORMAL_LAYOUT = 0;
    public static final int VIEW_TYPE_TODAY_RECOMMEND__LAYOUT = 1;

    /**
     * May be null; onClick checks before calling it.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * The activity passed in, used to inflate row layouts and read colours.
     */
    private Context mContext;

    public HomeItemAdapter(Activity context,AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Expects mData to be non-null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, which onClick relies on when it reports the id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType;

        // Falls back to the superclass's view type only when the list is empty.
        if(null != mData && mData.size() > 0){
            IndexItem item = (IndexItem) mData.get(position);
            itemViewType =  item.isTodayRecommend ? VIEW_TYPE_TODAY_RECOMMEND__LAYOUT : VIEW_TYPE_NORMAL_LAYOUT;
        }else{
            itemViewType = super.getItemViewType(position);
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This holder is used only when a new view is inflated; recycled views bring their own
        // holder in the tag.
        final ViewHolder holder = new ViewHolder();

        final int itemViewType = getItemViewType(position);
        if (convertView == null) {

            if(itemViewType == VIEW_TYPE_TODAY_RECOMMEND__LAYOUT){
                convertView = View.inflate(mContext, R.layout.lg_home_item_recommend, null);
            }else if(itemViewType == VIEW_TYPE_NORMAL_LAYOUT){
                convertView = View.inflate(mContext, R.layout.lg_home_item_normal, null);
            }else{
                convertView = View.inflate(mContext, R.layout.lg_home_item_normal, null);
            }

            holder.imageView = (JuImageView) convertView.findViewById(R.id.lg_home_item_pic_url);
            holder.imageView.setOnClickListener(this);
            holder.itemView = convertView.findViewById(R.id.lg_home_item_cover_view);

            // Heights follow the screen width, e.g. width 1080 gives a picture 540 high and a
            // cover 216 high.
            int width = HardwareUtil.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.height = (int) (width * 3f / 6f);
            holder.imageView.setLayoutParams(layoutParams);

            layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = (int) (width * 1f / 5f);
            holder.itemView.setLayoutParams(layoutParams);

            holder.logo = (JuImageView) convertView.findViewById(R.id.lg_home_item_logo_pic_url);
            holder.slogan = (TextView) convertView.findViewById(R.id.lg_home_item_slogan);
            holder.promotionText = (TextView) convertView.findViewById(R.id.lg_home_item_promotion);
            holder.timeRemind = (TextView) convertView.findViewById(R.id.lg_home_item_time_remind);
            holder.interestPointCointer = convertView.findViewById(R.id.lg_home_item_rl_introduce_view);

            setupView(holder, position);

            convertView.setTag(holder);
        } else {
            // ListView only hands back a view of the same view type, so the tag holds a holder
            // built for this layout.
            ViewHolder holder1 = (ViewHolder) convertView.getTag();
            setupView(holder1, position);
        }

        return convertView;
    }

    private void setupView(ViewHolder holder, int position) {

        // Recommended rows show a fixed label in place of the item's time reminder.
        boolean isTodayRecommend = getItemViewType(position) == VIEW_TYPE_TODAY_RECOMMEND__LAYOUT;

        IndexItem item = (IndexItem) mData.get(position);

        // 有h5主图时优先使用h5主图
        if(TextUtils.isEmpty(item.minisite_main_pic_h5)){
            holder.imageView.setImageUrl(ImageUrlHelper
                    .addImageCdnSizePath(item.enterWireUrl, ImageUrlHelper.Type.BRAND_LIST_ITEM));
        }else{
            holder.imageView.setImageUrl(ImageUrlHelper
                    .addImageCdnSizePath(item.minisite_main_pic_h5, ImageUrlHelper.Type.BRAND_LIST_ITEM));
        }
        // Tags are rewritten on every bind because rows are recycled; otherwise a click would
        // report the previous item's position.
        holder.itemView.setTag(R.id.adapter_item_id, item);
        holder.itemView.setTag(R.id.adapter_item_pos, position);

        holder.imageView.setTag(R.id.adapter_item_id, item);
        holder.imageView.setTag(R.id.adapter_item_pos, position);

        holder.logo.setImageUrl(ImageUrlHelper.addImageCdnSizePath(item.logoUrl, ImageUrlHelper.Type.LIST_ITEM_MID));
        holder.slogan.setText(item.slogan);
        holder.timeRemind.setText(isTodayRecommend ? "今日主推" : item.timeRemind);

        // The promotion line uses promotionText first, then lowestPrice (e.g. "39" gives
        // "全场39元起"), then the fixed fallback text.
        if(TextUtils.isEmpty(item.promotionText)){
            if(!TextUtils.isEmpty(item.lowestPrice)){
                // 全场 "xxx"元起 字样
                holder.promotionText.setText("全场" + item.lowestPrice + "元起");
            }else {
                holder.promotionText.setText("精选商品超值特卖");
            }
        }else {
            holder.promotionText.setText(item.promotionText);
        }

        // Both branches set the background and visibility, so a recycled row never keeps the other
        // kind's look.
        if (item.isBanner) {
            holder.itemView.setBackgroundDrawable(null);
            // banner子列表无需展示center icon
            holder.interestPointCointer.setVisibility(View.GONE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_homepage_brandshade);
            holder.interestPointCointer.setVisibility(View.VISIBLE);
        }

        // 预售
        if(TextUtils.equals(item.status, "0")){
            holder.timeRemind.setBackgroundColor(mContext.getResources().getColor(R.color.pre_sell));
        }else{
            holder.timeRemind.setBackgroundColor(mContext.getResources().getColor(R.color.today_jin_ri_zhu_tui));
        }

    }

    private static class ViewHolder {
        public JuImageView imageView;
        public TextView slogan;
        public TextView promotionText;
        public TextView timeRemind;
        public JuImageView logo;
        public View itemView;
        public View interestPointCointer;
    }

    /**
     * Scrolling needs no handling in this adapter.
     */
    @Override
    public void onScrollStateChanged(ListView view, int scrollState) {

    }

    @Override
    public void onClick(View v) {
        // Passes a null parent and the position as both position and id, which matches getItemId.
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, v, (Integer) v.getTag(R.id.adapter_item_pos), (Integer) v.getTag(R.id.adapter_item_pos));
    }
}
