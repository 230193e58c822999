package com.example.kuaixiao.v1;

public class Forget_SetpassActivity extends KxrActivity {
}
