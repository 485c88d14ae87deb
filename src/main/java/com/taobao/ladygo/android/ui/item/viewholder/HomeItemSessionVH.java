/*
 * Binds one SessionItem from the home list to a flash-sale block: a row of four time tabs, a row
 * of product cards sized from the screen width, and a footer. When the item is null or not flagged
 * for display, it hides the header, tabs and cards instead. setView stores the activity and data
 * and copies the served tab index and status into fields. It then builds the tabs, lays out and
 * fills the cards, and sizes the footer. Tapping a tab moves the selection, reselects that tab's
 * item list and refreshes the cards; tapping a card opens the item's detail page in a web view,
 * and both taps are reported through JUT. The tabs and cards are non-static inner classes that
 * read the outer fields directly, so those fields must be set before either is built.
 */
package com.taobao.ladygo.android.ui.item.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.index.optionMarketing.get.session.SessionItem;
import com.taobao.ladygo.android.model.minisite.optionitem.get.TagTo;
import com.taobao.ladygo.android.ui.pageindicator.IcsLinearLayout;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.ImageUrlHelper;
import com.taobao.ladygo.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for every tab it creates; each card gets its own anonymous listener
 * in layoutContent instead.
 */
public class HomeItemSessionVH implements View.OnClickListener {

    //=============CONST PROPERTY=============
    private float mScreenWidth = HardwareUtil.getScreenWidth();

    //=============SESSION STATE FROM NET SERVICE============
    public int currentIndexFromNetwork = 0;
    /**
     * Tab picked by the user, starting equal to the served index in setView and changed only in
     * onClick; it chooses the card list and which tab shows its status image, while the served
     * index above is written only by setView.
     */
    public int currentIndexChangeByClick = 0;
    /**
     * State of the served tab: 0 selects the preheat visuals and 1 the buying visuals in the tabs
     * and card tag colors, and other values leave those visuals untouched.
     */
    public int currentStatus = 0;

    //=============CONTEXT PROPERTY=============
    private Activity mActivity;
    /**
     * Item given to the last setView; when it or its secKillItemMap is null, the card list becomes
     * null and every card shows the empty view.
     */
    private SessionItem mData = null;
    private IcsLinearLayout mTabLayout = null;
    private IcsLinearLayout mContentLayout = null;
    /**
     * One of the four lists in mData.secKillItemMap, chosen by setSelectedContentData; cards whose
     * slot is past its end show the empty placeholder.
     */
    private ArrayList<SessionItem.SecKillItemMap.Unit> mSelectedContentData = null;

    //=============UT 剥离的属性==========================
    public int homeTabIndex = 0 ;
    /**
     * Position and title of the enclosing home tab, added to every click event; the defaults stand
     * until setHomeTabInfo is called.
     */
    public String homeTabDisplayname = "全部";

    /**
     * The values are read when a click is reported, not at bind time, so calling this after
     * setView still changes later events.
     */
    public void setHomeTabInfo(int index,String displayName){
        this.homeTabIndex = index;
        this.homeTabDisplayname = displayName;
    }



    public void setView(Activity activity,View view,SessionItem item){
        this.mActivity = activity;
        this.mData = item;
        // A null item or display set to false hides only header, indicator and content; the footer
        // keeps whatever visibility it had.
        if(item != null && item.display){
            view.findViewById(R.id.lg_home_item_session_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lg_home_item_session_indicator).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lg_home_item_session_content).setVisibility(View.VISIBLE);

            // Both indices start at the served value so the served tab is selected after each
            // bind; they must be assigned before setIndicator, whose SessionIndicator constructors
            // read them for text color and status images.
            currentIndexChangeByClick = Integer.valueOf(item.secKillIndex);
            currentIndexFromNetwork = Integer.valueOf(item.secKillIndex);
            currentStatus = Integer.valueOf(item.secKillStatus);


            mTabLayout = (IcsLinearLayout)view.findViewById(R.id.lg_home_item_session_indicator);
            mContentLayout = (IcsLinearLayout)view.findViewById(R.id.lg_home_item_session_content);
            // Order matters: tabs read the indices, layoutContent picks the list and builds cards
            // that fill themselves, and setContent then refreshes them once more.
            setIndicator();
            layoutContent();
            setContent();
            setFooter((ViewGroup)view.findViewById(R.id.lg_home_item_session_footer));
        }else{
            view.findViewById(R.id.lg_home_item_session_header).setVisibility(View.GONE);
            view.findViewById(R.id.lg_home_item_session_indicator).setVisibility(View.GONE);
            view.findViewById(R.id.lg_home_item_session_content).setVisibility(View.GONE);
        }


    }


    /**
     * Rebuilds the tab row on every bind as exactly four equal-weight SessionIndicator views, each
     * tagged with the bound item and its position 0 to 3; onClick reads the position tag back.
     */
    private void setIndicator(){
        ViewGroup.LayoutParams layoutParams = mTabLayout.getLayoutParams();
        layoutParams.width =(int) mScreenWidth;
        mTabLayout.setLayoutParams(layoutParams);
        mTabLayout.removeAllViews();
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f);
        for(int i = 0; i < 4; i++){
            SessionIndicator item = new SessionIndicator(mActivity,i);
            item.setOnClickListener(this);
            item.setTag(R.id.adapter_item_id,mData);
            item.setTag(R.id.adapter_item_pos,i);
            mTabLayout.addView(item,indicatorParams);
        }
    }

    /**
     * Picks the list for the selected tab, sizes the card row to the screen width and a 148.75/375
     * height (1080 px gives 428.4, cast to 428 px), then rebuilds all cards; at least three are
     * made even for a short or null list.
     */
    private void layoutContent(){
        setSelectedContentData();
        ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
        layoutParams.width =(int) mScreenWidth;
        layoutParams.height =(int)( mScreenWidth * 148.75f / 375f);
        mContentLayout.setLayoutParams(layoutParams);
        mContentLayout.removeAllViews();
        int size = 3;
        if(mSelectedContentData != null && mSelectedContentData.size() >= 3){
            size = mSelectedContentData.size();
        }
        // Design width is 375 units with 120-unit cards. With 3 cards the gap is (375 - 360) / 4 =
        // 3.75 units. On a 1080 px screen that is 10.8, cast to 10 px.
        // More than three cards keep the three-card gap, so the margins never go negative.
        float marginSize = mScreenWidth * ( 375 - Math.min(size, 3) * 120 ) / ( Math.min(size, 3) + 1 ) /375f;
        for(int i = 0; i < size; i++){
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1f);
            // Edge cards take a full margin on their outer side and half on their inner side,
            // inner cards half on both, so two halves form each gap: on 1080 px that is 10 px at
            // each edge and 5 + 5 = 10 px between cards, plus a 10 px bottom margin.
            if(i == 0){
                contentParams.setMargins((int)marginSize,0,(int)(marginSize/2),(int)marginSize);
            }else if (i == size -1){
                contentParams.setMargins((int)(marginSize/2),0,(int)marginSize,(int)marginSize);
            }else{
                contentParams.setMargins((int)(marginSize/2),0,(int)(marginSize/2),(int)marginSize);
            }
            ContentItem item = new ContentItem(mActivity,i);
            // j is the card's slot, not a fixed item, so the item is looked up in
            // mSelectedContentData at click time and follows later tab changes.
            final int j = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check makes placeholder cards beyond the current list do nothing
                    // when tapped.
                    if(null != mSelectedContentData && j< mSelectedContentData.size()){
                        String itemId = mSelectedContentData.get(j).itemId;
                        Intent intent = new Intent(mActivity,LadygoWindVaneActivity.class);
                        intent.putExtra("entry_url",EnvConfig.getDetailUrl()+itemId);
                        mActivity.startActivity(intent);

                        // SUB_POS is the 1-based slot of the card, and POS is the tab selected at
                        // the moment of the click.
                        JParamBuilder builder = JParamBuilder.make(UTCtrlParam.SYP_LIST_HEADER_SESSION_CONTENT)
                                .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
                                .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname)
                                .add(ParamType.PARAM_ITEM_ID.getName(), itemId)
                                .add(ParamType.PARAM_SUB_POS.getName(), j + 1)
                                .add(ParamType.PARAM_ACTION.getName(), "click")
                                .add(ParamType.PARAM_POS.getName(), currentIndexChangeByClick);
                        JUT.click(mActivity, builder);

                        //下一个页面
                        Map<String,String> params = new HashMap<String, String>();
                        // The click's spm is passed on as the spm-url of the next page, so the
                        // opened detail page is linked to this card.
                        params.put(ParamType.PARAM_SPM_URL.getName(),builder.getSpm());
                        JUT.updateNextPage(params);

                    }
                }
            });
            mContentLayout.addView(item, contentParams);

        }
    }

    /**
     * Maps selected tab 0 to 3 onto SecKill0 to SecKill3; for any other index the previous list is
     * kept, and a null item or null map clears it to null.
     */
    private void setSelectedContentData(){
        if(null != mData && null != mData.secKillItemMap){
            if(currentIndexChangeByClick == 0){
                mSelectedContentData = mData.secKillItemMap.SecKill0;
            }else if(currentIndexChangeByClick == 1){
                mSelectedContentData = mData.secKillItemMap.SecKill1;
            }else if(currentIndexChangeByClick == 2){
                mSelectedContentData = mData.secKillItemMap.SecKill2;
            }else if(currentIndexChangeByClick == 3){
                mSelectedContentData = mData.secKillItemMap.SecKill3;
            }
        }else{
            mSelectedContentData = null;
        }
    }

    private void setContent(){
        // Reselected because onClick changes currentIndexChangeByClick before calling this. The
        // existing cards are reused, and rebuilt only when the list needs more of them.
        setSelectedContentData();
        if(mContentLayout != null && mSelectedContentData != null && mContentLayout.getChildCount() < mSelectedContentData.size()){
            layoutContent();
        }
        // After layoutContent there are at least three cards, so count equals the card count;
        // every card is refreshed, and those past the end of a shorter list switch to the empty
        // view.
        int count = 3;
        if(mContentLayout != null && mContentLayout.getChildCount() >= 3){
            count = mContentLayout.getChildCount();
        }
        for(int i = 0 ;i < count; i++){
            // The cast holds because layoutContent adds only ContentItem children to this layout.
            ContentItem contentItem = (ContentItem)mContentLayout.getChildAt(i);
            contentItem.setViewUsingData();
        }
    }

    /**
     * Sizes the footer to the screen width and 56/750 of it in height (1080 px gives 80.64, cast
     * to 80 px), and shows it, since only the display branch of setView calls this.
     */
    private void setFooter(ViewGroup v){
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width =(int) mScreenWidth;
        layoutParams.height =(int)( mScreenWidth * 56f / 750f);
        v.setLayoutParams(layoutParams);
        v.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {
        // Position tag set in setIndicator.
        final int index = (Integer)v.getTag(R.id.adapter_item_pos);
        // Tapping the tab that is already selected does nothing and reports nothing.
        if(index != currentIndexChangeByClick){
            final int total = mTabLayout.getChildCount();
            // Only the status images are toggled here; each tab's time text color stays as set
            // when the tab was built.
            for(int i = 0; i < total; i++){
                final SessionIndicator item = (SessionIndicator)mTabLayout.getChildAt(i);
                if(null != item && null != item.statusImage){
                    item.statusImage.setVisibility((i == index) ? View.VISIBLE : View.INVISIBLE);
                }
            }
            // Must be set before setContent, which reselects the card list from this field.
            currentIndexChangeByClick = index;
            setContent();

            // POS here is the index of the tapped tab.
            JUT.click(mActivity, JParamBuilder.make(UTCtrlParam.SYP_LIST_HEADER_SESSION_INDICATOR)
                    .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
                    .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname)
                    .add(ParamType.PARAM_ACTION.getName(), "click")
                    .add(ParamType.PARAM_POS.getName(), index));

        }
    }

    /**
     * One tab: a time label above a stack of line, dot and status image. Text, color, dot and
     * image are fixed at construction from the outer indices; afterwards only statusImage
     * visibility changes, through onClick.
     */
    class SessionIndicator extends RelativeLayout{

        public TextView timeText;
        public FrameLayout statusContainer;
        public ImageView statusDot;
        public ImageView statusLine;
        public ImageView statusImage;
        public int bgColor = getResources().getColor(R.color.lg_home_item_session_bg_color);
        public int openedColor = getResources().getColor(R.color.lg_home_item_session_opened_color);
        public int buyingColor = getResources().getColor(R.color.lg_home_item_session_buying_color);
        public int preheatColor = getResources().getColor(R.color.lg_home_item_session_preheat_color);
        public int myIndex = 0;
        /**
         * Indexed by myIndex; setIndicator only creates positions 0 to 3, so only the first four
         * entries are shown.
         */
        public String[] sessionTexts = new String[]{"10:00","13:00","17:00","20:00","..:..","..:..","..:..","..:..","..:..","..:.."};

        /**
         * myIndex is assigned before the init calls so the text and status use this tab's
         * position; the AttributeSet constructors leave it at 0.
         */
        public SessionIndicator(Context context, int myIndex) {
            super(context, (AttributeSet) null);
            this.myIndex = myIndex;
            initTimeText();
            initFrameLayout();
        }

        public SessionIndicator(Context context,AttributeSet attrs) {
            super(context, attrs);
            initTimeText();
            initFrameLayout();
        }

        public SessionIndicator(Context context) {
            this(context, null);
        }

        private void initTimeText(){
            timeText = new TextView(getContext());
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            timeText.setText(sessionTexts[myIndex]);
            // Tabs before the selected one use the opened color, the selected one the buying
            // color, later ones the preheat color; with tab 1 selected, tab 0 is opened, tab 1
            // buying, tabs 2 and 3 preheat.
            timeText.setTextColor(myIndex < currentIndexChangeByClick ? openedColor :
                    myIndex == currentIndexChangeByClick ? buyingColor : preheatColor);
            // The id lets the status container be placed BELOW this text.
            timeText.setId(R.id.lg_home_item_session_indicator_time_text);
            timeText.setGravity(Gravity.CENTER);
            //addView
            RelativeLayout.LayoutParams timeTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            timeTextParams.addRule(CENTER_HORIZONTAL);
            addView(timeText,timeTextParams);
        }

        /**
         * Views added later draw on top, so the stack is line at the back, then dot, then status
         * image.
         */
        private void initFrameLayout(){
            statusContainer = new FrameLayout(getContext());
            statusImage = new ImageView(getContext());
            statusImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            statusDot = new ImageView(getContext());
            statusDot.setScaleType(ImageView.ScaleType.CENTER);
            // On a 1080 px screen the status image is 80/750 × 1080 = 115.2, cast to 115 px wide,
            // and 34.6/750 × 1080 = 49.824, cast to 49 px tall.
            final int statusImgW = (int)(80f / 750f * mScreenWidth);
            final int statusImgH = (int)(34.6f / 750f * mScreenWidth);
            //framelayout
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            frameParams.addRule(CENTER_HORIZONTAL);
            frameParams.addRule(BELOW, timeText.getId());
            FrameLayout.LayoutParams statusDotParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            statusDotParams.gravity = Gravity.CENTER;
            FrameLayout.LayoutParams statusImgParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            statusImgParams.width = statusImgW;
            statusImgParams.height = statusImgH;
            statusImgParams.gravity = Gravity.CENTER;



            // setStatus needs statusDot and statusImage, created above; it runs before they are
            // added to the container.
            setStatus();

            statusLine = new ImageView(getContext());
            statusLine.setImageResource(R.drawable.lg_home_item_session_status_line);
            statusLine.setScaleType(ImageView.ScaleType.CENTER);
            FrameLayout.LayoutParams statusLineParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            statusLineParams.gravity = Gravity.CENTER;

            statusContainer.addView(statusLine,statusLineParams);
            statusContainer.addView(statusDot,statusDotParams);
            statusContainer.addView(statusImage,statusImgParams);

            addView(statusContainer,frameParams);

        }

        /**
         * Dot and image compare the position with the served index rather than the selected tab,
         * so they show actual sale progress; for the served tab, status 0 shows preheat-now, 1
         * shows buying, and other values set no image. Visibility then follows the selected tab.
         */
        private void setStatus(){
            if(myIndex < currentIndexFromNetwork){
                statusDot.setImageResource(R.drawable.lg_home_item_session_dot_opened);
                statusImage.setImageResource(R.drawable.lg_home_item_session_opened);
            }else if(myIndex == currentIndexFromNetwork){
                statusDot.setImageResource(R.drawable.lg_home_item_session_dot_buying);
                if(currentStatus == 0 ){
                    statusImage.setImageResource(R.drawable.lg_home_item_session_preheat_now);
                }else if(currentStatus == 1 ){
                    statusImage.setImageResource(R.drawable.lg_home_item_session_buying);
                }
            }else if(myIndex > currentIndexFromNetwork){
                statusDot.setImageResource(R.drawable.lg_home_item_session_dot_preheat);
                statusImage.setImageResource(R.drawable.lg_home_item_session_preheat);
            }
            statusImage.setVisibility(myIndex == currentIndexChangeByClick ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * One product card: an empty placeholder at the back, a price label along the bottom and a
     * picture area filling the space above the label.
     */
    class ContentItem extends RelativeLayout{
        public FrameLayout emptyViewLayout;
        public RelativeLayout labelViewLayout;
        public FrameLayout picViewLayout;
        public JuImageView bigPic;
        public JuImageView logoPic;
        public TextView soldoutPic;
        public TextView priceText;
        public TextView tagPriceText;
        public TextView sellPoint;
        public int myIndex = 0;

        /**
         * myIndex is the card's slot in mSelectedContentData.
         */
        public ContentItem(Context context, int myIndex) {
            super(context, (AttributeSet) null);
            this.myIndex = myIndex;
            init();
        }

        public ContentItem(Context context,AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ContentItem(Context context) {
            this(context, null);
        }

        /**
         * initLabelView must run before initPicView, since the picture area is placed ABOVE the
         * label by its id; setViewUsingData then fills the card from the list selected at
         * construction time.
         */
        private void init(){
            setBackgroundColor(getResources().getColor(R.color.body33));
            initEmptyView();
            initLabelView();
            initPicView();
            setViewUsingData();
        }

        /**
         * Placeholder message, visible only when the card's slot has no item.
         */
        private void initEmptyView(){
            emptyViewLayout = new FrameLayout(getContext());
            TextView textView = new TextView(getContext());

            textView.setText("精选商品\n即时限量手慢无");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            textView.setTextColor(Color.parseColor("#C4C4C4"));
            textView.setPadding(0,0,0, HardwareUtil.dipToPx(10));
            FrameLayout.LayoutParams lpForText = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            lpForText.gravity = Gravity.CENTER;
            emptyViewLayout.addView(textView, lpForText);

            //addView
            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            addView(emptyViewLayout,lp);
        }

        private void initLabelView(){
            final View v = new View(getContext());
            // Divider height is 10/375 of the screen width, so 1080 px gives 28.8, cast to 28 px.
            final float dividerHeight = 10f / 375f * mScreenWidth;
            v.setId(R.id.lg_home_item_session_content_label_divider);
            v.setBackgroundColor(Color.parseColor("#B5B5B5"));

            labelViewLayout = new RelativeLayout(getContext());

            LayoutParams lpLine = new LayoutParams(HardwareUtil.dipToPx(1), (int)dividerHeight);
            LayoutParams lpText1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutParams lpText2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpLine.setMargins(HardwareUtil.dipToPx(5),HardwareUtil.dipToPx(2),HardwareUtil.dipToPx(5),HardwareUtil.dipToPx(2));
            lpLine.addRule(CENTER_IN_PARENT);
            // Price sits left of the centered divider and tag price to its right, both vertically
            // centered, so the pair is centered on the divider.
            lpText1.addRule(LEFT_OF,v.getId());
            lpText1.addRule(CENTER_VERTICAL);
            lpText2.addRule(CENTER_VERTICAL);
            lpText2.addRule(RIGHT_OF,v.getId());

            // These initial texts are replaced by setViewUsingData when the card has an item;
            // otherwise the whole label is hidden.
            priceText = new TextView(getContext());
            priceText.setText("¥999");
            priceText.setTextColor(Color.parseColor("#FE2037"));
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            priceText.setGravity(Gravity.CENTER);
            tagPriceText= new TextView(getContext());
            tagPriceText.setText("抢光了");
            tagPriceText.setTextColor(Color.GRAY);
            tagPriceText.setGravity(Gravity.CENTER);
            tagPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            // Draws the tag price struck through.
            tagPriceText.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            labelViewLayout.addView(v, lpLine);
            labelViewLayout.addView(priceText,lpText1);
            labelViewLayout.addView(tagPriceText,lpText2);

            labelViewLayout.setId(R.id.lg_home_item_session_content_label_view);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            lp.addRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.setMargins(0,HardwareUtil.dipToPx(5),0,HardwareUtil.dipToPx(5));
            addView(labelViewLayout,lp);
        }

        private void initPicView(){
            picViewLayout = new FrameLayout(getContext());
            // On a 1080 px screen the sold-out badge is 58/375 × 1080 = 167.04, cast to a 167 px
            // square, and the logo is 126 px wide by 63 px tall.
            float soldoutBgWidth = 58f / 375f * mScreenWidth;
            float logoWidth = 44f / 375f * mScreenWidth;
            FrameLayout.LayoutParams bigPicLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams logoPicLayout = new FrameLayout.LayoutParams((int)logoWidth,(int)(logoWidth/2));
            FrameLayout.LayoutParams soldoutPicLayout = new FrameLayout.LayoutParams((int)soldoutBgWidth, (int)soldoutBgWidth);
            FrameLayout.LayoutParams sellLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bigPicLayout.gravity = Gravity.CENTER;
            bigPicLayout.setMargins(HardwareUtil.dipToPx(1), HardwareUtil.dipToPx(3), 0, 0);
            logoPicLayout.gravity = Gravity.TOP | Gravity.LEFT;
            soldoutPicLayout.gravity = Gravity.CENTER;
            sellLayout.gravity = Gravity.BOTTOM | Gravity.CENTER;

            bigPic = new JuImageView(getContext());
            bigPic.setDefaultImageId(R.drawable.pic_brand_default);
            bigPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoPic = new JuImageView(getContext());
            logoPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            soldoutPic = new TextView(getContext());
            soldoutPic.setTextColor(getResources().getColor(R.color.body33));
            soldoutPic.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            soldoutPic.setGravity(Gravity.CENTER);
            soldoutPic.setText("抢光了");
            soldoutPic.setBackgroundResource(R.drawable.lg_home_item_session_soldout_bg);

            sellPoint = new TextView(getContext());
            sellPoint.setText("春秋新品");
            sellPoint.setTextColor(getResources().getColor(R.color.body33));
            sellPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sellPoint.setPadding(HardwareUtil.dipToPx(10),0, HardwareUtil.dipToPx(10),0);
            sellPoint.setBackgroundColor(getResources().getColor(R.color.today_jin_ri_zhu_tui));
            sellPoint.setAlpha(0.9f);
            sellPoint.setGravity(Gravity.CENTER);

            picViewLayout.addView(bigPic, bigPicLayout);
            picViewLayout.addView(logoPic, logoPicLayout);
            picViewLayout.addView(soldoutPic, soldoutPicLayout);
            picViewLayout.addView(sellPoint, sellLayout);
            // The foreground drawable is drawn over the whole picture area, above all four
            // children.
            picViewLayout.setForeground(getResources().getDrawable(R.drawable.lg_item_foreground));

            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            // Relies on labelViewLayout already having its id and being a child, which init's call
            // order guarantees.
            lp.addRule(ABOVE,labelViewLayout.getId());
            addView(picViewLayout,lp);
        }

        /**
         * All three visibility checks use the same test, whether myIndex falls inside the current
         * list, so a card shows either its item or the empty view, never both.
         */
        public void setViewUsingData(){
            labelViewLayout.setVisibility(null == mSelectedContentData || mSelectedContentData.size() <= myIndex? View.INVISIBLE : View.VISIBLE);
            picViewLayout.setVisibility(null == mSelectedContentData || mSelectedContentData.size() <= myIndex? View.INVISIBLE : View.VISIBLE);
            emptyViewLayout.setVisibility(null == mSelectedContentData || mSelectedContentData.size() <= myIndex? View.VISIBLE : View.INVISIBLE);
            if(null != mSelectedContentData && myIndex < mSelectedContentData.size()){
                String logoUrl = ImageUrlHelper.getImageFullPath(mSelectedContentData.get(myIndex).itemLogo, ImageUrlHelper.Type.BRAND_DETAIL_LOGO);
                // hide the logo when the item has no logo path
                if (StringUtil.isEmpty(mSelectedContentData.get(myIndex).itemLogo) || StringUtil.isEmpty(logoUrl)) {
                    logoPic.setVisibility(View.INVISIBLE);
                } else {
                    logoPic.setVisibility(View.VISIBLE);
                }
                // The URL is still passed when the logo is hidden.
                logoPic.setImageUrl(logoUrl);

                bigPic.setImageUrl(ImageUrlHelper.getImageFullPath(mSelectedContentData.get(myIndex).picUrl, ImageUrlHelper.Type.LIST_ITEM_MID));
                priceText.setText("¥" + mSelectedContentData.get(myIndex).price);
                tagPriceText.setText("¥" + mSelectedContentData.get(myIndex).tagPrice);
                // Only a status equal to exactly "sellOut" shows the sold-out badge.
                soldoutPic.setVisibility("sellOut".equals(mSelectedContentData.get(myIndex).status) ? View.VISIBLE : View.INVISIBLE);

                // Tag color compares the selected tab with the served one: earlier tabs get the
                // today color, later tabs pre_sell, and the served tab pre_sell on status 0, today
                // on 1, unchanged otherwise. With served tab 2 and status 1, tab 2 gets today and
                // tab 3 pre_sell.
                if (currentIndexChangeByClick < currentIndexFromNetwork) {
                    sellPoint.setBackgroundColor(getResources().getColor(R.color.today_jin_ri_zhu_tui));
                } else if(currentIndexChangeByClick == currentIndexFromNetwork) {
                    if (currentStatus == 0) {
                        sellPoint.setBackgroundColor(getResources().getColor(R.color.pre_sell));
                    } else if(currentStatus == 1) {
                        sellPoint.setBackgroundColor(getResources().getColor(R.color.today_jin_ri_zhu_tui));
                    }
                }else{
                    sellPoint.setBackgroundColor(getResources().getColor(R.color.pre_sell));
                }
                // Only the first tag's displayName is shown; a null or empty list or an empty
                // first name hides the tag.
                final ArrayList<TagTo> tagToList = mSelectedContentData.get(myIndex).tagList;
                if(tagToList != null && tagToList.size() > 0 && !TextUtils.isEmpty(tagToList.get(0).displayName)){
                    sellPoint.setVisibility(View.VISIBLE);
                    sellPoint.setText(tagToList.get(0).displayName);
                }else{
                    sellPoint.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

}
