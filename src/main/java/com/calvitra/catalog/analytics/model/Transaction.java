/*
 * Order-level values (revenue, tax, shipping, coupon, email, id) added to the product list
 * inherited from ProductsEvent, exposed only through getters.
 */
package com.calvitra.catalog.analytics.model;

public class Transaction extends ProductsEvent {

    private double revenue;
    private String id;

    private double tax;
    private double shipping;
    private String coupon;
    private String email;

    public String getCoupon() {
        return coupon;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public double getRevenue() {
        return revenue;
    }

    public double getShipping() {
        return shipping;
    }

    public double getTax() {
        return tax;
    }

}
