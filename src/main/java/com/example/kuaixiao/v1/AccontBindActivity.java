/*
 * Shows which third-party accounts are bound: onCreate reads userid and token from the userdata
 * preferences, looks up the views, then posts both values to the bind-check endpoint. The JSON
 * reply is parsed with Gson, and when succeed is "1" the QQ and WX labels each read bound or
 * unbound, with bound rows made unclickable. Taps on QQ or WX open YanZhangMaLoginActivity, and
 * back finishes the activity.
 */
package com.example.kuaixiao.v1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.kuaixiao.model.IaBind;
import com.example.kuaixiao.model.IaBindData;
import com.example.kuaixiao.model.Status;
import com.example.kuaixiao.utils.Constants;
import com.google.gson.Gson;
import com.suiyuchen.HTTPUtils;
import com.suiyuchen.VolleyListener;

import java.util.HashMap;

public class AccontBindActivity extends KxrActivity implements View.OnClickListener{

    private LinearLayout bindQQ,bindWX;//绑定第三方的LinearLayout
    private String userid;//用户ID
    private String token;//用户token
    private SharedPreferences sp;//SharedPreferences
    private TextView isBindQQ,isBindWX;//是否绑定第三方


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accont_bind);
        // Missing keys come back as empty strings, so a logged-out user still sends the request
        // with an empty user_id and token.
        sp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        userid = sp.getString("userid","");
        token = sp.getString("token","");
        // initUI must run first: the response callback writes to isBindQQ and isBindWX, and
        // disabling clicks relies on the listeners already being set.
        initUI();
        initData();

    }

    /**
     * 获取第三方账号绑定情况的请求
     * */
    private void initData() {
        String url = Constants.URL.IsBindUrl;
        HashMap<String,String> map = new HashMap<>();
        map.put("user_id",userid);
        map.put("token",token);
        HTTPUtils.post(this, url, map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                IaBind iaBind = gson.fromJson(response,IaBind.class);
                Status status = iaBind.getStatus();
                // Only a succeed of "1" updates the labels; any other status, or a network
                // failure, leaves the layout's own text in place.
                if (status.getSucceed().equals("1")){
                    IaBindData data = iaBind.getData();
                    String qq = data.getQQ();
                    String wx = data.getWX();
                    if (qq.equals("1")){
                        isBindQQ.setText("(已绑定)");
                        // setOnClickListener in initUI marks the row clickable, so this later call
                        // is what stops taps; setting a listener again would re-enable it.
                        bindQQ.setClickable(false);
                    }else {
                        isBindQQ.setText("(未绑定)");
                    }
                    if (wx.equals("1")){
                        isBindWX.setText("(已绑定)");
                        bindWX.setClickable(false);
                    }else {
                        isBindWX.setText("(未绑定)");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


    }

    private void initUI() {



        bindQQ = (LinearLayout) findViewById(R.id.bind_QQ);
        bindWX = (LinearLayout) findViewById(R.id.bind_WX);
        LinearLayout bindPhone = (LinearLayout) findViewById(R.id.bind_phone);
        bindQQ.setOnClickListener(this);
        bindWX.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        findViewById(R.id.bind_back).setOnClickListener(this);
        isBindQQ = (TextView) findViewById(R.id.isbind_qq);
        isBindWX = (TextView) findViewById(R.id.isbind_wx);

    }

    @Override
    public void onClick(View v) {



        switch (v.getId()){
            case R.id.bind_back:
                finish();
                break;
            case R.id.bind_QQ:
                //QQ第三方账号绑定
                Intent qqIntent = new Intent(AccontBindActivity.this,YanZhangMaLoginActivity.class);
                startActivity(qqIntent);
                break;
            case R.id.bind_WX:
                //WX第三方账号绑定
                Intent wxIntent = new Intent(AccontBindActivity.this,YanZhangMaLoginActivity.class);
                startActivity(wxIntent);
                break;
            // The phone row has a listener, so it consumes taps, but this case does nothing with
            // them.
            case R.id.bind_phone:
                break;
        }


    }
}
