package api.mtop.ju.model.ju.detail.skip;

/**
 * The coupon of an item, as the skip answer carries it; nothing reads its fields yet.
 */
public class Coupon {
}
