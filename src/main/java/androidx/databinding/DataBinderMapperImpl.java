/*
 * Maps a layout resource id, plus the tag the data binding layout processor wrote on the root
 * view, to a new binding object for that view. It also maps such a tag back to its layout id.
 * getDataBinder checks the tag before it builds anything, and getLayoutId is the reverse lookup
 * over the same eight tags. Both switches must list the same layouts. A layout in only one of them
 * can be bound by id but not found by tag, or the other way round.
 */
package androidx.databinding;

import android.view.View;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.databinding.ActivityMediaListLayoutBinding;
import com.dorvalia.wmcamera.databinding.ActivityVideoPlayBinding;
import com.dorvalia.wmcamera.databinding.FragmentImgLayoutBinding;
import com.dorvalia.wmcamera.databinding.FragmentVideoLayoutBinding;
import com.dorvalia.wmcamera.databinding.ViewItemImgLayoutBinding;
import com.dorvalia.wmcamera.databinding.ViewItemImgTimeBinding;
import com.dorvalia.wmcamera.databinding.ItemDateFormatBinding;
import com.dorvalia.wmcamera.databinding.ItemPoiInfoBinding;

/**
 * The mapper DataBindingUtil loads: layout id and root tag to binding class, one case per
 * data-binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read before the layout id is looked at. A view inflated without data
        // binding's tag fails here for every layout id, known or not.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // One case per layout. A known id with the wrong tag throws IllegalArgumentException
        // naming the tag it got. For example, layoutId item_poi_info with tag
        // "layout/item_poi_info_0" returns a new ItemPoiInfoBinding.
        switch (layoutId) {
            case R.layout.activity_media_list_layout:
                // equals is called on the literal, so a tag that is not a String never matches and
                // falls through to the throw, with no cast error.
                if ("layout/activity_media_list_layout_0".equals(tag)) {
                    return new ActivityMediaListLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_media_list_layout is invalid. Received: " + tag);
            case R.layout.activity_video_play:
                if ("layout/activity_video_play_0".equals(tag)) {
                    return new ActivityVideoPlayBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
            case R.layout.fragment_img_layout:
                if ("layout/fragment_img_layout_0".equals(tag)) {
                    return new FragmentImgLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_img_layout is invalid. Received: " + tag);
            case R.layout.fragment_video_layout:
                if ("layout/fragment_video_layout_0".equals(tag)) {
                    return new FragmentVideoLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_video_layout is invalid. Received: " + tag);
            case R.layout.view_item_img_layout:
                if ("layout/view_item_img_layout_0".equals(tag)) {
                    return new ViewItemImgLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_item_img_layout is invalid. Received: " + tag);
            case R.layout.view_item_img_time:
                if ("layout/view_item_img_time_0".equals(tag)) {
                    return new ViewItemImgTimeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for view_item_img_time is invalid. Received: " + tag);
            case R.layout.item_date_format:
                if ("layout/item_date_format_0".equals(tag)) {
                    return new ItemDateFormatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_date_format is invalid. Received: " + tag);
            case R.layout.item_poi_info:
                if ("layout/item_poi_info_0".equals(tag)) {
                    return new ItemPoiInfoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_poi_info is invalid. Received: " + tag);
        }
        // An id that no case lists returns null instead of throwing. Callers get null for any
        // layout this mapper does not know.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0, the same result as an unknown tag, so 0 is the single "no layout"
        // answer.
        if (tag == null) {
            return 0;
        }
        // The tag must match exactly. For example, "layout/fragment_video_layout_0" gives
        // R.layout.fragment_video_layout, and the same text with any other suffix gives 0.
        switch (tag) {
            case "layout/activity_media_list_layout_0":
                return R.layout.activity_media_list_layout;
            case "layout/activity_video_play_0":
                return R.layout.activity_video_play;
            case "layout/fragment_img_layout_0":
                return R.layout.fragment_img_layout;
            case "layout/fragment_video_layout_0":
                return R.layout.fragment_video_layout;
            case "layout/view_item_img_layout_0":
                return R.layout.view_item_img_layout;
            case "layout/view_item_img_time_0":
                return R.layout.view_item_img_time;
            case "layout/item_date_format_0":
                return R.layout.item_date_format;
            case "layout/item_poi_info_0":
                return R.layout.item_poi_info;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
