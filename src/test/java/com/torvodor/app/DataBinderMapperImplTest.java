/*
 * Checks under Robolectric that DataBindingUtil inflation of three of the app's layouts yields
 * their generated binding classes with views and variables wired. It also checks that the app's
 * DataBinderMapperImpl rejects a view whose tag belongs to another layout. The single test uses a
 * different parent and attach combination for each layout, so the attach case and the detached
 * cases are both exercised.
 */
package com.torvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import unnamed.IPBottomSheetItem;
import unnamed.ListItemNovopenBottomsheetScanBinding;
import unnamed.TrashcanBinding;
import unnamed.ViewAgreementCheckboxBinding;

/** Data-bound layouts inflate through DataBindingUtil into the binding the app's mapper names. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void inflatesBindingsOfTheAppsLayouts() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());

        // A parent is passed but attachToParent is false, so the parent only supplies layout
        // params and the view stays unattached.
        ViewDataBinding trashcan = DataBindingUtil.inflate(inflater, R.layout.trashcan, parent, false);
        assertTrue(trashcan instanceof TrashcanBinding);
        // The field is wired to the view that carries the layout's own id.
        assertEquals(R.id.trashcanButton, ((TrashcanBinding) trashcan).trashcanButton.getId());

        // With no parent at all, inflation must still work and produce the typed binding.
        ViewAgreementCheckboxBinding agreement = DataBindingUtil.inflate(inflater, R.layout.view_agreement_checkbox, null, false);
        assertSame(agreement.getRoot().findViewById(R.id.checkBox), agreement.checkBox);
        // Binding the root again returns the existing binding object rather than building a second
        // one.
        assertSame(agreement, DataBindingUtil.bind(agreement.getRoot()));

        // Attaching makes this root the parent's first child; the trashcan view was never added,
        // so the parent was still empty.
        ListItemNovopenBottomsheetScanBinding row = DataBindingUtil.inflate(inflater, R.layout.list_item_novopen_bottomsheet_scan, parent, true);
        assertSame(parent.getChildAt(0), row.getRoot());
        // The Kotlin click lambda has to return Unit.INSTANCE when written in Java. With both
        // boolean arguments false, the row below is expected to hide rightCarrot.
        row.setItem(new IPBottomSheetItem(null, "Pen 1", "2 doses", false, false, view -> Unit.INSTANCE));
        // Bindings are otherwise applied on a later frame; forcing them now lets the text
        // assertions see the item's values.
        row.executePendingBindings();
        assertEquals("Pen 1", row.itemTitle.getText().toString());
        assertEquals("2 doses", row.itemDetail.getText().toString());
        assertEquals(View.GONE, row.rightCarrot.getVisibility());

        // A view of another layout is refused with the tag it carries.
        View other = new View(ApplicationProvider.getApplicationContext());
        other.setTag("layout/other_0");
        try {
            // The tag names a different layout than R.layout.trashcan, so the mapper refuses it;
            // no component is needed to reach that check.
            new DataBinderMapperImpl().getDataBinder(null, other, R.layout.trashcan);
            fail();
        } catch (IllegalArgumentException e) {
            // The message carries both the layout name and the tag that was actually received.
            assertEquals("The tag for trashcan is invalid. Received: layout/other_0", e.getMessage());
        }
    }
}
