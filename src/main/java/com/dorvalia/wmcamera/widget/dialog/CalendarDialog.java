/*
 * Date-picker dialog holding a CalendarView limited to dates up to the moment its views are built.
 * Picking a day combines that date with the current hour and minute into a timestamp. It stores
 * the timestamp as the birthday through BabyManager, passes it to the optional listener and then
 * dismisses. onResume fixes the window at 320 by 360 dp with a transparent background.
 */
package com.dorvalia.wmcamera.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.blankj.utilcode.util.SizeUtils;
import com.dotools.dtcommon.utils.TimeUtils;
import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.base.BaseDialogFragment;
import com.dorvalia.wmcamera.util.BabyManager;

import org.joda.time.DateTime;

/**
 * description: 小日历
 */
public class CalendarDialog extends BaseDialogFragment {

    private static final String TAG = "CalendarDialog";

    private View mRoot;

    /*
    小日历
     */
    private CalendarView mCalendarView;

    private DismissListener mDismissListener;

    public static CalendarDialog newInstance(DismissListener listener) {
        CalendarDialog dialog = new CalendarDialog();
        dialog.setDismissListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_calendar, container, false);
        initViews(mRoot);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window size is set in onResume because the dialog window exists by then; dp2px turns
        // 320 and 360 dp into pixels for the current screen density.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(320), SizeUtils.dp2px(360));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View root) {
        mCalendarView = root.findViewById(R.id.cv_dc);

        // The maximum is read once here, so days after the moment the view was built can't be
        // picked.
        mCalendarView.setMaxDate(System.currentTimeMillis());
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Log.d(TAG, "onSelectedDayChange: " + year + month + "1" + dayOfMonth);

                // CalendarView months are zero-based and Joda's are one-based, so picking the
                // third month gives month 2 and passes 3. The hour and minute come from the
                // current time in seconds, parsed back from strings, and the seconds are fixed at
                // 0.
                DateTime dateTime = new DateTime(year, month + 1, dayOfMonth, Integer.parseInt(TimeUtils.getHH(System.currentTimeMillis() / 1000)), Integer.parseInt(TimeUtils.getMM(System.currentTimeMillis() / 1000)), 0);

                // The birthday is stored before the listener runs, so a listener that reads
                // BabyManager sees the new value.
                BabyManager.INSTANCE.setBirthday(dateTime.getMillis());
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(dateTime.getMillis());
                }

                // The dialog closes after the first selection, so each showing yields at most one
                // value.
                dismiss();

            }
        });

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    public void setDismissListener(DismissListener listener) {
        this.mDismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss(long time);
    }

}
