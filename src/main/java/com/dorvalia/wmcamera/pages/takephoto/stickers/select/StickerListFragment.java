/*
 * Lists the stickers of one category in a two-column grid, marks the preselected one, and turns
 * taps into EventBus events. initData creates the view model, reads the category and preselected
 * sticker from the arguments, and sets up the adapter. onStart then asks the view model for the
 * category's list, and ListObserver hands each delivered list to setData, which flags the
 * preselected entry before giving the list to the adapter. Tapping a row posts SwitchStickerEvent
 * and StickerClickEvent and moves the selection flag. A row's edit label posts
 * StickerListDismissEvent and opens the editor for the adapter's current sticker class.
 */
package com.dorvalia.wmcamera.pages.takephoto.stickers.select;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseFragment;
import com.dorvalia.wmcamera.event.StickerClickEvent;
import com.dorvalia.wmcamera.event.StickerListDismissEvent;
import com.dorvalia.wmcamera.event.SwitchStickerEvent;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker0;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker1;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker2;
import com.dorvalia.wmcamera.widget.stickers.baby.BabySticker3;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker0;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker2;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodSticker3;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew0;
import com.dorvalia.wmcamera.widget.stickers.mood.MoodStickerNew1;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker0;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker1;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker10;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker2;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker3;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker4;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker5;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker7;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker8;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectSticker9;
import com.dorvalia.wmcamera.widget.stickers.project.ProjectStickerDK1;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker0;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker1;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker2;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker3;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker4;
import com.dorvalia.wmcamera.widget.stickers.sports.SportSticker5;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherSticker2;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherStickerNew0;
import com.dorvalia.wmcamera.widget.stickers.weather.WeatherStickerNew1;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StickerListFragment extends BaseFragment {

    private static final String TAG = "StickerListFragment";
    /**
     * Obtained through ViewModelProvider scoped to this fragment, so each fragment instance keeps
     * its own list state.
     */
    private StickerListVM mViewModel;

    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_STICKERS_ENUM = "key_stickersEnum";
    private StickersEnum.StickerCategory mCategory;
    private StickersEnum mStickersEnum; // 从外部传入的当前选中的模版
    private RvAdapter mAdapter;
    /**
     * Created once in initData and passed on every subscription, so repeated onStart calls reuse
     * the same observer instance.
     */
    private ListObserver mListObserver;

    private RecyclerView mRecyclerView;

    /**
     * category decides which list is loaded. stickersEnum may be null, in which case no row starts
     * selected.
     */
    public static final StickerListFragment newInstance(StickersEnum.StickerCategory category, StickersEnum stickersEnum) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CATEGORY, category);
        args.putSerializable(KEY_STICKERS_ENUM, stickersEnum);
        StickerListFragment fragment = new StickerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_sticker_list, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, and each call makes the view model start a fresh load, so returning
        // to this fragment reloads the list. It relies on initData having already set mViewModel
        // and mListObserver during onCreateView.
        subscribeStickerList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fsl);
    }

    @Override
    protected void initClicks() {

    }

    @Override
    protected void initData() {
        // NewInstanceFactory builds the view model through its public no-argument constructor.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(StickerListVM.class);
        mCategory = (StickersEnum.StickerCategory) getArguments().getSerializable(KEY_CATEGORY);
        mStickersEnum = (StickersEnum) getArguments().getSerializable(KEY_STICKERS_ENUM);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 2, GridLayoutManager.VERTICAL, false));
        // requireContext is stored in the adapter for building sticker views and toasts from the
        // edit label.
        mAdapter = new RvAdapter(requireContext());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The list is the adapter's own data, so changing the flags in place and redrawing
                // shows the cover on the tapped row only. Enum constants are compared by identity.
                // Both events are posted before the flags change.
                List<StickerListVO> list = (List<StickerListVO>) adapter.getData();
                StickerListVO vo = (StickerListVO) adapter.getData().get(position);
                EventBus.getDefault().post(new SwitchStickerEvent(vo.getSticker()));
                EventBus.getDefault().post(new StickerClickEvent());
                for (StickerListVO item : list) {
                    if (item.getSticker() == vo.getSticker()) {
                        // The adapter's current sticker is what any row's edit label will open, so
                        // it is moved along with the tapped row.
                        mAdapter.setSelectCurStickers(vo.getSticker());
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Passes the tapped sticker's enum constant name to BaseFragment's umFunc under
                // this key.
                umFunc("XuanZeShuiYin", vo.getSticker().name());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mListObserver = new ListObserver(this);
    }

    @Override
    public void initImmersionBar() {

    }

    private void subscribeStickerList() {
        // Tied to this fragment's view lifecycle, so updates arrive only while it is at least
        // started and the observer goes with the view.
        mViewModel.getCurrentStickerList(mCategory).observe(getViewLifecycleOwner(), mListObserver);
    }

    private void setData(List<StickerListVO> dataList) {
        // Skips the scan when the preselected sticker belongs to another category. For example,
        // with a MOOD sticker preselected on a BABY page, no row is marked and the adapter's
        // current sticker stays unset.
        if (mStickersEnum != null && mStickersEnum.getCategory() == mCategory) {
            for (int i = 0; i < dataList.size(); i++) {
                StickerListVO item = dataList.get(i);
                if (item.getSticker() == mStickersEnum) {
                    mAdapter.setSelectCurStickers(mStickersEnum);
                    item.setSelected(true);
                }
            }
        }
        // Replaces the adapter's data with this list, including any selection flag set above.
        mAdapter.setNewInstance(dataList);
    }

    /**
     * Pairs a sticker with the flag that convert uses to show or hide the selection cover. The
     * view model creates every entry unselected.
     */
    public static class StickerListVO {
        public StickersEnum sticker;
        public boolean selected;

        public StickersEnum getSticker() {
            return sticker;
        }

        public void setSticker(StickersEnum sticker) {
            this.sticker = sticker;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return "StickerListVO{" +
                    "sticker=" + sticker +
                    ", selected=" + selected +
                    '}';
        }
    }

    private static class RvAdapter extends BaseQuickAdapter<StickerListVO, BaseViewHolder> {

        private Context mContext;
        /**
         * The sticker that any row's edit label opens, whichever row was tapped; it is set only by
         * setSelectCurStickers.
         */
        private StickersEnum mCurStickersEnum;

        /**
         * The context is kept for constructing sticker views in the edit handler and for the
         * toast.
         */
        public RvAdapter(Context context) {
            this(R.layout.item_sticker_list);
            this.mContext = context;
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        public void setSelectCurStickers(StickersEnum sticker) {
            mCurStickersEnum = sticker;
        }

        @Override
        protected void convert(BaseViewHolder holder, StickerListVO vo) {
            RelativeLayout cover = holder.getView(R.id.rl_isl_cover);
            ImageView icon = holder.getView(R.id.iv_isl_icon);
            TextView edit = holder.getView(R.id.txt_sticker_edit);
            // The cover's visibility follows the row's selected flag, so a redraw after the flags
            // change moves the highlight.
            if (vo.isSelected()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
            // The listener is set again on every bind and reads mCurStickersEnum at click time.
            // The dismiss event is posted first, then the current sticker's class is matched
            // against the supported classes. A match builds a fresh instance with mContext and
            // calls edit(); any other class gets a short toast instead.
            edit.setOnClickListener(v -> {
                EventBus.getDefault().post(new StickerListDismissEvent(mCurStickersEnum));
                if (mCurStickersEnum.getClazz().equals(MoodSticker0.class)){
                    new MoodSticker0(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(MoodSticker3.class)){
                    new MoodSticker3(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(MoodSticker2.class)){
                    new MoodSticker2(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(MoodStickerNew0.class)){
                    new MoodStickerNew0(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(MoodStickerNew1.class)){
                    new MoodStickerNew1(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(BabySticker0.class)){
                    new BabySticker0(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(BabySticker1.class)){
                    new BabySticker1(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(BabySticker2.class)){
                    new BabySticker2(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(BabySticker3.class)){
                    new BabySticker3(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker2.class)){
                    new ProjectSticker2(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker0.class)){
                    new ProjectSticker0(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker1.class)){
                    new ProjectSticker1(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker3.class)){
                    new ProjectSticker3(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker4.class)){
                    new ProjectSticker4(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker5.class)){
                    new ProjectSticker5(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectStickerDK1.class)){
                    new ProjectStickerDK1(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker7.class)){
                    new ProjectSticker7(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker8.class)){
                    new ProjectSticker8(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker9.class)){
                    new ProjectSticker9(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(ProjectSticker10.class)){
                    new ProjectSticker10(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(WeatherSticker2.class)){
                    new WeatherSticker2(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(WeatherStickerNew1.class)){
                    new WeatherStickerNew1(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(WeatherStickerNew0.class)){
                    new WeatherStickerNew0(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(SportSticker0.class)){
                    new SportSticker0(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(SportSticker1.class)){
                    new SportSticker1(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(SportSticker2.class)){
                    new SportSticker2(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(SportSticker3.class)){
                    new SportSticker3(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(SportSticker4.class)){
                    new SportSticker4(mContext).edit();
                }else if(mCurStickersEnum.getClazz().equals(SportSticker5.class)){
                    new SportSticker5(mContext).edit();
                }else{
                    Toast.makeText(mContext,"此模版暂不支持自定义",Toast.LENGTH_SHORT).show();
                }
            });
            // The thumbnail comes from the row's sticker through Glide, using the application
            // context rather than this fragment.
            Glide.with(Utils.getApp()).load(vo.getSticker().getThumb()).into(icon);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the observer does not itself keep the
     * fragment reachable. Each list delivered by the LiveData is forwarded to setData.
     */
    private static class ListObserver implements Observer<List<StickerListVO>> {

        private WeakReference<StickerListFragment> reference;

        public ListObserver(StickerListFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void onChanged(List<StickerListVO> list) {
            Log.d(TAG, "onChanged: category: " + reference.get().mCategory + " data: " + list.size());
            reference.get().setData(list);
        }
    }
}
