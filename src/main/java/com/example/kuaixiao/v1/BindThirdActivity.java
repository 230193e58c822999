package com.example.kuaixiao.v1;

public class BindThirdActivity extends KxrActivity {
}
