package com.dorvalia.wmcamera.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvalia.wmcamera.pages.webview.WebViewActivity;

public class StringUtil {

    /**
     * 无下划线的链接文字，点击在应用内打开 url
     */
    public static class NoUnderLineSpan extends ClickableSpan {

        private final Context mContext;
        private final String mUrl;
        private final String mTitle;

        public NoUnderLineSpan(Context context, String url, String title) {
            mContext = context;
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.actionStart(mContext, mUrl, mTitle);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
