package im.getsocial.sdk.internal.api;

import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.iap.receipt.ReceiptData;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.data.entity.PurchaseEntry;
import im.getsocial.sdk.internal.data.entity.PurchasesResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the SDK's remote server (see InMemoryServer): receipt validation. It
 * reads the purchases a receipt holds, keeps those it has not seen, each with the number of the
 * validation that first saw it, and answers those seen after the receipt's checkpoint. The next
 * checkpoint is the number of this validation.
 */
abstract class PurchasesServer extends InvitesServer {
    final Map<String, Map<String, PurchaseEntry>> seenPurchases = new HashMap<>();
    final Map<PurchaseEntry, Long> firstSeen = new HashMap<>();
    long validations;

    /**
     * A receipt is a JSON array of the store's purchase JSONs, or a product id with the purchase
     * token as its signature.
     */
    private static List<JSONObject> purchases(final ReceiptData receipt) throws JSONException {
        final String data = new String(receipt.data, StandardCharsets.UTF_8);
        final List<JSONObject> purchases = new ArrayList<>();
        if (data.startsWith("[")) {
            final JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                purchases.add(new JSONObject(array.getString(i)));
            }
        } else {
            purchases.add(new JSONObject().put("productId", data)
                    .put("purchaseToken", new String(receipt.signature, StandardCharsets.UTF_8))
                    .put("purchaseTime", System.currentTimeMillis()));
        }
        return purchases;
    }

    @Override
    public final synchronized Result<PurchasesResponse> validateReceipt(final ReceiptData receipt) {
        if (sessionUser(null) == null) {
            return noSession();
        }
        final List<JSONObject> received;
        try {
            received = purchases(receipt);
        } catch (JSONException e) {
            return fail(204, "Malformed receipt: " + e.getMessage());
        }
        final long validation = ++validations;
        final Map<String, PurchaseEntry> seen = seenPurchases.computeIfAbsent(sessionUser.id + (receipt.subscription ? ":subs" : ":inapp"),
                key -> new LinkedHashMap<>());
        for (final JSONObject purchase : received) {
            final String token = purchase.optString("purchaseToken");
            if (!seen.containsKey(token)) {
                final PurchaseEntry entry = new PurchaseEntry();
                entry.purchaseId = purchase.optString("orderId", token);
                entry.productId = purchase.optString("productId");
                entry.purchaseDate = purchase.optLong("purchaseTime") / 1000;
                entry.validationResult = PurchaseData.ValidationResult.VALID.ordinal();
                seen.put(token, entry);
                firstSeen.put(entry, validation);
            }
        }
        final long checkpoint = receipt.purchaseId.isEmpty() ? 0 : Long.parseLong(receipt.purchaseId);
        final PurchasesResponse response = new PurchasesResponse();
        response.status = "ok";
        response.purchases = new ArrayList<>();
        for (final PurchaseEntry entry : seen.values()) {
            if (firstSeen.get(entry) > checkpoint) {
                response.purchases.add(entry);
            }
        }
        response.nextCheckpoint = String.valueOf(validation);
        return Result.success(response);
    }
}
