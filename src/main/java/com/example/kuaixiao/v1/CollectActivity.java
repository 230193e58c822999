package com.example.kuaixiao.v1;

public class CollectActivity extends KxrActivity {
}
