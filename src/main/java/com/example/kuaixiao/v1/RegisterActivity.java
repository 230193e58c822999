package com.example.kuaixiao.v1;

public class RegisterActivity extends KxrActivity {
}
