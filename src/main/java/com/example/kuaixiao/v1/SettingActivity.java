package com.example.kuaixiao.v1;

public class SettingActivity extends KxrActivity {
}
