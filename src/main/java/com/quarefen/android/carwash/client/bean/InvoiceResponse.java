/*
 * Wraps a single InvoiceBean with the inherited status and message, and is Serializable through
 * BaseBean.
 */
package com.quarefen.android.carwash.client.bean;

public class InvoiceResponse extends BaseBean{
    public InvoiceBean invoice;

    @Override
    public String toString() {
        return "InvoiceResponse [invoice=" + invoice + "]";
    }
}
