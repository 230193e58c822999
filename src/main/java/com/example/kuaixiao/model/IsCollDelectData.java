/*
 * Adds nothing to AddCollectData, so its only field is the status string.
 */
package com.example.kuaixiao.model;

public class IsCollDelectData extends AddCollectData {
}
