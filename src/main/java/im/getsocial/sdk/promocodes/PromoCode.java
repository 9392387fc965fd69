/*
 * Immutable value object for a claimed promo code, its data map and its claim count; the count has
 * no getter and appears only in toString.
 */
package im.getsocial.sdk.promocodes;

import java.util.Map;

/**
 * A claimed promo code, with the data the app gave it.
 */
public final class PromoCode {
    private final String code;
    /**
     * The map is stored and returned as given, so changes made by whoever holds it show through.
     */
    private final Map<String, String> data;
    private final int claimCount;

    public PromoCode(final String code, final Map<String, String> data, final int claimCount) {
        this.code = code;
        this.data = data;
        this.claimCount = claimCount;
    }

    public String getCode() {
        return code;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PromoCode{code=" + code + ", data=" + data + ", claimCount=" + claimCount + '}';
    }
}
