/*
 * Shows the template picker as a fixed-height bottom sheet whose pager and tab row are driven by
 * the parallel CATEGORIES and TITLES arrays. On creation it reads the current template from the
 * activity-scoped TakePhotoVM, hands it to every page and opens the tab of its category. While
 * started it listens for StickerListDismissEvent to close itself. On dismissal it resets the
 * camera screen's flag, tells the view model and posts the same event with the current template.
 */
package com.dorvalia.wmcamera.pages.takephoto.stickers.select;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseBottomSheet;
import com.dorvalia.wmcamera.event.StickerListDismissEvent;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoFragment;
import com.dorvalia.wmcamera.pages.takephoto.TakePhotoVM;
import com.dorvalia.wmcamera.stickers.StickersEnum;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Template picker: a bottom sheet with one tab per category StickerListVM loads, each a
 * StickerListFragment. Closing it lets the camera screen drop the pager's raised margin.
 */
public class StickerSelectFragment extends BaseBottomSheet {

    /**
     * Tab order; index i here must line up with TITLES[i]. ALTITUDE is absent, so an altitude
     * template opens on the first tab.
     */
    static final StickersEnum.StickerCategory[] CATEGORIES = {
            StickersEnum.StickerCategory.MOOD, StickersEnum.StickerCategory.BABY,
            StickersEnum.StickerCategory.WEATHER, StickersEnum.StickerCategory.PROJECT,
            StickersEnum.StickerCategory.SPORTS};
    private static final int[] TITLES = {R.string.sticker_category_mood, R.string.sticker_category_baby,
            R.string.sticker_category_weather, R.string.sticker_category_project, R.string.sticker_category_sports};

    private TakePhotoVM mTakePhotoVM;

    public static StickerSelectFragment newInstance() {
        return new StickerSelectFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_select, container, false);
        // The camera screen lifts its template by 160 dp, so the sheet keeps that height.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(160)));
        // Scoped to the activity, so this sheet shares the camera screen's view model instance.
        mTakePhotoVM = new ViewModelProvider(requireActivity()).get(TakePhotoVM.class);
        // Read once; pages built later still get this value, not a newer one.
        StickersEnum current = mTakePhotoVM.subscribeCurrSticker().getValue();
        ViewPager2 pager = root.findViewById(R.id.vp_fss);
        // Built on this fragment, so the pages live in its child fragment manager.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return StickerListFragment.newInstance(CATEGORIES[position], current);
            }

            @Override
            public int getItemCount() {
                return CATEGORIES.length;
            }
        });
        TabLayout tabs = root.findViewById(R.id.tl_fss);
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TITLES[position])).attach();
        // Example: a current template in WEATHER selects index 2 without animation; a null
        // template skips the loop.
        for (int i = 0; current != null && i < CATEGORIES.length; i++) {
            if (CATEGORIES[i] == current.getCategory()) {
                pager.setCurrentItem(i, false);
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** The edit button posts this before opening the editor: the picker closes first. */
    @Subscribe
    public void onEventStickerListDismiss(StickerListDismissEvent event) {
        // Allowing state loss lets the sheet close even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregistering before the post below keeps this sheet from receiving its own event and
        // dismissing again.
        EventBus.getDefault().unregister(this);
        TakePhotoFragment.isShowStickerDialog = false;
        mTakePhotoVM.stickerListDismiss();
        EventBus.getDefault().post(new StickerListDismissEvent(mTakePhotoVM.subscribeCurrSticker().getValue()));
    }
}
