/*
 * Binds a flat list of minisite items into list rows that show two items side by side. getView
 * reuses or inflates a row and caches its subviews in a ViewHolder. It then has setupLeftView fill
 * the left cell from data index 2*row and setupRightView fill the right cell from 2*row+1, hiding
 * that cell when no item is left for it. Each cell's image carousel gets a MinisitePagerAdapter
 * from a weakly held cache keyed by item id and shared by both columns. Prices, tags, status panes
 * and click wiring are reset on every bind because rows are recycled.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.minisite.optionitem.get.MinisiteItem;
import com.taobao.ladygo.android.model.minisite.optionitem.get.TagTo;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.ImageUrlHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TwoColumnMinisiteAdapter extends BaseItemAdapter {
    /**
     * Pager adapters keyed by item id. The references are weak, so an adapter no longer attached
     * to any ViewPager can be collected. A cleared entry is replaced with a fresh adapter the next
     * time that item is bound.
     */
    private HashMap<Long, WeakReference<MinisitePagerAdapter>> mAdapterMap = new HashMap<Long, WeakReference<MinisitePagerAdapter>>();
    /**
     * The activity passed to the constructor. It is used for inflating rows, reading status
     * strings, building pager adapters and sending tracking events.
     */
    private Context mContext;

    public TwoColumnMinisiteAdapter(Activity activity, View.OnClickListener listener) {
        mContext = activity;
        // The shared listener receives clicks from the cart and like buttons of both columns; each
        // button carries its item under R.id.adapter_item_id so one listener can tell them apart.
        mOnClickLiStener = listener;
    }
    
    @Override
    public int getCount() {
        // Rows, not items: two items per row, rounded up. For example, 5 items give (5+1)/2 = 3
        // rows, and the last row has only a left item; 0 items give 0 rows.
        return (mData.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder as its tag (set in initView), so lookups and
        // the pager height sizing run only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createView();
            initView(convertView, holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Left must be bound before right only in the sense that both read the same row index;
        // each side fully resets its own views, so a recycled row never shows the previous item's
        // state.
        setupLeftView(holder, position);
        setupRightView(holder, position);
        return convertView;
    }

    /**
     * Resolves every subview of both columns once and stores them in the holder, then sizes both
     * image pagers. The view ids must exist in the layout inflated by createView or the casts and
     * later calls will fail.
     */
    private void initView(View convertView, ViewHolder holder) {
        holder.leftContainer = convertView.findViewById(R.id.lg_collect_item_container);
        holder.leftBottomLinear = convertView.findViewById(R.id.left_bottom_linear);
        holder.leftProductInfo =  convertView.findViewById(R.id.left_product_info);
        holder.leftProductInfoNotOnSale =  convertView.findViewById(R.id.left_product_info_Not_OnSale);
        holder.leftNewPriceNotOnSale = (TextView) convertView.findViewById(R.id.left_new_price_Not_OnSale);
        holder.leftOriginPriceNotOnSale = (TextView) convertView.findViewById(R.id.left_origin_price_Not_OnSale);
        holder.leftLikeNotOnSale = convertView.findViewById(R.id.left_like_Not_OnSale);
        holder.leftDiscountPrice = (TextView)convertView.findViewById(R.id.left_new_price);
        holder.leftOrigPrice = (TextView)convertView.findViewById(R.id.left_old_price);
        holder.leftDailyTag = (TextView)convertView.findViewById(R.id.left_daily_tag);
        holder.leftPromoTag = (JuImageView)convertView.findViewById(R.id.left_promotion_tag);
        holder.leftSoldOut = (ImageView)convertView.findViewById(R.id.left_sold_status);
        holder.leftViewPager = (ViewPager)convertView.findViewById(R.id.left_viewPager);
        holder.leftLike = convertView.findViewById(R.id.ll_left_like);
        holder.leftCart = convertView.findViewById(R.id.ll_left_cart);

        holder.rightContainer = convertView.findViewById(R.id.right_container);
        holder.rightBottomLinear = convertView.findViewById(R.id.right_bottom_linear);
        holder.rightProductInfo = convertView.findViewById(R.id.right_product_info);
        holder.rightProductInfoNotOnSale =  convertView.findViewById(R.id.right_product_info_Not_OnSale);
        holder.rightNewPriceNotOnSale = (TextView) convertView.findViewById(R.id.right_new_price_Not_OnSale);
        holder.rightOriginPriceNotOnSale = (TextView) convertView.findViewById(R.id.right_origin_price_Not_OnSale);
        holder.rightLikeNotOnSale = convertView.findViewById(R.id.right_like_Not_OnSale);
        holder.rightDiscountPrice = (TextView)convertView.findViewById(R.id.right_new_price);
        holder.rightOrigPrice = (TextView)convertView.findViewById(R.id.right_old_price);
        holder.rightDailyTag = (TextView)convertView.findViewById(R.id.right_daily_tag);
        holder.rightPromoTag = (JuImageView)convertView.findViewById(R.id.right_promotion_tag);
        holder.rightSoldOut = (ImageView)convertView.findViewById(R.id.right_sold_status);
        holder.rightViewPager = (ViewPager)convertView.findViewById(R.id.right_viewPager);
        holder.rightCart = convertView.findViewById(R.id.ll_right_cart);
        holder.rightLike = convertView.findViewById(R.id.ll_right_like);

        // The holder is stored on the row so getView can fetch it when the row is recycled.
        convertView.setTag(holder);

        // Each column gets half the screen width minus a 2dp gap (2 * density pixels). For
        // example, on a 1080px screen with density 3: (1080 - 6) / 2 = 537px.
        int wdith = (int)((HardwareUtil.getScreenWidth() - 2 * HardwareUtil.getDensity()) / 2) ;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.leftViewPager.getLayoutParams();
        // Pager height is 4/3 of the column width in integer math: 537 * 4 / 3 = 716px for the
        // example above, giving a 3:4 portrait image area.
        params.height = wdith * 4 / 3;
        holder.leftViewPager.setLayoutParams(params);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightViewPager.getLayoutParams();
        lp.height = wdith * 4 / 3;
        holder.rightViewPager.setLayoutParams(lp);

    }

    /**
     * Fills the left cell of a row with the item at data index position*2. That index always
     * exists because getCount never yields a row past the data. Each visibility is reset first,
     * then switched on again only when the item calls for it.
     */
    private void setupLeftView(final ViewHolder holder, final int position) {
        final MinisiteItem item = (MinisiteItem) mData.get(position * 2);
        holder.leftSoldOut.setVisibility(View.GONE);
        // The container carries both the item and the row index so click handling elsewhere can
        // recover them from the view.
        holder.leftContainer.setTag(item);
        holder.leftContainer.setTag(R.id.adapter_item_pos, position);
        holder.leftOrigPrice.setText("¥" + item.tagPrice);
        // The list price is drawn struck through. OR-ing the flag keeps the view's existing paint
        // flags.
        holder.leftOrigPrice.setPaintFlags(holder.leftOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.leftOriginPriceNotOnSale.setText("¥" + item.tagPrice);
        // The not-on-sale price copies its base flags from the on-sale list price view before
        // adding strike-through, so both price views end up with the same styling.
        holder.leftOriginPriceNotOnSale.setPaintFlags(holder.leftOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.leftDiscountPrice.setText(item.price);
        holder.leftNewPriceNotOnSale.setText(item.price);
        holder.leftDailyTag.setVisibility(View.GONE);
        holder.leftPromoTag.setVisibility(View.GONE);

        holder.leftCart.setOnClickListener(mOnClickLiStener);
        holder.leftLike.setOnClickListener(mOnClickLiStener);
        holder.leftLikeNotOnSale.setOnClickListener(mOnClickLiStener);

        // Tagging each button with the item lets the single shared listener know which product was
        // tapped.
        holder.leftCart.setTag(R.id.adapter_item_id, item);
        holder.leftLike.setTag(R.id.adapter_item_id, item);
        holder.leftLikeNotOnSale.setTag(R.id.adapter_item_id, item);

        // Tags are applied in list order, so when several tags of a kind exist the last one wins.
        // With more than one non-promotion tag, the last one's text is shown; with more than one
        // promotion tag having a URL, the last one's image is shown.
        if (item.tagList != null) {
            for(int i = 0 ; i < item.tagList.size() ; i++) {
                TagTo info = item.tagList.get(i);
                if (info != null) {
                    if (info.isPromotion == false) {

                        // For this marker text, a bold span covers only the character at index 2
                        // (span 2 to 3). The rest of the name keeps normal weight.
                        if(info.displayName.contains("仅剩")){
                            SpannableStringBuilder style=new SpannableStringBuilder(info.displayName);
                            StyleSpan blueSpan = new StyleSpan(Typeface.BOLD);
                            style.setSpan(blueSpan, 2, 3, 0);
                            holder.leftDailyTag.setText(style);
                        }
                        else{
                            holder.leftDailyTag.setText(info.displayName);
                        }
                        holder.leftDailyTag.setVisibility(View.VISIBLE);
                    } else {
                        // Promotion tags without an image URL are skipped, so the promo view stays
                        // hidden as reset above.
                        if (!TextUtils.isEmpty(info.tagUrl)) {
                            holder.leftPromoTag.setImageUrl(info.tagUrl);
                            holder.leftPromoTag.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Status is compared against localized string resources, not codes. Sold-out only adds an
        // overlay, so it can combine with either info pane below.
        if (TextUtils.equals(mContext.getResources().getString(R.string.minisite_sold_out), item.status)) {
            holder.leftSoldOut.setVisibility(View.VISIBLE);
        }
        // A preheat item shows the not-on-sale info pane and hides both the normal info pane and
        // the bottom bar. Any other status, including null, shows the normal pane and bar.
        if (TextUtils.equals(mContext.getResources().getString(R.string.minisite_preheat),item.status)) {
            holder.leftProductInfoNotOnSale.setVisibility(View.VISIBLE);
            holder.leftProductInfo.setVisibility(View.GONE);
            holder.leftBottomLinear.setVisibility(View.GONE);
        } else {
            holder.leftProductInfoNotOnSale.setVisibility(View.GONE);
            holder.leftProductInfo.setVisibility(View.VISIBLE);
            holder.leftBottomLinear.setVisibility(View.VISIBLE);
        }

        //图片轮播
        WeakReference<MinisitePagerAdapter> adapterRef = mAdapterMap.get(item.itemId);
        // The entry is rebuilt when it is missing or when its adapter has been collected. The same
        // item id bound again reuses the same pager adapter, even if it now sits in the other
        // column.
        if(adapterRef == null || adapterRef.get() == null){
            adapterRef = new WeakReference<MinisitePagerAdapter>(new MinisitePagerAdapter(mContext));
            mAdapterMap.put(item.itemId,adapterRef);
        }
        MinisitePagerAdapter adapter = adapterRef.get();
        // This guards against the weak referent having been cleared. The adapter is refilled on
        // every bind because a reused adapter may hold an older picture list or data index.
        if (adapter != null) {
            adapter.setData(item.picUrlList);
            adapter.setItemId(item.itemId);
            // The adapter receives the flat data index (2*row for the left cell), not the row
            // index.
            adapter.setPosition(position * 2);
            adapter.notifyDataSetChanged();
        }
        holder.leftViewPager.setAdapter(adapter);

        // A fresh listener is installed on each bind. It replaces the previous one, so the closure
        // always refers to the item currently shown.
        holder.leftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page change, each attached child page reloads its image from the
                // picture id stored in its R.id.minisite_pic_id tag, expanded to a full URL. Every
                // child is assumed to be a JuImageView.
                int childCount = holder.leftViewPager.getChildCount();
                for(int i = 0; i < childCount; i++){
                    JuImageView image = (JuImageView)holder.leftViewPager.getChildAt(i);
                    if(image != null){
                        image.setImageUrl(ImageUrlHelper.getImageFullPath((String)image.getTag(R.id.minisite_pic_id)));
                    }

                }
                //UT打点:商品图直接左右滑动
                JUT.click(mContext, JParamBuilder
                        .make(UTCtrlParam.MINISITE_LIST)
                        .add(ParamType.PARAM_ACTION.getName(), "scroll")
                        .add(ParamType.PARAM_ITEM_ID.getName(), item.itemId)
                        .add(ParamType.PARAM_POS.getName(), position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the right cell from data index position*2+1. When the data has an odd length the last
     * row has no right item, and the cell is cleared and hidden.
     */
    private void setupRightView(final ViewHolder holder, final int position) {
        MinisiteItem rightItem = null;

        if (position * 2 + 1 < mData.size()) {
            rightItem = (MinisiteItem) mData.get(position * 2 + 1);
        }

        if (rightItem == null) {
            holder.rightContainer.setOnClickListener(null);
            holder.rightContainer.setTag(null);
            // INVISIBLE rather than GONE keeps the empty cell's space, so the left cell keeps its
            // half-width layout. The container's tag and click listener are cleared so nothing
            // refers to a stale item.
            holder.rightContainer.setVisibility(View.INVISIBLE);
        } else {

            final MinisiteItem item = rightItem;
            holder.rightSoldOut.setVisibility(View.GONE);
            holder.rightContainer.setTag(item);
            holder.rightContainer.setTag(R.id.adapter_item_pos, position);
            // Visibility must be restored here because this row may previously have been the last,
            // odd row with its right cell hidden.
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.rightOrigPrice.setText("¥" + item.tagPrice);
            holder.rightOrigPrice.setPaintFlags(holder.rightOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.rightOriginPriceNotOnSale.setText("¥" + item.tagPrice);
            // As on the left side, the not-on-sale price copies its base paint flags from the
            // on-sale list price view.
            holder.rightOriginPriceNotOnSale.setPaintFlags(holder.rightOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.rightDiscountPrice.setText(item.price);
            holder.rightNewPriceNotOnSale.setText(item.price);
            holder.rightDailyTag.setVisibility(View.GONE);
            holder.rightPromoTag.setVisibility(View.GONE);

            holder.rightCart.setOnClickListener(mOnClickLiStener);
            holder.rightLike.setOnClickListener(mOnClickLiStener);
            holder.rightLikeNotOnSale.setOnClickListener(mOnClickLiStener);

            holder.rightCart.setTag(R.id.adapter_item_id, item);
            holder.rightLike.setTag(R.id.adapter_item_id, item);
            holder.rightLikeNotOnSale.setTag(R.id.adapter_item_id, item);

            // Same tag rules as the left cell: the last matching tag of each kind wins, and
            // promotion tags need a non-empty URL to be shown.
            if (item.tagList != null) {
                for(int i = 0 ; i < item.tagList.size() ; i++) {
                    TagTo info = item.tagList.get(i);
                    if (info != null) {
                        if (info.isPromotion == false) {
                            if(info.displayName.contains("仅剩")){
                                SpannableStringBuilder style=new SpannableStringBuilder(info.displayName);
                                StyleSpan blueSpan = new StyleSpan(Typeface.BOLD);
                                style.setSpan(blueSpan, 2, 3, 0);
                                holder.rightDailyTag.setText(style);
                            }
                            else{
                                holder.rightDailyTag.setText(info.displayName);
                            }
                            holder.rightDailyTag.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(info.tagUrl)) {
                                holder.rightPromoTag.setImageUrl(info.tagUrl);
                                holder.rightPromoTag.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            if (TextUtils.equals(mContext.getResources().getString(R.string.minisite_sold_out), item.status)) {
                holder.rightSoldOut.setVisibility(View.VISIBLE);
            }
            // Preheat status switches the right cell to the not-on-sale pane, as on the left.
            if (TextUtils.equals(mContext.getResources().getString(R.string.minisite_preheat), item.status)) {
                holder.rightProductInfoNotOnSale.setVisibility(View.VISIBLE);
                holder.rightProductInfo.setVisibility(View.GONE);
                holder.rightBottomLinear.setVisibility(View.GONE);

            } else {
                holder.rightProductInfoNotOnSale.setVisibility(View.GONE);
                holder.rightProductInfo.setVisibility(View.VISIBLE);
                holder.rightBottomLinear.setVisibility(View.VISIBLE);
            }


            //图片轮播
            WeakReference<MinisitePagerAdapter> adapterRef = mAdapterMap.get(item.itemId);
            if(adapterRef == null || adapterRef.get() == null){
                adapterRef = new WeakReference<MinisitePagerAdapter>(new MinisitePagerAdapter(mContext));
                mAdapterMap.put(item.itemId,adapterRef);
            }
            MinisitePagerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.setData(item.picUrlList);
                adapter.setItemId(item.itemId);
                // The right cell's flat data index is 2*row + 1. For example, row 2 maps to item
                // 5.
                adapter.setPosition(position * 2 + 1);
                adapter.notifyDataSetChanged();
            }
            holder.rightViewPager.setAdapter(adapter);
            // A final local copy of the item is used inside the listener for the tracking call.
            final MinisiteItem finalRightItem = item;
            holder.rightViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page change handling matches the left cell: child images reload from their
                    // tagged picture ids, and the tracked position is the selected page index.
                    int childCount = holder.rightViewPager.getChildCount();
                    for(int i = 0; i < childCount; i++){
                        JuImageView image = (JuImageView)holder.rightViewPager.getChildAt(i);
                        if(image != null){
                            image.setImageUrl(ImageUrlHelper.getImageFullPath((String)image.getTag(R.id.minisite_pic_id)));
                        }
                    }
                    //UT打点:商品图直接左右滑动
                    JUT.click(mContext, JParamBuilder
                            .make(UTCtrlParam.MINISITE_LIST)
                            .add(ParamType.PARAM_ACTION.getName(), "scroll")
                            .add(ParamType.PARAM_ITEM_ID.getName(), finalRightItem.itemId)
                            .add(ParamType.PARAM_POS.getName(), position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Inflates the two-column row layout with no parent. initView then looks up all of its
     * subviews by id.
     */
    private View createView() {
        return View.inflate(mContext, R.layout.li_item_twocolumn_big, null);
    }

    /**
     * Caches each row's subviews so binding avoids repeated findViewById calls. Fields come in
     * left/right pairs that mirror the two cells of the layout.
     */
    private static class ViewHolder {
        ViewPager leftViewPager;
        ViewPager rightViewPager;
        View leftContainer;
        View rightContainer;
        View leftBottomLinear;
        View rightBottomLinear;
        View leftProductInfo;
        View rightProductInfo;
        View leftProductInfoNotOnSale;
        View rightProductInfoNotOnSale;
        TextView leftNewPriceNotOnSale;
        TextView leftOriginPriceNotOnSale;
        TextView rightNewPriceNotOnSale;
        TextView rightOriginPriceNotOnSale;
        View leftLike;
        View leftLikeNotOnSale;
        View leftCart;
        View rightLike;
        View rightLikeNotOnSale;
        View rightCart;
        TextView leftDiscountPrice;
        TextView leftOrigPrice;
        ImageView leftSoldOut;
        TextView leftDailyTag;
        JuImageView leftPromoTag;
        TextView rightDiscountPrice;
        TextView rightOrigPrice;
        ImageView rightSoldOut;
        TextView rightDailyTag;
        JuImageView rightPromoTag;
    }

}
