package im.getsocial.sdk.internal.data.entity;

/**
 * A purchase as the server validated it. The date is in epoch seconds; the result is a
 * PurchaseData.ValidationResult's ordinal.
 */
public final class PurchaseEntry {
    public String purchaseId;
    public String productId;
    public Long purchaseDate;
    public Integer validationResult;
}
