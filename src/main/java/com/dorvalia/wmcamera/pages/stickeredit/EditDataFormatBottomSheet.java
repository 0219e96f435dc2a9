/*
 * Lets the user pick one of four fixed date or time patterns in a bottom sheet and saves the
 * choice. The IS_TIME_FORMAT argument chooses which array is listed and where the choice is kept:
 * time patterns go to the sp_stickers preferences under key_timeformat, and date patterns go to
 * BabyManager. initData fills DateFormatAdapter with the chosen array and the currently stored
 * pattern. The confirm button then maps the adapter's selected index back into that same array.
 * After saving, the unchanged map is passed to updateMapData so that StickerEditVM still receives
 * an update call.
 */
package com.dorvalia.wmcamera.pages.stickeredit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseBottomSheet;
import com.dorvalia.wmcamera.util.BabyManager;


public class EditDataFormatBottomSheet  extends BaseBottomSheet {
    private static final String TAG = "EditDataFormatBottomSheet";

    private View mRoot;
    private TextView mTxtCancel,mTxtSure;
    private RecyclerView mListView;
    /**
     * The arrays line up with the adapter rows, so the adapter's current index must stay within
     * the array passed to setData.
     */
    private String[] dateFormats = new String[]{"yyyy.MM.dd", "yyyy/MM/dd", "yyyy年MM月dd日", "yyyy-MM-dd"};
    /**
     * Each time pattern extends the date pattern at the same index with hours and minutes, using
     * the matching separator style.
     */
    private String[] timeFormats = new String[]{"yyyy.MM.dd HH.mm", "yyyy/MM/dd HH/mm", "yyyy年MM月dd日 HH时mm分", "yyyy-MM-dd HH-mm"};
    private DateFormatAdapter dateFormatAdapter;
    private boolean isTimeFormat;

    private StickerEditVM mViewModel;


    public EditDataFormatBottomSheet() {
    }

    public static EditDataFormatBottomSheet newInstance(boolean isTimeFormat){
        EditDataFormatBottomSheet bottomSheet = new EditDataFormatBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean("IS_TIME_FORMAT",isTimeFormat);
        bottomSheet.setArguments(args);

        return bottomSheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.bottom_sheet_dateformart_edit,container,false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mTxtCancel = mRoot.findViewById(R.id.txt_cannel);
        mTxtSure = mRoot.findViewById(R.id.txt_sure);
        mListView = mRoot.findViewById(R.id.dateformat_list_view);
        // Peek height is 32% of the screen height; for example, a 2000 px screen gives 640 px.
        setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.32f));

    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Falls back to the date list when the argument is absent.
        isTimeFormat = arguments.getBoolean("IS_TIME_FORMAT", false);
        mListView.setLayoutManager(new LinearLayoutManager(requireContext()));
        dateFormatAdapter = new DateFormatAdapter();
        // The adapter gets the stored pattern along with the list; when no time pattern is stored
        // yet, the fallback is the third time pattern.
        dateFormatAdapter.setData(isTimeFormat?timeFormats:dateFormats, isTimeFormat
                ? SPUtils.getInstance("sp_stickers").getString("key_timeformat", "yyyy年MM月dd日 HH时mm分")
                : BabyManager.INSTANCE.getDataFormat());
        mListView.setAdapter(dateFormatAdapter);

        mViewModel = new ViewModelProvider(getLifecycleActivity(),new ViewModelProvider.NewInstanceFactory()).get(StickerEditVM.class);
        initClicks();
    }


    private void initClicks() {
        ClickUtils.applySingleDebouncing(mTxtCancel, view -> dismiss());
        ClickUtils.applySingleDebouncing(mTxtSure, view -> {
            if (isTimeFormat){
                // Indexes the same array that was passed to setData, so the index maps back to the
                // row the user selected.
                SPUtils.getInstance("sp_stickers").put("key_timeformat",timeFormats[dateFormatAdapter.getCurItemIndex()]);
            }else {
                BabyManager.INSTANCE.setDataFormat(dateFormats[dateFormatAdapter.getCurItemIndex()]);
            }
            // Nothing in the map changes here; resubmitting it gives StickerEditVM an update call
            // after the format was stored outside the map.
            mViewModel.updateMapData(mViewModel.getMapData());
            dismiss();
        });

    }

    /**
     * Delegates unchanged to BaseBottomSheet.
     */
    @Override
    protected void setPeekHeight(int height) {
        super.setPeekHeight(height);
    }

}
