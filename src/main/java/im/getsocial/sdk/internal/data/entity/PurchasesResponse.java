package im.getsocial.sdk.internal.data.entity;

import java.util.List;

/**
 * The server's answer to a receipt: the purchases after the checkpoint it was given, and the next.
 */
public final class PurchasesResponse {
    public String status;
    public List<PurchaseEntry> purchases;
    public String nextCheckpoint;
}
