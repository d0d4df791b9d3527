/*
 * Describes one invoice as strings: its id, the transaction it belongs to, its title, its status,
 * and creation and update audit fields.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class InvoiceBean implements Serializable{
    public String id;
    public String transaction_id;
    public String title;
    public String create_time;
    public String creator;
    public String last_update_time;
    public String status;
    public String update_by;

    /**
     * The output is labelled Invoice rather than InvoiceBean and lists all eight fields, with
     * unset ones shown as null.
     */
    @Override
    public String toString() {
        return "Invoice [id=" + id + ", transaction_id=" + transaction_id
                + ", title=" + title + ", create_time=" + create_time
                + ", creator=" + creator + ", last_update_time="
                + last_update_time + ", status=" + status + ", update_by="
                + update_by + "]";
    }
}
