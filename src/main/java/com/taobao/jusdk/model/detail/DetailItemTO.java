/*
 * Extends SimpleItemTO with the detail-page data of one item: sales, tags, pictures, categories,
 * stock and buying options. Besides plain fields it derives an item type from itemLabel and builds
 * the HTML that loads the description script named by descUrl.
 */
package com.taobao.jusdk.model.detail;

import java.util.ArrayList;
import java.util.List;

public class DetailItemTO extends SimpleItemTO {

    public static final String LABEL_QUESTION = "question";

    private static final long serialVersionUID = 319727189964905515L;

    public boolean payPostage = false;

    public int soldCount = 0;

    public boolean supportAllPromotion = false;

    public List<String> displayTags;

    public ArrayList<String> showTagNames;

    public ArrayList<String> auxilaryPicList;

    public String itemLabel;
    
    public Long parentCategory;

    public Long childCategory;
    
    public Integer itemCount;
    
    public String itemGuarantee;

    public Long hangtagPrice;
    
    public Long sellerId;
    
    public String picTagType;
    
    public String itemUrl;

    public String itemWireLessPic;
    
    public PicFeature picFeature;
    
    public boolean isCheckCode;

    /**
     * Returns 1 when isQuestion() holds and 0 otherwise, e.g. itemLabel "hot,question" gives 1 and
     * a null label gives 0.
     */
    public int getJuwlItemType(){
        if(isQuestion()){
            return 1; //问答商品
        }
        return 0;
    }
    
    public boolean isQuestion() {
        // Substring test, not an exact match: any label text containing question counts, and a
        // null label is false.
        return itemLabel == null ? false : itemLabel.contains(LABEL_QUESTION);
    }
    
    /**
     * 生成加载商品描述脚本的HTML
     */
    public String getDescHtml() {
        // descUrl is appended to a fixed CDN path; the second script calls document.write(desc),
        // so the loaded script has to define a global desc.
        return "<script type=\"text/javascript\" src='http://dsc.taobaocdn.com/" + descUrl
                + "'></script>\n\n<script type=\"text/javascript\">\ndocument.write(desc);\n</script>  ";
    }

    public String descUrl;

    public int buyWay;

    public Integer wapBuy;
    
    public Integer appBuy;
    
    public int itemType;
        
    /**
     * 当前剩余库存
     */
    public int currentStock;
    
    /**
     * 限购数量
     */
    public int limitNum;
    
    public int itemDisplayStatus;
    
    public String forecastCouponDiscount;
    
    public Integer shopType; //商户类型
}
