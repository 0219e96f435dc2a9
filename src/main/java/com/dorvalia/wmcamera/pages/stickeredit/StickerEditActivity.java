/*
 * Lets the user edit the fields of one watermark sticker, which arrive as a key-value map, and
 * posts the edited map back when the screen is destroyed. actionStart gates the launch and passes
 * the map and a class through the intent. initViews prepares five fixed rows, initData loads the
 * map into StickerEditVM, and update fills one row per entry. Picking a POI for the "定位" row
 * writes back through the ViewModel, whose observer runs update again. onDestroy posts the
 * ViewModel's map with the class as a StickerEditEvent.
 */
package com.dorvalia.wmcamera.pages.stickeredit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dotools.umlibrary.UMPostUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.app.BaseApp;
import com.dorvalia.wmcamera.base.BaseActivity;
import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoFragment;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoVM;
import com.dorvalia.wmcamera.util.BabyManager;
import com.dorvalia.wmcamera.widget.dialog.CalendarDialog;
import com.dorvalia.wmcamera.widget.stickers.StickerEditEvent;
import com.tools.permissions.library.DOPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StickerEditActivity extends BaseActivity {

    /**
     * Both location permissions must be granted before actionStart opens the editor.
     */
    private static String[] locationPers = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Time of the last accepted actionStart call. It is static, so all callers share it for the
     * one-second throttle.
     */
    private static long lastShowTime;
    private static final String TAG = "StickerEditActivity";
    /**
     * Intent extra keys: actionStart writes the class and the map under them, and initData reads
     * them back.
     */
    private static final String KEY_CLASS = "key_clazz";
    private static final String KEY_MAP = "key_map";

    private LinearLayout mEditLayout;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private RelativeLayout mRlItem0;
    private RelativeLayout mRlItem1;
    private RelativeLayout mRlItem2;
    private RelativeLayout mRlItem3;
    private RelativeLayout mRlItem4;
    private TextView mTvTitle0;
    private TextView mTvSubTitle0;
    private TextView mTvTitle1;
    private TextView mTvSubTitle1;
    private TextView mTvTitle2;
    private TextView mTvSubTitle2;
    private TextView mTvTitle3;
    private TextView mTvSubTitle3;
    private TextView mTvTitle4;
    private TextView mTvSubTitle4;
    private SwitchCompat mSwItem0;
    private SwitchCompat mSwItem1;
    private SwitchCompat mSwItem2;
    private SwitchCompat mSwItem3;
    private SwitchCompat mSwItem4;
    private AppCompatButton mBtnConfirm;
    private RecyclerView mPoiListView;

    /**
     * The five rows and their title and subtitle views, in matching order, so index i of each list
     * belongs to row i; update relies on this.
     */
    List<RelativeLayout> mItemList;
    List<TextView> mTitleList;
    List<TextView> mSubTitleList;

    private StickerEditVM mViewModel;
    private TakePhotoVM takePhotoVM;

    /**
     * One adapter instance, reused each time the POI list is shown.
     */
    PoiListAdapter mAdapter = new PoiListAdapter();
    /**
     * Name of the last POI tapped; it is written into the location row and the map when the list
     * closes.
     */
    private String selectPoiName;

    /**
     * A call within 1000 ms of the last accepted call returns at once: calls at 0 ms and 600 ms
     * open the editor once, and a third at 1200 ms passes this check. The timestamp is stored
     * before the screen-taking and permission checks, so a call they stop still starts a new
     * window. context is cast to Activity for the transition, so it must be one.
     */
    public static void actionStart(Context context, HashMap<String, String> map, Class<?> clazz) {
        long now = System.currentTimeMillis();
        if (now - lastShowTime < 1000) {
            return;
        }
        lastShowTime = now;
        if (TakePhotoFragment.isScreenTaking) return;
        // Without location permission the editor is not opened; a StickerClickEvent is posted on
        // EventBus instead.
        if (!DOPermissions.getInstance().hasPermission(BaseApp.Companion.getSContext(), locationPers)) {
            EventBus.getDefault().post(new StickerClickEvent());
            return;
        }
        Intent intent = new Intent(context, StickerEditActivity.class);
        intent.putExtra(KEY_CLASS, clazz);
        intent.putExtra(KEY_MAP, map);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.trans_y_up, R.anim.anim_silent);
    }

    Class<?> clazz;
    Map<String, String> map;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sticker_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhotoVM = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(TakePhotoVM.class);
        UMPostUtils.INSTANCE.onEvent(this, "custom_watermark_edit_show");
        // initViews must run before initData, because update, called from initData, indexes the
        // row lists that initViews builds.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .statusBarColor("#f8f8f8")
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Sends the map held by the ViewModel and the class from the intent. The back arrow, the
        // back key and confirm all call finish and so end here, so edits are sent in each case.
        EventBus.getDefault().post(new StickerEditEvent(clazz, mViewModel.getMapData()));
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-down exit animation replaces the default one.
        overridePendingTransition(R.anim.anim_silent, R.anim.trans_y_down);
    }

    @Override
    protected void initViews() {
        mEditLayout = findViewById(R.id.edit_layout);
        mPoiListView = findViewById(R.id.poiListView);
        mTvTitle = findViewById(R.id.tv_header_title);
        mIvBack = findViewById(R.id.iv_header_close);
        mBtnConfirm = findViewById(R.id.btn_ase_confirm);

        mRlItem0 = findViewById(R.id.item_vse_0);
        mRlItem1 = findViewById(R.id.item_vse_1);
        mRlItem2 = findViewById(R.id.item_vse_2);
        mRlItem3 = findViewById(R.id.item_vse_3);
        mRlItem4 = findViewById(R.id.item_vse_4);
        // All five rows share child ids, so each lookup is scoped to its own row.
        mSwItem0 = mRlItem0.findViewById(R.id.switch_siv);
        mSwItem1 = mRlItem1.findViewById(R.id.switch_siv);
        mSwItem2 = mRlItem2.findViewById(R.id.switch_siv);
        mSwItem3 = mRlItem3.findViewById(R.id.switch_siv);
        mSwItem4 = mRlItem4.findViewById(R.id.switch_siv);
        mTvTitle0 = mRlItem0.findViewById(R.id.tv_vse_title);
        mTvTitle1 = mRlItem1.findViewById(R.id.tv_vse_title);
        mTvTitle2 = mRlItem2.findViewById(R.id.tv_vse_title);
        mTvTitle3 = mRlItem3.findViewById(R.id.tv_vse_title);
        mTvTitle4 = mRlItem4.findViewById(R.id.tv_vse_title);
        mTvSubTitle0 = mRlItem0.findViewById(R.id.tv_vse_subtitle);
        mTvSubTitle1 = mRlItem1.findViewById(R.id.tv_vse_subtitle);
        mTvSubTitle2 = mRlItem2.findViewById(R.id.tv_vse_subtitle);
        mTvSubTitle3 = mRlItem3.findViewById(R.id.tv_vse_subtitle);
        mTvSubTitle4 = mRlItem4.findViewById(R.id.tv_vse_subtitle);

        // Rows start hidden and update shows one row per map entry, so with three entries rows 3
        // and 4 stay hidden.
        mRlItem0.setVisibility(View.GONE);
        mRlItem1.setVisibility(View.GONE);
        mRlItem2.setVisibility(View.GONE);
        mRlItem3.setVisibility(View.GONE);
        mRlItem4.setVisibility(View.GONE);

        // Switches are hidden, forced on and disabled, so the user never sees or toggles them.
        mSwItem0.setVisibility(View.GONE);
        mSwItem1.setVisibility(View.GONE);
        mSwItem2.setVisibility(View.GONE);
        mSwItem3.setVisibility(View.GONE);
        mSwItem4.setVisibility(View.GONE);
        mSwItem0.setChecked(true);
        mSwItem1.setChecked(true);
        mSwItem2.setChecked(true);
        mSwItem3.setChecked(true);
        mSwItem4.setChecked(true);
        mSwItem0.setEnabled(false);
        mSwItem1.setEnabled(false);
        mSwItem2.setEnabled(false);
        mSwItem3.setEnabled(false);
        mSwItem4.setEnabled(false);

        mItemList = new ArrayList<>();
        mTitleList = new ArrayList<>();
        mSubTitleList = new ArrayList<>();
        Collections.addAll(mItemList, mRlItem0, mRlItem1, mRlItem2, mRlItem3, mRlItem4);
        Collections.addAll(mTitleList, mTvTitle0, mTvTitle1, mTvTitle2, mTvTitle3, mTvTitle4);
        Collections.addAll(mSubTitleList, mTvSubTitle0, mTvSubTitle1, mTvSubTitle2, mTvSubTitle3, mTvSubTitle4);
        mTvTitle.setText("自定义水印");
        initClicks();
    }

    @Override
    protected void initData() {
        // The ViewModel is scoped to this activity and built with the no-argument factory.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(StickerEditVM.class);
        // Both extras come from actionStart; clazz is only logged and handed back in the
        // StickerEditEvent.
        clazz = (Class<?>) getIntent().getSerializableExtra(KEY_CLASS);
        map = ((Map<String, String>) getIntent().getSerializableExtra(KEY_MAP));
        // The ViewModel is seeded before subscribing, so the observer receives this map once the
        // activity starts and calls update again.
        mViewModel.updateMapData(map);
        Log.d(TAG, "initData: " + map + clazz.getCanonicalName());
        update();
        subscribeMapData();
    }

    @Override
    protected void initClicks() {
        // Each row's handler picks its editor from the row's title text at click time, not at
        // setup, so it follows whatever key update placed in that row.
        ClickUtils.applySingleDebouncing(mRlItem0, 0L, view -> {
            if (mTvTitle0.getText().toString().equals("宝宝出生日期")) {
                // The picked date, formatted with BabyManager's pattern, is written only to this
                // row's subtitle; the map is not changed here.
                CalendarDialog.newInstance(millis -> {
                    String date = TimeUtils.millis2String(millis, BabyManager.INSTANCE.getDataFormat());
                    Log.d(TAG, "accept: " + date);
                    mTvSubTitle0.setText(date);
                }).show(getSupportFragmentManager(), "calendar");
            } else if (mTvTitle0.getText().toString().equals("宝宝日期格式")) {
                // Rows titled "宝宝日期格式" and "日期格式" open the same sheet, with false and true
                // respectively.
                EditDataFormatBottomSheet
                        .newInstance(false)
                        .show(getSupportFragmentManager(), EditDataFormatBottomSheet.class.getCanonicalName());
            } else if (mTvTitle0.getText().toString().equals("日期格式")) {
                EditDataFormatBottomSheet
                        .newInstance(true)
                        .show(getSupportFragmentManager(), EditDataFormatBottomSheet.class.getCanonicalName());
            } else if (mTvTitle0.getText().toString().equals("定位")) {
                // This row's subtitle is passed in so the chosen POI name is written back to this
                // row.
                showPoiLayout(true, mTvSubTitle0);
            } else {
                // Any other title opens the text editor, keyed by the title.
                EditBottomSheet
                        .newInstance(mTvTitle0.getText().toString())
                        .show(getSupportFragmentManager(), EditBottomSheet.class.getCanonicalName());
            }
        });
        ClickUtils.applySingleDebouncing(mRlItem1, 0L, view -> {
            if (mTvTitle1.getText().toString().equals("宝宝出生日期")) {
                CalendarDialog.newInstance(millis -> {
                    String date = TimeUtils.millis2String(millis, BabyManager.INSTANCE.getDataFormat());
                    Log.d(TAG, "accept: " + date);
                    mTvSubTitle1.setText(date);
                }).show(getSupportFragmentManager(), "calendar");
            } else if (mTvTitle1.getText().toString().equals("宝宝日期格式")) {
                EditDataFormatBottomSheet
                        .newInstance(false)
                        .show(getSupportFragmentManager(), EditDataFormatBottomSheet.class.getCanonicalName());
            } else if (mTvTitle1.getText().toString().equals("日期格式")) {
                EditDataFormatBottomSheet
                        .newInstance(true)
                        .show(getSupportFragmentManager(), EditDataFormatBottomSheet.class.getCanonicalName());
            } else if (mTvTitle1.getText().toString().equals("定位")) {
                showPoiLayout(true, mTvSubTitle1);
            } else {

                EditBottomSheet
                        .newInstance(mTvTitle1.getText().toString())
                        .show(getSupportFragmentManager(), EditBottomSheet.class.getCanonicalName());
            }
        });
        // Row 2 treats only the birth-date and "日期格式" titles specially; "宝宝日期格式" or "定位" here fall
        // through to the text editor.
        ClickUtils.applySingleDebouncing(mRlItem2, 0L, view -> {
            if (mTvTitle2.getText().toString().equals("宝宝出生日期")) {
                CalendarDialog.newInstance(millis -> {
                    String date = TimeUtils.millis2String(millis, BabyManager.INSTANCE.getDataFormat());
                    Log.d(TAG, "accept: " + date);
                    mTvSubTitle2.setText(date);
                }).show(getSupportFragmentManager(), "calendar");
            } else if (mTvTitle2.getText().toString().equals("日期格式")) {
                EditDataFormatBottomSheet
                        .newInstance(true)
                        .show(getSupportFragmentManager(), EditDataFormatBottomSheet.class.getCanonicalName());
            } else {

                EditBottomSheet
                        .newInstance(mTvTitle2.getText().toString())
                        .show(getSupportFragmentManager(), EditBottomSheet.class.getCanonicalName());
            }
        });
        // Rows 3 and 4 always open the text editor, whatever their title.
        ClickUtils.applySingleDebouncing(mRlItem3, 0L, view -> {
            EditBottomSheet
                    .newInstance(mTvTitle3.getText().toString())
                    .show(getSupportFragmentManager(), EditBottomSheet.class.getCanonicalName());
        });
        ClickUtils.applySingleDebouncing(mRlItem4, 0L, view -> {
            EditBottomSheet
                    .newInstance(mTvTitle4.getText().toString())
                    .show(getSupportFragmentManager(), EditBottomSheet.class.getCanonicalName());
        });
        // Enlarges the close icon's touch area by 20 dp.
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(20));
        ClickUtils.applySingleDebouncing(mIvBack, view -> {
            finish();
        });
        ClickUtils.applySingleDebouncing(mBtnConfirm, view -> {
            // Confirm only logs and closes; onDestroy delivers the map, as on any other exit.
            UMPostUtils.INSTANCE.onEvent(this, "editsave");
            finish();
        });
    }

    /**
     * show true swaps the edit form for the POI list, and show false restores it and writes the
     * chosen name. When there is no location yet, or its POI list is null or empty, nothing is
     * shown, but the event is still logged.
     */
    private void showPoiLayout(boolean show, TextView txtView) {
        if (show) {
            // sLocationBo may not be set yet, so a null location is handled like an empty POI
            // list.
            List<LocationBO.PoiBean> poiList = GlobalConstants.sLocationBo != null ? GlobalConstants.sLocationBo.getPoiList() : null;
            if (poiList != null && poiList.size()>0) {
                mEditLayout.setVisibility(View.GONE);
                mPoiListView.setVisibility(View.VISIBLE);
                mBtnConfirm.setVisibility(View.GONE);
                // Layout manager, data and listener are set again on each opening. The listener
                // captures this row's subtitle view so the chosen name goes back to that row.
                mPoiListView.setLayoutManager(new LinearLayoutManager(this));
                mAdapter.setData(poiList);
                mAdapter.setOnItemClickListener(new PoiListAdapter.onItemClick() {
                    @Override
                    public void itemClick(int position, String name, String addr) {
                        selectPoiName = name;
                        // Tapping a POI closes the list at once through the false branch.
                        showPoiLayout(false, txtView);
                    }
                });
                mPoiListView.setAdapter(mAdapter);
            }
            UMPostUtils.INSTANCE.onEvent(this, "loctionrevise");
        } else {
            mEditLayout.setVisibility(View.VISIBLE);
            mPoiListView.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            // The name is stored in the intent's map under "定位", and the map is set on the
            // ViewModel again. LiveData setValue dispatches even for the same instance, so the
            // observer runs update again.
            txtView.setText(selectPoiName);
            map.put("定位", selectPoiName);
            mViewModel.updateMapData(map);
        }
    }

    /**
     * Fills rows in the map's iteration order, row i from the i-th entry. The map must hold at
     * most five entries, since a sixth would index past the row lists. For three keys the subtitle
     * shows a value computed from the current time or the stored birthday instead of the map
     * value.
     */
    private void update() {
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mItemList.get(index).setVisibility(View.VISIBLE);
            mTitleList.get(index).setText(entry.getKey());
            TextView textView = mSubTitleList.get(index);
            if (entry.getKey().equals("宝宝日期格式")) {
                textView.setText(TimeUtils.millis2String(System.currentTimeMillis(), BabyManager.INSTANCE.getDataFormat()));
            } else if (entry.getKey().equals("日期格式")) {
                // The pattern comes from the "sp_stickers" preferences under "key_timeformat",
                // with a year-to-minute default, and is applied to the current time.
                textView.setText(TimeUtils.millis2String(System.currentTimeMillis(), SPUtils.getInstance("sp_stickers").getString("key_timeformat", "yyyy年MM月dd日 HH时mm分")));
            } else if (entry.getKey().equals("宝宝出生日期")) {
                textView.setText(TimeUtils.millis2String(BabyManager.INSTANCE.getBirthday(), BabyManager.INSTANCE.getDataFormat()));
            } else {
                textView.setText(entry.getValue());
            }
            index++;
        }
    }

    /**
     * Renders all rows again whenever the ViewModel's map is set, including the first delivery
     * when the activity starts. The emitted value is not used, because update reads the map field.
     */
    private void subscribeMapData() {
        mViewModel.subscribeMapData().observe(this, mapData -> {
            update();
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through finish so it gets the same slide-down animation.
        finish();
    }

}
