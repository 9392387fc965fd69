/*
 * A mutable record of one purchase. Each with-method sets one field and returns this for chaining,
 * and the getters read the fields back. Unset fields keep Java's defaults: null for objects, 0 for
 * purchaseDate and 0.0 for price.
 */
package im.getsocial.sdk.iap;

/**
 * A validated purchase, with the store's details of its product.
 */
public final class PurchaseData {
    private String purchaseId;
    private String productId;
    private long purchaseDate;
    private ValidationResult validationResult;
    /**
     * A float holds about seven significant digits, so a price such as 19.99 is stored as the
     * nearest float, not exactly.
     */
    private float price;
    private String productTitle;
    /**
     * Stored apart from price; the two are set by separate calls.
     */
    private String priceCurrency;
    private ProductType productType;

    public PurchaseData withPurchaseId(final String purchaseId) {
        this.purchaseId = purchaseId;
        return this;
    }

    public PurchaseData withProductId(final String productId) {
        this.productId = productId;
        return this;
    }

    public PurchaseData withPurchaseDate(final long purchaseDate) {
        this.purchaseDate = purchaseDate;
        return this;
    }

    public PurchaseData withValidationResult(final ValidationResult validationResult) {
        this.validationResult = validationResult;
        return this;
    }

    public PurchaseData withPrice(final float price) {
        this.price = price;
        return this;
    }

    public PurchaseData withProductTitle(final String productTitle) {
        this.productTitle = productTitle;
        return this;
    }

    public PurchaseData withPriceCurrency(final String priceCurrency) {
        this.priceCurrency = priceCurrency;
        return this;
    }

    public PurchaseData withProductType(final ProductType productType) {
        this.productType = productType;
        return this;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Epoch seconds.
     */
    public long getPurchaseDate() {
        return purchaseDate;
    }

    public ValidationResult getValidationResult() {
        return validationResult;
    }

    public float getPrice() {
        return price;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public ProductType getProductType() {
        return productType;
    }

    /**
     * Either ITEM or SUBSCRIPTION; the field stays null until withProductType is called.
     */
    public enum ProductType {
        ITEM, SUBSCRIPTION
    }

    /**
     * UNKNOWN is a real constant, separate from null. A result that was never set reads as null,
     * not as UNKNOWN.
     */
    public enum ValidationResult {
        UNKNOWN, VALID, INVALID
    }
}
