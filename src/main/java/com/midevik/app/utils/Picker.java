/*
 * Shows the profile pickers — a birth date, a region from the loaded list, or a sex — and reports
 * the choice through EventBus instead of returning it. Each picker posts an EventMdel whose type
 * says which field was picked. The region list must be loaded with initData before optionPicker is
 * used.
 */
package com.midevik.app.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import com.midevik.app.R;
import com.netease.nim.uikit.event.EventMdel;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;

/**
 * The profile pickers. Each choice is posted as an EventMdel: DATE "yyyy-MM-dd", AREA the
 * region's name, SEX "男" or "女".
 */
public class Picker {
    /**
     * Static, so it is shared by every Picker and stays null until initData runs.
     */
    private static String[] areas;

    /**
     * Loads the regions optionPicker offers.
     */
    public static void initData(Context context) {
        areas = context.getResources().getStringArray(R.array.core_areas);
    }

    public void timePicker(Activity activity) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The dialog counts months from 0, so January arrives as 0 and is written as 01.
                // Locale.US keeps the digits ASCII whatever the device language.
                String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                EventBus.getDefault().post(new EventMdel(EventMdel.Type.DATE, date));
            }
        }, today.get(Calendar.YEAR) - 20, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialog.show();
    }

    public void optionPicker(Activity activity) {
        showList(activity, areas, EventMdel.Type.AREA);
    }

    public void sexPicker(Activity activity) {
        showList(activity, new String[]{"男", "女"}, EventMdel.Type.SEX);
    }

    private void showList(Activity activity, final String[] items, final EventMdel.Type type) {
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so the posted text is exactly the label
                        // the user saw.
                        EventBus.getDefault().post(new EventMdel(type, items[which]));
                    }
                })
                .show();
    }
}
