package com.example.kuaixiao.v1;

public class PersonDataActivity extends KxrActivity {
}
