/*
 * Keeps a cart's item count, total price and product list.
 */
package com.fenbetor.sastasundar.model;

import java.util.List;

public class MyCartData {
    private int itemCount;
    private double totalPrice;
    private List<Product> productList;
}
