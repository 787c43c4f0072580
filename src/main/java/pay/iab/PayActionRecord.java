/*
 * Holds the data logged for one payment flow: the user id, order number, product sku, result code
 * and list of recorded action steps, with plain getters and setters. GooglePayPlugin encodes
 * instances with PayMessageEncoder before sending them to Dart.
 */
package pay.iab;

import java.io.Serializable;
import java.util.List;

/**
 * describe: 支付过程打点数据结构体
 */
public class PayActionRecord implements Serializable {
    /**
     * The list is stored and returned as given, so callers share the same list object with the
     * record.
     */
    public List<String> actions;
    public String uid;
    /**
     * 支付过程的订单id
     */
    public String orderNo;

    /**
     * 支付过程的结果
     */
    public int result;
    /**
     * 商品sku
     */
    public String sku;

    public List<String> getActions() {
        return actions;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getResult() {
        return result;
    }

    public String getSku() {
        return sku;
    }

    public String getUid() {
        return uid;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
