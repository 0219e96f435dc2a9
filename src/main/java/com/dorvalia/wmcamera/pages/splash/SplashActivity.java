/*
 * Runs the main splash flow. On first launch it shows a privacy agreement dialog; only after
 * consent does it record the grant, initialize third-party SDKs and continue, and otherwise it
 * continues at once. Next it shows one of two screens: a logo with a short skip countdown, or an
 * ad screen. For the ad screen it polls until TTMoreManagerHolder reports init success, then asks
 * SMHolder's splash to show ads in the configured order. Every path ends in jumpWhenCanClick. That
 * method works with onPause and onResume through canJumpImmediately, so TakePhotoActivity starts
 * only while this activity is in the foreground.
 */
package com.dorvalia.wmcamera.pages.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dotools.dtcommon.privacy.AgreementDialog;
import com.dotools.switchmodel.SMADVTypeEnum;
import com.dotools.switchmodel.SMHolder;
import com.dotools.switchmodel.splash.SMSplashCallBack;
import com.dotools.switchmodel.splash.SplashViewBuilder;
import com.dotools.umlibrary.UMPostUtils;
import com.ido.morelibrary.TTMoreManagerHolder;
import com.ido.watermark.camera.util.ADVConstant;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoActivity;
import com.dorvalia.wmcamera.sp.SPManager;
import com.dorvalia.wmcamera.util.DtUtils;
import com.tools.permissions.library.DOPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends FragmentActivity implements DOPermissions.DOPermissionsCallbacks {

    /**
     * The builder places the ad or logo views into this container.
     */
    private FrameLayout mContainer;
    /**
     * Makes showsp post the ad polling runnable at most once, even though showsp can be reached
     * from several callbacks.
     */
    private boolean isShowed = false;
    private boolean isIcon = true;
    private String[] pers = new String[]{};
    private ImageView imgLogo;
    /**
     * Seconds shown on the skip countdown; at 1 the next tick jumps instead of decrementing.
     */
    private int time = 2;

    private Runnable runnableHalfSplash = null;
    /**
     * Set only on the logo-countdown path and passed on to TakePhotoActivity as an extra.
     */
    private boolean isShowHalfSplash = false;

    private Runnable runnable = null;
    /**
     * Number of 500 ms retries already spent waiting for SDK init.
     */
    private int count = 0;
    /**
     * Created during construction on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler handler = new Handler();

    private TextView splashSkip;
    private SplashViewBuilder builder;
    /**
     * Two-step gate: the first call of jumpWhenCanClick only arms it, and the second navigates.
     * onPause disarms it.
     */
    public boolean canJumpImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContainer = findViewById(R.id.container);
        imgLogo = findViewById(R.id.logo_icon);
        splashSkip = findViewById(R.id.splash_skip);
        if(getIntent() != null){
            // The extra defaults to true. It only selects the analytics value, and events are sent
            // only after consent.
            isIcon = getIntent().getBooleanExtra("isIcon",true);
            Map<String, String> map = new HashMap<String, String>();
            if(isIcon){
                map.put("splash","isIcon");
            }else{
                map.put("splash","noIcon");
            }
            if (SPManager.INSTANCE.getAgreePolicy()) {
                UMPostUtils.INSTANCE.onEventMap(this, "flash_show_in_app", map);
                UMPostUtils.INSTANCE.onEvent(this, "splash_activity_create");

            }
        }
        // Runs before the dialog, so runnable and builder exist before any later call of showsp
        // uses them.
        createSplashView();
        if (!SPManager.INSTANCE.getAgreePolicy()) {
            // The dialog is given a long fixed text as its message.
            AgreementDialog agreementDialog = new AgreementDialog(this,
                    "1.\u53cb\u76df+SDK(com.umeng,com.efs):\u5c06\u6536\u96c6\u60a8\u7684\u8bbe\u5907\u4fe1\u606f\uff1a\uff08\u7535\u8bdd\u6743\u9650/Mac\u5730\u5740/MEI/android ID/IDFA/OPENUDID/GUID/SIM\u5361IMSI/\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f\uff09\u4ee5\u53ca\u5e94\u7528\u5b89\u88c5\u5217\u8868\uff0c\u7528\u4e8e\u8fdb\u884c\u7edf\u8ba1\u5206\u6790\u670d\u52a1\uff0c\u5e76\u901a\u8fc7\u5b89\u88c5\u5217\u8868\u4ee5\u53ca\u5730\u7406\u4f4d\u7f6e\u6821\u51c6\u62a5\u8868\u6570\u636e\u51c6\u786e\u6027\uff0c\u63d0\u4f9b\u57fa\u7840\u53cd\u4f5c\u5f0a\u80fd\u529b\u3002\n2.\u7a7f\u5c71\u7532SDK\uff08com.bykv\uff09:\u5c06\u6536\u96c6\u60a8\u7684\u8bbe\u5907\u4fe1\u606f\uff1a\u8bbe\u5907\u54c1\u724c\u3001\u578b\u53f7\u3001\u8f6f\u4ef6\u7cfb\u7edf\u7248\u672c\u3001\u5206\u8fa8\u7387\u3001\u7f51\u7edc\u4fe1\u53f7\u5f3a\u5ea6\u3001IP\u5730\u5740\u3001\u8bbe\u5907\u8bed\u8a00\u3001\u4f20\u611f\u5668\u4fe1\u606f\u7b49\u57fa\u7840\u4fe1\u606f\uff1bAndroidID\uff1b\u8bbe\u5907\u6807\u8bc6\u7b26\uff08\u5982IMEI\u3001OAID\u3001IMSI\u3001ICCID\u3001GAID\uff08\u4ec5GMS\u670d\u52a1\uff09\u3001MEID\u3001\u8bbe\u5907\u5e8f\u5217\u53f7build_serial\uff0c\u5177\u4f53\u5b57\u6bb5\u56e0\u8f6f\u786c\u4ef6\u7248\u672c\u4e0d\u540c\u800c\u5b58\u5728\u5dee\u5f02\uff09\uff1b\u7ebf\u7f51SSID\u540d\u79f0\u3001WiFi\u8def\u7531\u5668MAC\u5730\u5740\u3001\u8bbe\u5907\u7684MAC\u5730\u5740\uff1b\u5f00\u53d1\u8005\u5e94\u7528\u540d\u3001\u5e94\u7528\u5305\u540d\u3001\u8fd0\u884c\u4e2d\u7684\u8fdb\u7a0b\u4fe1\u606f\u3001\u7248\u672c\u53f7\u3001\u5e94\u7528\u524d\u540e\u53f0\u72b6\u6001\uff1b\u5bf9\u5e7f\u544a\u7684\u5c55\u793a\u3001\u70b9\u51fb\u53ca\u8f6c\u5316\u7b49\u4ea4\u4e92\u6570\u636e\uff1b\u5982\u5d29\u6e83\u6570\u636e\u3001\u6027\u80fd\u6570\u636e\u3002\n3.\u4f18\u91cf\u6c47SDK(\u539f\u540d\u5e7f\u70b9\u901a:com.qq.e.ads\uff0ccom.qq.e.comm)\uff1a\u4e2a\u4eba\u4fe1\u606f\u7c7b\u578b\uff1a\u7c97\u7565\u4f4d\u7f6e\u4fe1\u606f\u3001\u8bbe\u5907\u4fe1\u606f\uff08\u5982\u8bbe\u5907\u5236\u9020\u5546\u3001\u8bbe\u5907\u578b\u53f7\u3001\u64cd\u4f5c\u7cfb\u7edf\u7248\u672c\u7b49\uff09\u3001\u8bbe\u5907\u6807\u8bc6\u7b26\uff08\u5982IMEI\u3001AndroidID\u3001OAID\u3001IDFA\u7b49\uff09\u3001\u5e94\u7528\u4fe1\u606f\uff08\u5bbf\u4e3b\u5e94\u7528\u7684\u5305\u540d\u3001\u7248\u672c\u53f7\uff09\u3001\u5e7f\u544a\u6570\u636e\uff08\u5982\u66dd\u5149\u3001\u70b9\u51fb\u6570\u636e\u7b49\uff09\u3002\n4.\u5b58\u50a8\u6743\u9650(\u542bSD\u5361\u53ca\u901a\u8fc7uri\u83b7\u53d6\u76f8\u518c)\uff1a\u4e3a\u4e86\u4f53\u91cd\u6570\u636e\u7684\u5b58\u50a8\u529f\u80fd\u53ef\u4ee5\u6b63\u5e38\u4f7f\u7528,\u6211\u4eec\u4f1a\u7533\u8bf7\u5b58\u50a8\u6743\u9650.\n5.\u7f51\u7edc\u8bbf\u95ee\u6743\u9650\uff1a\u7528\u4e8e\u83b7\u53d6\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u3002\n6.\u83b7\u53d6wifi\u72b6\u6001\uff1a\u7528\u4e8e\u83b7\u53d6wifi\u72b6\u6001\u5224\u65ad\u7f51\u7edc\u8d28\u91cf\u3002\n7.\u5e94\u7528\u7a0b\u5e8f\u5217\u8868\u4fe1\u606f\uff1a\u7a7f\u5c71\u7532SDK\u548c\u4f18\u6c47\u91cfSDK\u9700\u8981\u8be5\u6743\u9650\u63d0\u5347\u5e7f\u544a\u6548\u679c\u3002\n8.\u76f8\u673a\u6743\u9650\uff1a\u76f8\u673a\u62cd\u7167\u529f\u80fd\uff0c\u6211\u4eec\u4f1a\u7533\u8bf7\u76f8\u673a\u6743\u9650\u3002\n9.\u8fd0\u884c\u4e2d\u7684\u8fdb\u7a0b\uff1a\u7a7f\u5c71\u7532SDK\u548c\u4f18\u91cf\u6c47SDK\u9700\u8981\u8be5\u6743\u9650\u4fe1\u606f\u63d0\u5347\u5e7f\u544a\u6548\u679c\u3002\n10.\u9640\u87ba\u4eea\u4f20\u611f\u5668\uff1a\u7a7f\u5c71\u7532SDK\u548c\u4f18\u6c47\u91cfSDK\u9700\u8981\u8be5\u6743\u9650\u63d0\u5347\u5e7f\u544a\u6548\u679c\u3002 \n11.\u52a0\u901f\u5ea6\u4f20\u611f\u5668\uff1a\u7a7f\u5c71\u7532SDK\u548c\u4f18\u6c47\u91cfSDK\u9700\u8981\u8be5\u6743\u9650\u63d0\u5347\u5e7f\u544a\u6548\u679c\u3002 \n12.\u7ebf\u6027\u52a0\u901f\u5ea6\u4f20\u611f\u5668\uff1a\u7a7f\u5c71\u7532SDK\u548c\u4f18\u6c47\u91cfSDK\u9700\u8981\u8be5\u6743\u9650\u63d0\u5347\u5e7f\u544a\u6548\u679c\u3002\n13.\u5f55\u97f3\u6743\u9650:\u89c6\u9891\u5f55\u5236\u529f\u80fd\u9700\u7528\u5f55\u97f3\u6743\u9650\u3002\n14.\u9ad8\u5fb7\u5b9a\u4f4d\uff08com.amap.api\uff09\uff1a\u4f4d\u7f6e\u4fe1\u606f\uff08\u7ecf\u7eac\u5ea6\u3001\u7cbe\u786e\u4f4d\u7f6e\u3001\u7c97\u7565\u4f4d\u7f6e\uff09\uff1b\u8bbe\u5907\u6807\u8bc6\u4fe1\u606f\uff08IMEI\u3001IDFA\u3001IDFV\u3001Android ID\u3001MEID\u3001MAC\u5730\u5740\u3001OAID\u3001IMSI\u3001ICCID\u3001\u786c\u4ef6\u5e8f\u5217\u53f7\uff09\u3001\u5f53\u524d\u5e94\u7528\u4fe1\u606f\uff08\u5e94\u7528\u540d\u3001\u5e94\u7528\u7248\u672c\u53f7\uff09\u3001\u8bbe\u5907\u53c2\u6570\u53ca\u7cfb\u7edf\u4fe1\u606f\uff08\u7cfb\u7edf\u5c5e\u6027\u3001\u8bbe\u5907\u578b\u53f7\u3001\u64cd\u4f5c\u7cfb\u7edf\u3001\u8fd0\u8425\u5546\u4fe1\u606f\uff09\uff1b\u8bbe\u5907\u4fe1\u606f\u3010\u5982IP \u5730\u5740\u3001GNSS\u4fe1\u606f\u3001WiFi\u72b6\u6001\u3001WiFi\u53c2\u6570\u3001WiFi\u5217\u8868\u3001SSID\u3001BSSID\u3001\u57fa\u7ad9\u4fe1\u606f\u3001\u4fe1\u53f7\u5f3a\u5ea6\u7684\u4fe1\u606f\u3001\u84dd\u7259\u4fe1\u606f\u3001\u4f20\u611f\u5668\u4fe1\u606f\uff08\u77e2\u91cf\u3001\u52a0\u901f\u5ea6\u3001\u538b\u529b\uff09\u3001\u8bbe\u5907\u4fe1\u53f7\u5f3a\u5ea6\u4fe1\u606f\u3001\u5916\u90e8\u5b58\u50a8\u76ee\u5f55\u3011 \u4e3a\u4e86\u7ed9\u5e94\u7528\u8fd4\u56de\u7528\u6237\u4f4d\u7f6e\u4fe1\u606f\uff0c\u5e76\u4f9b\u5f00\u53d1\u8005\u57fa\u4e8e\u7528\u6237\u7684\u4f4d\u7f6e\u4fe1\u606f\u63d0\u4f9b\u76f8\u5e94\u670d\u52a1\n");
            agreementDialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    // Order matters: the grant is recorded and saved, then SDKs are initialized,
                    // and only then does showsp start the ad flow that needs them.
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this.getApplication(), true);
                    SPManager.INSTANCE.setAgreePolicy(true);
                    DtUtils.init3rdSdk(SplashActivity.this);
                    showsp();
                }

                @Override
                public void onUnOKClick() {
                    // On refusal only the choice is recorded; nothing here moves the flow on.
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this.getApplication(), false);
                    SPManager.INSTANCE.setAgreePolicy(false);
                }
            });
            agreementDialog.show();
        } else {
            showsp();
        }
    }

    private void initPermissionAndShowSplash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, missing permissions are requested with code 11. Both result
            // callbacks call showsp, so the flow continues whether the permissions are granted or
            // denied.
            if (DOPermissions.getInstance().hasPermission(this, pers)) {
                showsp();
            } else {
                DOPermissions.getInstance().getPermissions(SplashActivity.this, "", 11, pers);
            }
        } else {
            showsp();
        }
    }

    private void showHalfSplashImg() {
        try {
            isShowHalfSplash = true;
            imgLogo.setVisibility(View.VISIBLE);
            splashSkip.setVisibility(View.VISIBLE);
            splashSkip.setText("跳过 " + time);
            splashSkip.setOnClickListener(v -> {
                // Disabling the button stops a second tap from jumping again, and removing the
                // pending tick stops the countdown from jumping too.
                splashSkip.setEnabled(false);
                handler.removeCallbacks(runnableHalfSplash);
                jumpWhenCanClick();
            });
            // Trace with time = 2: the first tick after 1 s sets time to 1, updates the label and
            // reposts. The second tick sees 1 and jumps, so the logo shows for about two seconds.
            runnableHalfSplash = () -> {
                if (time == 1) {
                    handler.removeCallbacks(runnableHalfSplash);
                    jumpWhenCanClick();
                } else {
                    time = time - 1;
                    splashSkip.setText("跳过 " + time);
                    handler.postDelayed(runnableHalfSplash, 1000);
                }
            };
            handler.postDelayed(runnableHalfSplash, 1000);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure while setting up the countdown still leads to a jump, so the user is not
            // left on this screen.
            jumpWhenCanClick();
        }
    }

    private void createSplashView() {
        initRunnable();
        // Builds the ad screen with a 3-second countdown. Every callback except onShow ends in
        // jumpWhenCanClick.
        builder = new SplashViewBuilder(SplashActivity.this)
                .setViewGroup(mContainer)
                .setTtNativePosID("887526085")
                .setTtMoreNativePosID("102335589")
                .setCountDownDuration(3)
                .setIsShowVip(false)
                .setCallBack(new SMSplashCallBack() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onVipClick() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onSuccess() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onFailed() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onClick() {
                        jumpWhenCanClick();
                    }
                });
        // Only registers the builder; the view is shown later by the runnable through
        // showSplashView.
        SMHolder.Companion.getInstance().getSplash().createSplashView(builder);
    }

    private void showsp() {
        // When this flag is on, the logo countdown is used instead of the ad runnable. That path
        // has no isShowed guard.
        boolean idoOpen = ADVConstant.INSTANCE.getMainInteractionOpen(SplashActivity.this);
        if (!idoOpen) {
            if (!isShowed) {
                isShowed = true;
                // The first SDK-init check happens 300 ms after this call.
                handler.postDelayed(runnable, 300);
            }
        } else {
            showHalfSplashImg();
        }
    }


    private void initRunnable() {
        if (runnable == null) {
            runnable = () -> {
                // Trace when init never succeeds: checks run at 300, 800, 1300, 1800, 2300 and
                // 2800 ms. At the last check count has reached 5, so the activity jumps after
                // about 2.8 s without showing ads.
                if (TTMoreManagerHolder.INSTANCE.getInitSuccess()) {
                    boolean isOpen = ADVConstant.INSTANCE.getSpOpen(getApplicationContext());
                    if (!isOpen) {
                        Log.e("SplashActivity", "SplashActivity IS OFF");
                    }
                    SMADVTypeEnum[] adverList = isOpen ? ADVConstant.INSTANCE.getSpOrder(getApplicationContext()) : null;
                    // When the switch is off, the builder shows only the logo and receives no ad
                    // order.
                    builder.setOnlyShowLogoMode(!isOpen);
                    builder.setADVOrderArr(adverList);
                    SMHolder.Companion.getInstance().getSplash().showSplashView();
                } else {
                    if (count >= 5) {
                        // Arming the gate first makes the following call navigate at once rather
                        // than only arm it.
                        canJumpImmediately = true;
                        jumpWhenCanClick();
                    } else {
                        ++count;
                        handler.postDelayed(runnable, 500);
                    }
                }
            };
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is skipped and false is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            // While a hot splash is running, the activity only finishes, which returns to whatever
            // was underneath instead of opening TakePhotoActivity.
            if (BaseApp.Companion.isHotSplashIng()) {
                finish();
                return;
            }

            Intent intent = new Intent(this, TakePhotoActivity.class);
            intent.putExtra("isShowHalfSplash", isShowHalfSplash);
            startActivity(intent);
            finish();

        } else {
            // The first arrival only arms the gate. The next callback, or the next onResume,
            // performs the jump.
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace after an ad click opens another screen: onPause clears the gate, the callback then
        // only re-arms it, and this onResume performs the jump once the user is back.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        // On the first resume after onCreate the gate is false, so this line only arms it.
        canJumpImmediately = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countdown and polling runnables so they cannot fire after destroy, and
        // clears the hot-splash flag.
        handler.removeCallbacksAndMessages(null);
        BaseApp.Companion.setHotSplashIng(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, a callback only re-arms the gate, so navigation waits for onResume.
        canJumpImmediately = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to DOPermissions together with this activity.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showsp();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showsp();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // getResources is called only for its side effect of resetting the font scale.
        if (newConfig.fontScale != 1) //非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources resources = super.getResources();
        // setToDefaults resets the whole configuration, not just fontScale, so text here ignores
        // the system font size setting.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
