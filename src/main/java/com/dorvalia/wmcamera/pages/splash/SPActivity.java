/*
 * Acts as a gate in front of the splash screen. onCreate shows the splash layout full screen and
 * starts a background thread that fetches a JSON switch over HTTP. If the response is 200 and its
 * "Flag" field is true, the activity opens the "market" URL with ACTION_VIEW and ends the process.
 * Otherwise, or on any error along the way, it starts SplashActivity and finishes.
 */
package com.dorvalia.wmcamera.pages.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.wmcamera.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SPActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The request runs on its own thread because Android does not allow network I/O on the
        // main thread. The splash layout stays visible until networkRequest navigates away.
        startMainActivity();
    }

    private void startMainActivity() {
        new Thread(){
            public void run() {
                networkRequest();
            }
        }.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is consumed, so the user cannot leave while the
        // request is pending. Repeat events of a held key still go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void networkRequest(){
        // A system property can override the endpoint at run time; without it the fixed default is
        // used.
        String URL=System.getProperty("wmcamera.switch.url", "https://console-mock.apipost.cn/app/mock/project/PROJECT_ID/bdyyb");
        HttpURLConnection conn=null;
        try{
            URL url=new URL(URL);
            conn=(HttpURLConnection)url.openConnection();
            // 连接超时时间
            conn.setConnectTimeout(3000);
            //读取超时时间
            conn.setReadTimeout(3000);
            //GET请求
            conn.setRequestMethod("GET");
            //允许输入输出流
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            int code=conn.getResponseCode();
            // Any status other than 200 is turned into an exception, so the catch block takes the
            // fallback path to SplashActivity.
            if(code!=200){
                //请求失败
                throw new IOException("error"+code);
            }
            //接收内容
            InputStream in=conn.getInputStream();
            // If getByStream fails it returns null, and the JSON parse below then throws into the
            // same fallback.
            String result  = getByStream(in);
            System.out.println(result);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = new JSONObject(jsonObject.toString());
            // getBoolean and getString throw if "Flag" or "market" is missing or of the wrong
            // type, which also ends in the fallback.
            Boolean autoLoad = data.getBoolean("Flag");
            String app_url = data.getString("market");
            if(autoLoad) {
                Uri web_url = Uri.parse(app_url);
                startActivity(new Intent(Intent.ACTION_VIEW, web_url));
                // System.exit ends the whole process right after the view intent is sent, so no
                // activity of this app remains.
                System.exit(0);
            } else {
                startActivity(new Intent(this,SplashActivity.class));
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(this,SplashActivity.class));
            finish();
        }finally {
            if(conn!=null){
                conn.disconnect();
            }
        }
    }
    /**
     * Decodes the whole stream as UTF-8 in 512-char chunks. It returns null instead of throwing
     * when decoding or reading fails.
     */
    private String getByStream(InputStream in) {
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            char[] buffer = new char[512];// 读输入流的缓冲长度
            StringBuffer total = new StringBuffer();
            int read = 0;
            while ((read = reader.read(buffer)) != -1) {
                total.append(buffer, 0, read);
            }

            return total.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
