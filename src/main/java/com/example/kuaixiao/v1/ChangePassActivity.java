package com.example.kuaixiao.v1;

public class ChangePassActivity extends KxrActivity {
}
