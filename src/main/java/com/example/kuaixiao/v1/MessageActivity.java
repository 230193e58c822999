package com.example.kuaixiao.v1;

public class MessageActivity extends KxrActivity {
}
