/*
 * Maps Play Billing integer codes to named constants. fromCode scans the values for a match and
 * falls back to the plain error constant.
 */
package billing;

/**
 * Play Billing response codes by name, as ProActivity switches on them. A code outside the list
 * (a lost service connection, a network error) reads as a plain error.
 */
public enum BillingResponse {
    BILLING_RESPONSE_RESULT_OK(0),
    BILLING_RESPONSE_RESULT_USER_CANCELED(1),
    BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE(2),
    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE(3),
    BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE(4),
    BILLING_RESPONSE_RESULT_DEVELOPER_ERROR(5),
    BILLING_RESPONSE_RESULT_ERROR(6),
    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED(7),
    BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED(8);

    public final int code;

    BillingResponse(int code) {
        this.code = code;
    }

    /**
     * A linear search over the nine constants: fromCode(7) gives ITEM_ALREADY_OWNED, while
     * fromCode(-1) or fromCode(12) give RESULT_ERROR.
     */
    public static BillingResponse fromCode(int code) {
        for (BillingResponse response : values()) {
            if (response.code == code) {
                return response;
            }
        }
        return BILLING_RESPONSE_RESULT_ERROR;
    }
}
