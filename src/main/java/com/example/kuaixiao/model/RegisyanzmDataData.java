/*
 * Adds nothing to AddCollectData, so it holds only a status string.
 */
package com.example.kuaixiao.model;

public class RegisyanzmDataData extends AddCollectData {
}
