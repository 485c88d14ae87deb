/*
 * Holds one brand's display strings, schedule times and counted item list as public fields. Two
 * instances are equal when their code strings match, so hash sets and maps key brands by code
 * alone.
 */
package api.mtop.ju.model.brand;

import com.taobao.jusdk.model.BaseMO;
import com.taobao.jusdk.model.CountList;
import com.taobao.jusdk.model.JuItemSummary;

public class BrandModel extends BaseMO {

    private static final long serialVersionUID = -8714564906151890804L;

    public String  code;

    public String  name;

    public String  juLogo;

    public String  juSlogo;

    public String  juDiscount;
    public String  juBanner;

    public String juBrand_id;
    
	public int itemCount;

    public String          online;
    
    public String          onlineEndTime;

    public long onlineStartTimeLong;

    public long onlineEndTimeLong;

    public CountList<JuItemSummary> indexedItemDOList;
    
    public BrandModel(){
    	
    }

	@Override
	public int hashCode() {
		// A null code hashes to 0, which agrees with equals, where two null codes count as equal.
		return code == null? 0 : code.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// The same reference returns true at once, and null or any non-BrandModel returns false.
		return (o == this)? true : (o instanceof BrandModel)? (code == null? ((BrandModel) o).code == null : code.equals(((BrandModel) o).code)) : false;
	}

    
}
