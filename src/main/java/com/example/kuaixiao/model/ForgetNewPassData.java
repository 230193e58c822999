/*
 * Same fields as Data (status, token and user id); it adds none.
 */
package com.example.kuaixiao.model;

public class ForgetNewPassData extends Data {
}
