/*
 * Static helpers that turn nullable server values into SDK values with defaults, and map lists one
 * element at a time; the class cannot be instantiated.
 */
package im.getsocial.sdk.internal.convert;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * From the server's forms to the SDK's.
 */
public final class Converters {
    private Converters() {
    }

    /**
     * 0 for none.
     */
    public static long convert(final Long time) {
        return time == null ? 0 : time;
    }

    public static PurchaseData.ValidationResult convert(final Integer validationResult) {
        // The integer is used as an index into the enum's declaration order, and null gives
        // UNKNOWN.
        return validationResult == null ? PurchaseData.ValidationResult.UNKNOWN : PurchaseData.ValidationResult.values()[validationResult];
    }

    public static <T, R> List<R> mapList(final List<T> list, final Function<T, R> mapper) {
        // A new ArrayList keeps the input order, and the input list is left unchanged.
        final List<R> mapped = new ArrayList<>();
        for (final T item : list) {
            mapped.add(mapper.apply(item));
        }
        return mapped;
    }
}
