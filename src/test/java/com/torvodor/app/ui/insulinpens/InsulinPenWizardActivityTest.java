/*
 * Drives the insulin pen wizard under Robolectric from pen-model selection, through a scan, to the
 * setup-complete page, then checks what the pen database holds. toScanPage builds the activity and
 * reaches the scan page. Each test then passes a PenStandIn tag to processPenScan, with
 * ShadowPenIsoDep registered as a shadow through the Config annotation. The helpers await, page,
 * pick, list and findList poll the main looper and walk the view tree, because navigation and list
 * filling finish only after posted work runs. The activity field is set by toScanPage and read by
 * every helper, so toScanPage must run first.
 */
package com.torvodor.app.ui.insulinpens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.jaldalin.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.core.App;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.insulinpens.models.PenInfo;
import com.torvodor.app.ui.insulinpens.scan.IPScanFragment;
import com.torvodor.app.ui.insulinpens.scanresult.IPScanResultFragment;
import com.torvodor.app.ui.insulinpens.selection.color.IPColorSelectionFragment;
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment;
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment;
import com.torvodor.app.ui.insulinpens.setupcomplete.IPSetupCompleteFragment;
import com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standins.pen.PenStandIn;
import standins.pen.ShadowPenIsoDep;
import unnamed.PenDataTextsKt;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPenIsoDep.class)
public class InsulinPenWizardActivityTest {
    InsulinPenWizardActivity activity;

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between tries, and throws an
     * AssertionError once 10 seconds (10_000 ms) have passed. Robolectric runs posted main-thread
     * work only when the looper is idled, so without that call no page would ever change.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /**
     * Returns the fragment the wizard's NavHostFragment shows, taken as the primary navigation
     * fragment of its child manager. It can be null while navigation is in flight, and the
     * callers' instanceof checks are false for null.
     */
    Fragment page() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_insulin_pen_wizard);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the wizard and goes on with the first pen model to its scan page. */
    void toScanPage(Intent intent) {
        activity = Robolectric.buildActivity(InsulinPenWizardActivity.class, intent).setup().get();
        // Waits for the selection page and for at least one bound card, since the RecyclerView
        // adds its children only after a layout pass.
        await(() -> page() instanceof IPSelectionFragment && ((IPSelectionFragment) page()).getRecyclerView().getChildCount() > 0);
        IPSelectionFragment pens = (IPSelectionFragment) page();
        RecyclerView list = pens.getRecyclerView();
        // Both model cards fit on the page.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
        // A card must be selected before the blue button is tapped.
        list.getChildAt(0).performClick();
        pens.getButtonBlue().performClick();
        await(() -> page() instanceof IPScanFragment);
    }

    @Test
    public void pickedPenIsScannedAndSetUp() {
        toScanPage(null);
        // A pen with serial "ABC234", firmware "01.08.00" and one dose entry.
        PenStandIn pen = new PenStandIn("ABC234", "01.08.00", 200_000, Arrays.asList(new PenStandIn.Dose(150_000, 5f, 0)));
        // The tag goes straight to processPenScan rather than arriving through an NFC intent.
        activity.processPenScan(pen.tag());
        await(() -> page() instanceof IPScanResultFragment);
        page().requireView().findViewById(R.id.continueScanButton).performClick();

        // The three selection pages must come in this order. Each pick waits for its own page
        // class, so if the wizard changes its order the matching await times out.
        pick(IPColorSelectionFragment.class, R.id.insulinPenColorSelection_button_next_blue);
        pick(IPInsulinTypeSelectionFragment.class, R.id.insulinSelection_button_nextBlue);
        pick(IPInsulinBrandSelectionFragment.class, R.id.insulinSelection_button_nextBlue);
        await(() -> page() instanceof IPSetupCompleteFragment);
        // The last page names itself in the bar.
        await(() -> activity.getString(R.string.novo_insulinPenSetupComplete_title).contentEquals(activity.getTitle()));

        // The pen is stored with the picked colour, insulin and brand, and its dose with it.
        PenData stored = App.penDatabase.fetchPenBySerial("ABC234");
        // Finishing the wizard leaves the stored pen activated.
        assertTrue(stored.getActivated());
        assertFalse(stored.getPenColor().isEmpty());
        // The insulin type is stored by its name, which the dose's detail looks up.
        assertEquals(R.string.rapidActingInsulin, new PenDoseEntity(App.penDatabase.queryDoses("ABC234", true).get(0), new PenEntity(stored)).getInsulinTypeStringRes(activity));
        assertFalse(stored.getInsulinBrand().isEmpty());
        // Its model is the one picked, its firmware what the pen reports.
        assertEquals(PenInfo.Name.NOVOPEN_6.getModel(), stored.getModel());
        assertEquals(activity.getString(R.string.novo_insulinPenSelection_novoPen6), PenDataTextsKt.title(stored, activity));
        // The pen reports "01.08.00" but the firmware is stored as "1.08.00", so the leading zero
        // is dropped somewhere between scan and store.
        assertEquals("1.08.00", stored.getFirmware());
        assertEquals(1, App.penDatabase.queryDoses("ABC234", true).size());
    }

    /** Adding a pen that is set up already, from the pen list, tells so. */
    @Test
    public void penSetUpAlreadyIsRefused() {
        // A pen holding only the serial is saved first, so "ABC234" is already known when it is
        // scanned again.
        PenData known = new PenData();
        known.setSerialNumber("ABC234");
        App.penDatabase.saveDevice(known, new ArrayList<>());
        // The wizard is opened as it is from the pen list, with the known pen in the
        // EXTRA_PEN_DATA_LIST extra.
        toScanPage(new Intent(ApplicationProvider.getApplicationContext(), InsulinPenWizardActivity.class)
                .putExtra("EXTRA_PEN_DATA_LIST", new ArrayList<>(Arrays.asList(known))));
        // The serial is the same but the firmware ("01.08.01") differs, so only the serial matches
        // the known pen.
        activity.processPenScan(new PenStandIn("ABC234", "01.08.01", 200_000, Arrays.asList(new PenStandIn.Dose(150_000, 5f, 0))).tag());
        // Waits for a dialog that has the custom title view. The dialog is built on the looper, so
        // at first getLatestDialog can be null or an earlier dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_title) != null);
        assertEquals(activity.getString(R.string.newPenAddDuplicateErrorTitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ll_alertDialog_title)).getText().toString());
    }

    /** Picks the first card of a selection page and goes on with its blue button. */
    void pick(Class<? extends Fragment> pageClass, int blueId) {
        // list(page()) is null until the page's view exists, so the test for children is reached
        // only once a RecyclerView is there.
        await(() -> pageClass.isInstance(page()) && list(page()) != null && list(page()).getChildCount() > 0);
        Fragment fragment = page();
        // The card's radio, picture and name stand side by side.
        List<Rect> boxes = new ArrayList<>();
        // Collects the screen rectangles of the first card's leaf views, then checks each pair
        // once (j starts after i). With three leaves that makes three comparisons: (0,1), (0,2)
        // and (1,2).
        boxes(list(fragment).getChildAt(0), boxes);
        for (int i = 0; i < boxes.size(); i++) {
            for (int j = i + 1; j < boxes.size(); j++) assertFalse(Rect.intersects(boxes.get(i), boxes.get(j)));
        }
        list(fragment).getChildAt(0).performClick();
        // Idles the looper so the card's selection is handled before the button reads it.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.requireView().findViewById(blueId).performClick();
    }

    /** The places of the views that show something, on the screen. */
    static void boxes(View view, List<Rect> out) {
        // Only groups with children are recursed into. An empty group counts as a leaf.
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) boxes(((android.view.ViewGroup) view).getChildAt(i), out);
        } else if (view.getWidth() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Rect.intersects uses strict comparisons, so two boxes that only share an edge, such
            // as right 100 and left 100, do not count as overlapping.
            out.add(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
        }
    }

    static RecyclerView list(Fragment fragment) {
        // Returns null before the fragment's view exists, otherwise the first RecyclerView that
        // findList reaches.
        return fragment.getView() == null ? null : (RecyclerView) findList(fragment.getView());
    }

    /**
     * A depth-first search that includes the view itself and returns the first RecyclerView it
     * meets, or null when the tree holds none.
     */
    static View findList(View view) {
        if (view instanceof RecyclerView) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
