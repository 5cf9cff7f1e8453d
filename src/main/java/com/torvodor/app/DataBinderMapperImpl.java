/*
 * Turns a layout resource ID plus an inflated root view into the matching data binding object. A
 * static table maps each supported layout resource ID to a small index from 1 to 35. The
 * single-view getDataBinder looks the ID up, requires the root view to carry a tag, checks that
 * tag against the expected layout name and builds the binding class for that index. The array
 * variant never builds a binding: it returns null or throws. collectDependencies supplies one
 * further mapper that the data binding runtime can try for layouts this table does not know.
 */
package com.torvodor.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaldalin.app.us.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityAboutBinding;
import unnamed.AgreementAcceptRegularBinding;
import unnamed.FragmentAlarmTutorialBinding;
import unnamed.FragmentContactNovopenSupportBinding;
import unnamed.FragmentInstructionsForUseBinding;
import unnamed.FragmentInsulinPenColorSelectionBinding;
import unnamed.FragmentInsulinPenScanBinding;
import unnamed.FragmentInsulinPenScanHelpBinding;
import unnamed.FragmentInsulinPenScanResultBinding;
import unnamed.FragmentInsulinPenSelectionBinding;
import unnamed.FragmentInsulinPenSettingsColorBinding;
import unnamed.FragmentInsulinPenSettingsInsulinBinding;
import unnamed.FragmentInsulinPenSettingsNameBinding;
import unnamed.FragmentInsulinPenSetupCompleteBinding;
import unnamed.FragmentInsulinSelectionBinding;
import unnamed.IpAgreementAcceptBinding;
import unnamed.LayoutNovopenBottomsheetScanBinding;
import unnamed.ListItemInsulinBrandSelectionBinding;
import unnamed.ListItemInsulinPenBinding;
import unnamed.ListItemInsulinPenColorSelectionBinding;
import unnamed.ListItemInsulinPenSelectionBinding;
import unnamed.ListItemInsulinSelectionBinding;
import unnamed.ListItemNovopenBottomsheetScanBinding;
import unnamed.LogbookListItemBinding;
import unnamed.LogbookTzchangeItemBinding;
import unnamed.ReminderListAlarmBinding;
import unnamed.ReminderListHeaderBinding;
import unnamed.RowAlarmSettingsListItemBinding;
import unnamed.RowEventLogBinding;
import unnamed.SettingsListItemBinding;
import unnamed.SetupSoundListItemBinding;
import unnamed.TimezoneChangeItemBinding;
import unnamed.TrashcanBinding;
import unnamed.TimerItemBinding;
import unnamed.ViewAgreementCheckboxBinding;
import unnamed.StringConcat;

/**
 * Has no instance state; every lookup goes through the shared static layoutIndexes table, so the
 * mapper can be used from any caller without setup beyond class loading.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so indexes start at 1 and 0 always means
     * "not a layout this mapper handles". The initial capacity of 35 equals the number of entries
     * put below, so the array does not need to grow while the static block runs.
     */
    public static final SparseIntArray layoutIndexes = new SparseIntArray(35);
    static {
        // The order of these put calls does not matter. Each index must match exactly one case
        // label in getDataBinder, and each layout must appear once: a second put for the same
        // resource ID would overwrite the earlier index rather than add a new entry.
        layoutIndexes.put(R.layout.activity_about, 1);
        layoutIndexes.put(R.layout.agreement_accept_regular, 2);
        layoutIndexes.put(R.layout.fragment_alarm_tutorial, 3);
        layoutIndexes.put(R.layout.fragment_contact_novopen_support, 4);
        layoutIndexes.put(R.layout.fragment_instructions_for_use, 5);
        layoutIndexes.put(R.layout.fragment_insulin_pen_color_selection, 6);
        layoutIndexes.put(R.layout.fragment_insulin_pen_scan, 7);
        layoutIndexes.put(R.layout.fragment_insulin_pen_scan_help, 8);
        layoutIndexes.put(R.layout.fragment_insulin_pen_scan_result, 9);
        layoutIndexes.put(R.layout.fragment_insulin_pen_selection, 10);
        layoutIndexes.put(R.layout.fragment_insulin_pen_settings_color, 11);
        layoutIndexes.put(R.layout.fragment_insulin_pen_settings_insulin, 12);
        layoutIndexes.put(R.layout.fragment_insulin_pen_settings_name, 13);
        layoutIndexes.put(R.layout.fragment_insulin_pen_setup_complete, 14);
        layoutIndexes.put(R.layout.fragment_insulin_selection, 15);
        layoutIndexes.put(R.layout.ip_agreement_accept, 16);
        layoutIndexes.put(R.layout.layout_novopen_bottomsheet_scan, 17);
        layoutIndexes.put(R.layout.list_item_insulin_brand_selection, 18);
        layoutIndexes.put(R.layout.list_item_insulin_pen, 19);
        layoutIndexes.put(R.layout.list_item_insulin_pen_color_selection, 20);
        layoutIndexes.put(R.layout.list_item_insulin_pen_selection, 21);
        layoutIndexes.put(R.layout.list_item_insulin_selection, 22);
        layoutIndexes.put(R.layout.list_item_novopen_bottomsheet_scan, 23);
        layoutIndexes.put(R.layout.logbook_list_item, 24);
        layoutIndexes.put(R.layout.logbook_tzchange_item, 25);
        layoutIndexes.put(R.layout.reminder_list_alarm, 26);
        layoutIndexes.put(R.layout.reminder_list_header, 27);
        // The binding class for this index is TimerItemBinding, not a name derived from the
        // layout, so a search by layout name will not find it in the switch below.
        layoutIndexes.put(R.layout.reminder_list_timer, 28);
        layoutIndexes.put(R.layout.row_alarm_settings_list_item, 29);
        layoutIndexes.put(R.layout.row_event_log, 30);
        layoutIndexes.put(R.layout.settings_list_item, 31);
        layoutIndexes.put(R.layout.setup_sound_list_item, 32);
        layoutIndexes.put(R.layout.timezone_change_item, 33);
        layoutIndexes.put(R.layout.trashcan, 34);
        layoutIndexes.put(R.layout.view_agreement_checkbox, 35);
    }
    /**
     * Gives the data binding runtime further mappers to consult alongside this one, so a layout
     * this class answers with null can still be resolved by them.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the single mapper added on the next line; adding more
        // dependencies only grows the list.
        ArrayList<DataBinderMapper> hashMapList = new ArrayList<DataBinderMapper>(1);
        // A fresh instance from the androidx baseAdapters package is created on each call; nothing
        // here caches it.
        hashMapList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return hashMapList;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An ID not put in the static block yields 0, which sends control straight to the final
        // return null.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        // Only IDs registered above pass this test; for all others the view's tag is never read,
        // so a null tag on an unrelated layout does not throw.
        if(localizedLayoutId > 0) {
            // The tag is read once and reused by every case, so the view's tag must already be set
            // before this method is called.
            final Object tag = view.getTag();
            // A known layout whose root view has no tag fails here with a RuntimeException, before
            // any case compares names.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case follows one pattern: compare the tag with "layout/<name>_0"; on a match
            // construct that layout's binding, otherwise throw IllegalArgumentException with a
            // message made from a fixed prefix naming the layout and the received tag. With
            // R.layout.trashcan and tag "layout/trashcan_1", index 34 is chosen, the comparison
            // fails and the exception is thrown.
            switch(localizedLayoutId) {
                case  1: {
                    // equals is called on the string literal, so a tag that is not a String simply
                    // fails the comparison and reaches the exception instead of causing a
                    // ClassCastException.
                    if ("layout/activity_about_0".equals(tag)) {
                        return new ActivityAboutBinding(bindingComponent, view);
                    }
                    // Reached only for a non-null tag that differs from the expected string, for
                    // example a view inflated from a different layout than layoutId names.
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for activity_about is invalid. Received: ", tag));
                }
                case  2: {
                    // The expected tag includes the "_0" suffix; a tag without it, such as
                    // "layout/agreement_accept_regular", does not match and the exception below is
                    // thrown.
                    if ("layout/agreement_accept_regular_0".equals(tag)) {
                        return new AgreementAcceptRegularBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for agreement_accept_regular is invalid. Received: ", tag));
                }
                case  3: {
                    if ("layout/fragment_alarm_tutorial_0".equals(tag)) {
                        return new FragmentAlarmTutorialBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_alarm_tutorial is invalid. Received: ", tag));
                }
                case  4: {
                    if ("layout/fragment_contact_novopen_support_0".equals(tag)) {
                        return new FragmentContactNovopenSupportBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_contact_novopen_support is invalid. Received: ", tag));
                }
                case  5: {
                    if ("layout/fragment_instructions_for_use_0".equals(tag)) {
                        return new FragmentInstructionsForUseBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_instructions_for_use is invalid. Received: ", tag));
                }
                case  6: {
                    if ("layout/fragment_insulin_pen_color_selection_0".equals(tag)) {
                        return new FragmentInsulinPenColorSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_color_selection is invalid. Received: ", tag));
                }
                case  7: {
                    if ("layout/fragment_insulin_pen_scan_0".equals(tag)) {
                        return new FragmentInsulinPenScanBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_scan is invalid. Received: ", tag));
                }
                case  8: {
                    if ("layout/fragment_insulin_pen_scan_help_0".equals(tag)) {
                        return new FragmentInsulinPenScanHelpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_scan_help is invalid. Received: ", tag));
                }
                case  9: {
                    if ("layout/fragment_insulin_pen_scan_result_0".equals(tag)) {
                        return new FragmentInsulinPenScanResultBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_scan_result is invalid. Received: ", tag));
                }
                case  10: {
                    if ("layout/fragment_insulin_pen_selection_0".equals(tag)) {
                        return new FragmentInsulinPenSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_selection is invalid. Received: ", tag));
                }
                case  11: {
                    if ("layout/fragment_insulin_pen_settings_color_0".equals(tag)) {
                        return new FragmentInsulinPenSettingsColorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_settings_color is invalid. Received: ", tag));
                }
                case  12: {
                    if ("layout/fragment_insulin_pen_settings_insulin_0".equals(tag)) {
                        return new FragmentInsulinPenSettingsInsulinBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_settings_insulin is invalid. Received: ", tag));
                }
                case  13: {
                    if ("layout/fragment_insulin_pen_settings_name_0".equals(tag)) {
                        return new FragmentInsulinPenSettingsNameBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_settings_name is invalid. Received: ", tag));
                }
                case  14: {
                    if ("layout/fragment_insulin_pen_setup_complete_0".equals(tag)) {
                        return new FragmentInsulinPenSetupCompleteBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_pen_setup_complete is invalid. Received: ", tag));
                }
                case  15: {
                    if ("layout/fragment_insulin_selection_0".equals(tag)) {
                        return new FragmentInsulinSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for fragment_insulin_selection is invalid. Received: ", tag));
                }
                case  16: {
                    // Adding a layout needs three edits kept in step: a put in the static block, a
                    // case with the same index here, and the matching binding class import.
                    if ("layout/ip_agreement_accept_0".equals(tag)) {
                        return new IpAgreementAcceptBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for ip_agreement_accept is invalid. Received: ", tag));
                }
                case  17: {
                    if ("layout/layout_novopen_bottomsheet_scan_0".equals(tag)) {
                        return new LayoutNovopenBottomsheetScanBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for layout_novopen_bottomsheet_scan is invalid. Received: ", tag));
                }
                case  18: {
                    if ("layout/list_item_insulin_brand_selection_0".equals(tag)) {
                        return new ListItemInsulinBrandSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for list_item_insulin_brand_selection is invalid. Received: ", tag));
                }
                case  19: {
                    if ("layout/list_item_insulin_pen_0".equals(tag)) {
                        return new ListItemInsulinPenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for list_item_insulin_pen is invalid. Received: ", tag));
                }
                case  20: {
                    if ("layout/list_item_insulin_pen_color_selection_0".equals(tag)) {
                        return new ListItemInsulinPenColorSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for list_item_insulin_pen_color_selection is invalid. Received: ", tag));
                }
                case  21: {
                    if ("layout/list_item_insulin_pen_selection_0".equals(tag)) {
                        return new ListItemInsulinPenSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for list_item_insulin_pen_selection is invalid. Received: ", tag));
                }
                case  22: {
                    if ("layout/list_item_insulin_selection_0".equals(tag)) {
                        return new ListItemInsulinSelectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for list_item_insulin_selection is invalid. Received: ", tag));
                }
                case  23: {
                    if ("layout/list_item_novopen_bottomsheet_scan_0".equals(tag)) {
                        return new ListItemNovopenBottomsheetScanBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for list_item_novopen_bottomsheet_scan is invalid. Received: ", tag));
                }
                case  24: {
                    if ("layout/logbook_list_item_0".equals(tag)) {
                        return new LogbookListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for logbook_list_item is invalid. Received: ", tag));
                }
                case  25: {
                    if ("layout/logbook_tzchange_item_0".equals(tag)) {
                        return new LogbookTzchangeItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for logbook_tzchange_item is invalid. Received: ", tag));
                }
                case  26: {
                    if ("layout/reminder_list_alarm_0".equals(tag)) {
                        return new ReminderListAlarmBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for reminder_list_alarm is invalid. Received: ", tag));
                }
                case  27: {
                    if ("layout/reminder_list_header_0".equals(tag)) {
                        return new ReminderListHeaderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for reminder_list_header is invalid. Received: ", tag));
                }
                case  28: {
                    // Index 28 pairs the reminder_list_timer tag with TimerItemBinding; the
                    // exception message below still names the layout, not the class.
                    if ("layout/reminder_list_timer_0".equals(tag)) {
                        return new TimerItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for reminder_list_timer is invalid. Received: ", tag));
                }
                case  29: {
                    if ("layout/row_alarm_settings_list_item_0".equals(tag)) {
                        return new RowAlarmSettingsListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for row_alarm_settings_list_item is invalid. Received: ", tag));
                }
                case  30: {
                    if ("layout/row_event_log_0".equals(tag)) {
                        return new RowEventLogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for row_event_log is invalid. Received: ", tag));
                }
                case  31: {
                    if ("layout/settings_list_item_0".equals(tag)) {
                        return new SettingsListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for settings_list_item is invalid. Received: ", tag));
                }
                case  32: {
                    if ("layout/setup_sound_list_item_0".equals(tag)) {
                        return new SetupSoundListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for setup_sound_list_item is invalid. Received: ", tag));
                }
                case  33: {
                    if ("layout/timezone_change_item_0".equals(tag)) {
                        return new TimezoneChangeItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for timezone_change_item is invalid. Received: ", tag));
                }
                case  34: {
                    // Index 34 is the worked example above: "layout/trashcan_0" builds
                    // TrashcanBinding, and any other non-null tag throws.
                    if ("layout/trashcan_0".equals(tag)) {
                        return new TrashcanBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for trashcan is invalid. Received: ", tag));
                }
                case  35: {
                    // Index 35 is the highest in the table; a new layout would take index 36 and a
                    // case of its own.
                    if ("layout/view_agreement_checkbox_0".equals(tag)) {
                        return new ViewAgreementCheckboxBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(StringConcat.concatStringObject("The tag for view_agreement_checkbox is invalid. Received: ", tag));
                }
            }
        }
        // Reached only for IDs absent from layoutIndexes, since every index from 1 to 35 has a
        // case that either returns or throws.
        return null;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the table is consulted, so no tag check
        // happens at all.
        if(views == null || views.length == 0) {
            return null;
        }
        // Uses the same table as the single-view method, so a known layout ID still triggers the
        // tag check below.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        // Unknown IDs, with a result of 0, skip the tag check and fall through to the final null.
        if(localizedLayoutId > 0) {
            // Only the first view's tag is inspected; tags on views[1] and later are never read.
            final Object tag = views[0].getTag();
            // As in the single-view method, a known layout whose first root view has no tag throws
            // a RuntimeException rather than returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Reached for an unknown layout ID, and for a known one whose first view carries any
        // non-null tag, since no binding class is matched or constructed in this method.
        return null;
    }
}
