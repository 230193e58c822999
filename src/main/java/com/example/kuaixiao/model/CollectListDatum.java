/*
 * Has the same fields as GetShopListDatum and adds none.
 */
package com.example.kuaixiao.model;

public class CollectListDatum extends GetShopListDatum {
}
