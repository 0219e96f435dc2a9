/*
 * Shows a bottom sheet that edits one entry of the shared sticker map held by StickerEditVM, and
 * the entry's key arrives through the fragment arguments. newInstance stores the key. onCreateView
 * inflates the layout, then runs initViews before initData, because initData writes into the views
 * that initViews looks up. initData loads the current value for the key, switches to numeric input
 * for one special key, and wires the buttons. Confirming checks a length limit, writes the text
 * back into the map, passes the map to updateMapData and then dismisses the sheet.
 */
package com.dorvalia.wmcamera.pages.stickeredit;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseBottomSheet;
import com.dorvalia.wmcamera.util.BabyManager;

import java.util.Map;

public class EditBottomSheet extends BaseBottomSheet {
    private static final String TAG = "EditBottomSheet";
    private View mRoot;
    private TextView mTvTitle,mTvCancel,mTvConfirm;
    private EditText mEditText;


    /**
     * Argument name under which newInstance stores the map key to edit; initData reads the key
     * back with it.
     */
    private static final String KEY_INDEX = "key_index";
    private String key;
    private StickerEditVM mViewModel;

    Handler handler = new Handler();

    public EditBottomSheet() {
    }

    /**
     * The key goes into the fragment arguments rather than a field so that it survives the
     * fragment being recreated.
     */
    public static EditBottomSheet newInstance(String key){
        EditBottomSheet bottomSheet = new EditBottomSheet();
        Bundle args = new Bundle();
        args.putString(KEY_INDEX,key);
        bottomSheet.setArguments(args);

        return bottomSheet;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.bottom_sheet_sticker_edit,container,false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_bsse_title);
        mEditText = root.findViewById(R.id.et_bsse);
        mTvCancel = root.findViewById(R.id.tv_bsse_cancel);
        mTvConfirm = root.findViewById(R.id.tv_bsse_done);
        setPeekHeight(SizeUtils.dp2px(280));
    }

    @Override
    protected void initData() {
        // Scoping the provider to the host activity gives this sheet the same StickerEditVM
        // instance as anything else scoped to that activity, including the date format sheet.
        mViewModel = new ViewModelProvider(getLifecycleActivity(),new ViewModelProvider.NewInstanceFactory()).get(StickerEditVM.class);
        Bundle arguments = getArguments();
        key = arguments.getString(KEY_INDEX);
        Log.d(TAG, "initData: "+key);
        Map<String, String> mapData = mViewModel.getMapData();
        // If the map has no entry for the key, value is null and the field starts empty.
        String value = mapData.get(key);
        mTvTitle.setText(key);
        mEditText.setText(value);
        // Only this key gets a number-only keyboard and a hint stating the 5-digit limit that the
        // confirm handler enforces.
        if (key.equals("打卡天数")){
            //数字键盘
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditText.setHint("请输入内容,最多5个数字");
        }
        initClicks();
    }

    private void initClicks() {
        ClickUtils.applySingleDebouncing(mTvCancel, view -> dismiss());
        ClickUtils.applySingleDebouncing(mTvConfirm, view -> {
            String text = mEditText.getText().toString();
            if (key.equals("打卡天数")){
                // The limit is on length, not value: "12345" passes, while "123456" shows a toast
                // and leaves the sheet open for correction.
                if (text.length()>5){
                    Toast.makeText(requireContext(), "最多输入5个数字", Toast.LENGTH_LONG).show();
                    return;
                }
            }else {
                if (text.length()>20){
                    Toast.makeText(requireContext(), "最多输入20个字符", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The title was set to the key, so this matches when the baby-name entry is edited,
            // and that value is also stored in BabyManager.
            if (mTvTitle.getText().toString().equals("宝宝名字")){
                BabyManager.INSTANCE.setBabyName(text);
            }
            //提交
            Map<String, String> mapData = mViewModel.getMapData();
            mapData.put(key,mEditText.getText().toString());
            mViewModel.updateMapData(mapData);
            dismiss();

        });

    }

    /**
     * Only forwards to BaseBottomSheet; initViews calls it with 280 dp converted to pixels.
     */
    @Override
    protected void setPeekHeight(int height) {
        super.setPeekHeight(height);
    }


}
