/*
 * Has the fields of Data (status, token and user id) and adds none.
 */
package com.example.kuaixiao.model;

public class IsBindData extends Data {
}
