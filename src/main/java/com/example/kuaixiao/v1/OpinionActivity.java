package com.example.kuaixiao.v1;

public class OpinionActivity extends KxrActivity {
}
