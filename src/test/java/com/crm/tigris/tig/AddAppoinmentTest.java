/*
 * Drives the appointment screen in Robolectric against the test server. An event created from a
 * customer's details, with its date and time set through the picker dialogs, is checked in that
 * customer's timeline and in the event list. An event opened from the list is edited and its
 * stored row checked. Saves with a missing purpose or date are refused before any request. Tests
 * that save first wait for the event types, because the saved type is the spinner's selection.
 */
package com.crm.tigris.tig;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddAppoinmentTest extends ActionsTestBase {

    private static Spinner typesLoaded(AddAppoinment event) {
        Spinner types = (Spinner) event.findViewById(R.id.eventTypeSpinner);
        // Exactly two types must be in the adapter before the test goes on, so a selection exists
        // when save is pressed.
        waitFor("event types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        return types;
    }

    private static boolean listed(AppoinmentList list, String purpose) {
        // Linear scan of the rows loaded so far; an empty list gives false, so the caller keeps
        // waiting.
        for (JSONObject row : list.arrylist) if (purpose.equals(row.optString("purposeofvisit"))) return true;
        return false;
    }

    @Test
    public void eventShowsInTimelineAndInEventList() throws Exception {
        AddAppoinment event = open(openCustomer(), R.id.CustomerDetailsTextAppoinment, AddAppoinment.class);
        typesLoaded(event); // the first type, Meeting, is the one AppoinmentList filters by at first
        type(event, R.id.appoinmentPurpose, "Show the brush range");
        type(event, R.id.appoinmentComments, "Bring samples");
        Calendar day = Calendar.getInstance();
        // One day ahead of now; the same Calendar later gets the picked time to build the expected
        // timestamp.
        day.add(Calendar.DATE, 1);
        event.findViewById(R.id.appoinmentDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month, so it is passed straight through.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        event.findViewById(R.id.appoinmentTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 15:30 on the 24-hour clock shows as 03:30 PM, a 12-hour time with a zero-padded hour.
        assertEquals("03:30 PM", text(event, R.id.appoinmentTime));
        // The expected text is the two-digit day, two-digit month and four-digit year of that day,
        // separated by slashes.
        assertEquals(String.format("%1$td/%1$tm/%1$tY", day), text(event, R.id.appoinmentDate));
        event.findViewById(R.id.saveButton).performClick();
        waitFor("event saved", event::isFinishing);

        JSONObject row = timelineRow(back(event), "APPOINTMENT");
        assertEquals("Show the brush range", row.getString("subject"));
        assertEquals("Meeting", row.getString("typeofapp"));
        // The pickers set only hour and minute, so seconds and milliseconds are cleared to match
        // the stored time exactly.
        day.set(Calendar.HOUR_OF_DAY, 15);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), crmserver.Store.millis(row.getString("tempdate")));

        // A fresh list screen, filtered by the first type, must show the new event.
        AppoinmentList list = launch(AppoinmentList.class);
        waitFor("event listed", () -> listed(list, "Show the brush range"));
    }

    @Test
    public void editFromEventListChangesThatEvent() throws Exception {
        signIn();
        AppoinmentList list = launch(AppoinmentList.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // the list is reloaded once the event types arrive (filtered by the first type)
        waitFor("events", () -> String.valueOf(lastRequest("/getappoinment_by_time_v3")).contains("type=Meeting")
                && !list.arrylist.isEmpty() && rows.getAdapter().getCount() == list.arrylist.size());
        // The id is read before editing so the stored row can be found again after the save.
        String id = list.arrylist.get(0).getString("appointmentid");
        shadowOf(rows).performItemClick(0);
        Dialog details = ShadowDialog.getLatestDialog();
        // The item click opens a details dialog whose button starts the edit screen.
        details.findViewById(R.id.fab_button).performClick();
        Intent next = nextStarted(list);
        AddAppoinment edit = launch(AddAppoinment.class, next);
        // The edit screen opens filled with the clicked row's purpose.
        assertEquals(list.arrylist.get(0).getString("purposeofvisit"), text(edit, R.id.appoinmentPurpose));
        typesLoaded(edit);
        type(edit, R.id.appoinmentPurpose, "Moved to the showroom");
        edit.findViewById(R.id.saveButton).performClick();
        waitFor("event updated", edit::isFinishing);
        // The row with the same id holds the new purpose, so the save changed that event rather
        // than adding one.
        assertEquals("Moved to the showroom", server.store.find("appointments", "appointmentid", id).getString("purposeofvisit"));
        // After an edit the screen starts the event list, not the customer details.
        assertEquals(AppoinmentList.class.getName(), nextStarted(edit).getComponent().getClassName());
    }

    @Test
    public void emptyPurposeOrMissingDateIsRefused() throws Exception {
        AddAppoinment event = open(openCustomer(), R.id.CustomerDetailsTextAppoinment, AddAppoinment.class);
        event.findViewById(R.id.saveButton).performClick();
        // An empty purpose is flagged on its own field.
        assertEquals("Mandatory", ((EditText) event.findViewById(R.id.appoinmentPurpose)).getError().toString());
        type(event, R.id.appoinmentPurpose, "No date yet");
        event.findViewById(R.id.saveButton).performClick();
        // With a purpose but no date, a toast refuses the save.
        assertEquals("Please select date and time", lastToast());
        // Neither refused save reached the server.
        assertFalse(served("/add_appoinment"));
    }
}
