package com.example.kuaixiao.v1;

public class ReadRecordActivity extends KxrActivity {
}
