/*
 * Names the outcomes a payment flow can end in, covering order parsing, product lookup, the
 * payment itself and verification.
 */
package pay.iab;

public enum PayResult {
    UNDEFINE,
    PARSE_ORDER_FAILED,
    QUERY_PRODUCT_FAILED,
    QUERY_PRODUCT_EMPTY,
    PAY_SUCCESS,
    PAY_FAILED,
    PAY_CANCEL,
    PAY_DUPLICATE,
    VERIFY_SUCCESS,
    VERIFY_FAILED
}
