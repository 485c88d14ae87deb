/*
 * Holds a collect flag and a Coupon, both as public fields.
 */
package api.mtop.ju.model.ju.detail.skip;

public class SkipResult {
	
	
	public boolean collect;
	public Coupon coupon;

}
