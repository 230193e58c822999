package com.example.kuaixiao.v1;

public class MainActivity extends KxrActivity {
}
