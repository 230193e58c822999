package com.example.kuaixiao.v1;

public class GetShopInfoActivity extends KxrActivity {
}
