/*
 * Runs the settings screen, which is built from repeated row layouts, and keeps three switches in
 * step with values stored in SPManager. onCreate finds the rows, fills in their texts and restores
 * the switch states, then attaches handlers. A toggle writes its new value back to SPManager and
 * calls umFunc. The other rows open an email draft, the store listing or a web page in
 * WebViewActivity.
 */
package com.dorvalia.wmcamera.pages.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dotools.dtcommon.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseActivity;
import com.dorvalia.wmcamera.pages.webview.WebViewActivity;
import com.dorvalia.wmcamera.sp.SPManager;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";

    private ImageView mIvClose;
    private TextView mTvTitle;
    private RelativeLayout mRlSaveOrigin;
    private TextView mTvSaveOriginTitle;
    private TextView mTvSaveOriginSubTitle;
    private SwitchCompat mSwitchSaveOrigin;
    private RelativeLayout mRlMirror;
    private TextView mTvMirrorTitle;
    private SwitchCompat mSwitchMirror;
    // remova watermark
    private RelativeLayout mRlRemoveWM;
    private TextView mTvRemoveWMTitle;
    private SwitchCompat mSwitchRemoveWM;

    private RelativeLayout mRlRatio;
    private TextView mTvRatioTitle;
    private TextView mTvRatioRightText;

    private RelativeLayout mRlFeedback;
    private TextView mTvFeedback;
    private RelativeLayout mRlPraise;
    private TextView mTvPraise;
    private RelativeLayout mRlAbout;
    private TextView mTvAbout;

    private RelativeLayout mRlAgreement;
    private TextView mTvAgreement;
    private RelativeLayout mRlPrivacy;
    private TextView mTvPrivacy;

    /**
     * Starts the screen with no extras, because everything it shows comes from resources and
     * SPManager.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initClicks must stay last: if it ran before initData, restoring the saved switch states
        // would trigger the listeners, write each value back and call umFunc.
        initViews();
        initData();
        initClicks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, so the status bar setup is restored after returning from any
        // screen opened from here.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        mTvTitle = findViewById(R.id.tv_header_title);
        mIvClose = findViewById(R.id.iv_header_close);

        // Every row reuses the same child ids, such as tv_siv_title1 and switch_siv, so child
        // lookups go through the row view. Calling findViewById on the activity would return the
        // first match in the whole layout.
        mRlSaveOrigin = findViewById(R.id.siv_as_origin);
        mTvSaveOriginTitle = mRlSaveOrigin.findViewById(R.id.tv_siv_title1);
        mTvSaveOriginSubTitle = mRlSaveOrigin.findViewById(R.id.tv_siv_subtitle);
        mSwitchSaveOrigin = mRlSaveOrigin.findViewById(R.id.switch_siv);

        mRlMirror = findViewById(R.id.siv_as_mirror);
        mTvMirrorTitle = mRlMirror.findViewById(R.id.tv_siv_title1);
        mSwitchMirror = mRlMirror.findViewById(R.id.switch_siv);

        mRlRemoveWM = findViewById(R.id.siv_as_remove_wm);
        mTvRemoveWMTitle = mRlRemoveWM.findViewById(R.id.tv_siv_title1);
        mSwitchRemoveWM = mRlRemoveWM.findViewById(R.id.switch_siv);

        // Unlike the toggle rows, the ratio row shows a right-side text instead of a switch.
        mRlRatio = findViewById(R.id.siv_as_ratio);
        mTvRatioTitle = mRlRatio.findViewById(R.id.tv_siv_title1);
        mTvRatioRightText = mRlRatio.findViewById(R.id.tv_siv_text_right);

        mRlFeedback = findViewById(R.id.siv_as_feedback);
        mTvFeedback = mRlFeedback.findViewById(R.id.tv_siv_title1);

        mRlPraise = findViewById(R.id.siv_as_praise);
        mTvPraise = mRlPraise.findViewById(R.id.tv_siv_title1);

        mRlAbout = findViewById(R.id.siv_as_about);
        mTvAbout = mRlAbout.findViewById(R.id.tv_siv_title1);

        mRlAgreement = findViewById(R.id.siv_as_agreement);
        mTvAgreement = mRlAgreement.findViewById(R.id.tv_siv_title1);

        mRlPrivacy = findViewById(R.id.siv_as_privacy);
        mTvPrivacy = mRlPrivacy.findViewById(R.id.tv_siv_title1);
    }

    @Override
    protected void initData() {
        // StringUtils resolves each string from the app's resources, so the labels follow the
        // device locale.
        mTvTitle.setText(StringUtils.getString(R.string.title_setting));
        mTvSaveOriginTitle.setText(StringUtils.getString(R.string.title_save_origin));
        mTvSaveOriginSubTitle.setText(StringUtils.getString(R.string.subtitle_save_origin));
        mTvMirrorTitle.setText(StringUtils.getString(R.string.title_mirror));
        mTvRemoveWMTitle.setText(StringUtils.getString(R.string.title_remove_watermark));
        mTvRatioTitle.setText(StringUtils.getString(R.string.title_ratio));
        mTvRatioRightText.setText(StringUtils.getString(R.string.right_text_ratio));

        mTvFeedback.setText(StringUtils.getString(R.string.title_feedback));
        mTvPraise.setText(StringUtils.getString(R.string.title_praise));
        mTvAbout.setText(StringUtils.getString(R.string.title_about));

        mTvAgreement.setText(StringUtils.getString(R.string.title_agreement)); // user agreement
        mTvPrivacy.setText(StringUtils.getString(R.string.title_privacy)); // private agreement

        // get sp data
        boolean saveOriginImg = SPManager.INSTANCE.getSaveOriginImg();
        // The listeners are attached after this, so setting the stored states fires none of them.
        mSwitchSaveOrigin.setChecked(saveOriginImg);
        boolean mirror = SPManager.INSTANCE.getMirror();
        mSwitchMirror.setChecked(mirror);
        boolean removeWaterMark = SPManager.INSTANCE.getRemoveWaterMark();
        mSwitchRemoveWM.setChecked(removeWaterMark);
    }

    @Override
    protected void initClicks() {
        // Single debouncing ignores a second tap that comes within the debounce window, which
        // stops screens from opening twice.
        ClickUtils.applySingleDebouncing(mIvClose, v -> {
            finish();
        });

        ClickUtils.applySingleDebouncing(mRlFeedback, v -> {
            // send email
            Utils.INSTANCE.sendEmail(this, "contact@mail.example", "意见反馈");
            umFunc("YiJianFanKui","YiJianFanKui");
        });

        ClickUtils.applySingleDebouncing(mRlPraise, v -> {
            // 跳转应用市场
            navToMarketRate(this);
            umFunc("GeiHaoPing","GeiHaoPing");
        });

        ClickUtils.applySingleDebouncing(mRlAbout, v -> {
            // Each document row opens WebViewActivity with a URL and a title. The URL differs per
            // row, and the title is shown by that activity.
            WebViewActivity.actionStart(this, "https://docs.example/about", "关于我们");
            umFunc("GuanYuWoMen","GuanYuWoMen");
        });

        ClickUtils.applySingleDebouncing(mRlAgreement, v -> {
            WebViewActivity.actionStart(this, "http://legal.example/user.html", "用户协议");
            umFunc("YongHuXieYi","YongHuXieYi");
        });

        ClickUtils.applySingleDebouncing(mRlPrivacy, v -> {
            WebViewActivity.actionStart(this, "http://legal.example/privacy.html", "隐私政策");
            umFunc("YinSiZhengCe","YinSiZhengCe");
        });

        // Each change is saved at once. The value goes to umFunc as the string "true" or "false",
        // made by concatenating it onto an empty string.
        mSwitchSaveOrigin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.setSaveOriginImg(isChecked);
            umFunc("BaoCunYuanTu",""+isChecked);
        });
        mSwitchMirror.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.setMirror(isChecked);
            umFunc("ZiPaiJingXiang",""+isChecked);
        });
        mSwitchRemoveWM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.INSTANCE.setRemoveWaterMark(isChecked);
            umFunc("YinCangShuiYin",""+isChecked);
        });
    }

    // 跳转到应用商店
    public static void navToMarketRate(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When RomUtils reports this ROM, the intent is pinned to that vendor's store package
        // rather than left to the system chooser.
        if (RomUtils.isXiaomi()) {
            intent.setPackage("com.xiaomi.market");
        }
        // NEW_TASK is required when the Context is not an Activity, and this method accepts any
        // Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing opens when no installed app handles the market scheme, or when the pinned store
        // package is absent.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
