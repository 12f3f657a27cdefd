/*
 * Tests the event list: which appointments each filter and the event type spinner show, how rows
 * render, paging by scrolling, and completing, cancelling and editing an event from its details
 * dialog. open signs in and launches the list, optionally without event types. purposes reads the
 * purpose column of every adapter row, and waitForRows polls until it matches exactly. scrollToEnd
 * fakes the list reaching its last row, and addEvent puts a Meeting for customer 1 and user 1 into
 * the server store. Tests that change the default locale or time zone rely on the After method to
 * put them back.
 */
package com.crm.tigris.tig;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import crmserver.CrmServer;
import crmserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppoinmentListTest extends CrmTestBase {

    /**
     * Purposes of seeded events. The tests expect the first two to be upcoming, TOMORROW before
     * IN3DAYS, and DELAYED to appear only under the delayed and all filters.
     */
    static final String TOMORROW = "Discuss the emulsion order", IN3DAYS = "Show the brush range", DELAYED = "Collect the March payment";

    AppoinmentList screen;
    ListView list;
    /**
     * Captured when each test instance is created, before any test changes them.
     */
    final Locale locale = Locale.getDefault();
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreLocaleAndZone() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** Opens the screen as the home does; without event types the spinner adds no typed reload. */
    private void open(boolean eventTypes) throws Exception {
        signIn();
        // Dropped from the server store before launch, so the screen never receives any types.
        if (!eventTypes) server.store.data.remove("eventtypes");
        screen = launch(AppoinmentList.class);
        list = screen.findViewById(R.id.listview);
    }

    /**
     * Opens with event types and waits for the spinner's typed reload: it empties the screen's rows
     * (a tap meanwhile would fail, AppoinmentList's own race) until an answer fills them again.
     */
    private void openTyped() throws Exception {
        open(true);
        // All three conditions together pass only after the Meeting answer has refilled the rows.
        waitFor("the typed reload", () -> lastRequest("/getappoinment_by_time_v3") != null
                && lastRequest("/getappoinment_by_time_v3").contains("type=Meeting")
                && !screen.arrylist.isEmpty() && purposes().contains(TOMORROW));
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<String> purposes() {
        List<String> out = new ArrayList<>();
        // The null check keeps this usable before the first answer, returning an empty list then.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.add(text(list.getAdapter().getView(i, null, list), R.id.textView31));
        return out;
    }

    private void waitForRows(String... rows) {
        waitFor("rows " + Arrays.toString(rows), () -> purposes().equals(Arrays.asList(rows)));
    }

    private void scrollToEnd() {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int n = list.getAdapter().getCount();
        // First visible 0 with a visible count equal to the total means the last row is on screen;
        // the idle state change follows, as when a real scroll stops.
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void addEvent(String purpose, Date when) throws Exception {
        // The date goes through Store.utc like the other stored times, and the event starts
        // neither completed nor cancelled.
        server.store.insert("appointments", "appointmentid", new JSONObject().put("customerid", 1).put("orgid", 1)
                .put("userid", 1).put("typeofapp", "Meeting").put("purposeofvisit", purpose).put("comments", "")
                .put("appdatetime", Store.utc(when)).put("iscompleted", 0).put("iscancelled", 0));
    }

    /** Opens the list with "Event 5" .. "Event 14" added, 5 to 14 days ahead, and waits for page 0. */
    private void openWithTenMoreEvents() throws Exception {
        for (int d = 5; d < 15; d++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, d);
            addEvent("Event " + d, c.getTime());
        }
        open(false);
        // Twelve upcoming events exist now (TOMORROW, IN3DAYS and Event 5 to Event 14) and a page
        // holds ten, so the first page is full.
        waitFor("page 0", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
    }

    private Dialog filter(int option) {
        screen.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(option).performClick();
        return d;
    }

    private Dialog details(int row) {
        // Clicking the row opens that event's details dialog, returned as the latest dialog.
        list.performItemClick(null, row, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void upcomingEventsOfTheTeamShowOnOpeningAndPageByScrolling() throws Exception {
        openWithTenMoreEvents();
        // Upcoming events run soonest first.
        assertEquals(Arrays.asList(TOMORROW, IN3DAYS, "Event 5"), purposes().subList(0, 3));
        View row = list.getAdapter().getView(0, null, list);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd").format(tomorrow.getTime()), text(row, R.id.AppoinmentListDate1));
        assertEquals(new SimpleDateFormat("MMM", Locale.US).format(tomorrow.getTime()), text(row, R.id.AppoinmentListDate2));
        // The seeded TOMORROW event is at 11:00, shown with lower-case am/pm and no space.
        assertEquals("11:00am", text(row, R.id.textView5));
        assertEquals("Sunrise Hardware", text(row, R.id.textView1));
        assertEquals("Joseph Mathew", text(row, R.id.textView2));
        assertEquals("Anil Kumar", text(row, R.id.textView4));
        // Row 0 also shows the hot icon and the Redd type colour.
        assertEquals(R.drawable.hot, shadowOf(((android.widget.ImageView) row.findViewById(R.id.appoinmentListCustomersteIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(screen.getResources().getColor(R.color.Redd), ((ColorDrawable) row.findViewById(R.id.typeView).getBackground()).getColor());
        // Rows carry their own user: row 1's is Ravi Shankar.
        assertEquals("Ravi Shankar", text(list.getAdapter().getView(1, null, list), R.id.textView4));

        scrollToEnd();
        // The second page brings the remaining two, Event 13 and Event 14, to make 12 rows.
        waitFor("page 1", () -> list.getAdapter().getCount() == 12 && purposes().get(11).equals("Event 14"));
        scrollToEnd();
        // Asking for page 2 finds nothing and sets loadState to 1. One more scroll after that only
        // toasts, with page=2 still the last request and the count unchanged.
        waitFor("the end", () -> screen.loadState == 1);
        scrollToEnd();
        idle();
        assertEquals("No more Event found", lastToast());
        assertTrue(lastRequest("/getappoinment_by_time_v3").contains("page=2"));
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void theEventTypeSpinnerFiltersTheList() throws Exception {
        // the untyped first load is answered only after the spinner's typed load was asked for
        CrmServer.Route events = server.routes.get("/getappoinment_by_time_v3");
        server.route("/getappoinment_by_time_v3", req -> {
            long end = System.currentTimeMillis() + 5000;
            // An untyped request waits until at least two event requests have been counted, or
            // until 5 seconds pass, so its answer comes after the typed one is asked for.
            while (req.p("type", "").isEmpty() && count("/getappoinment_by_time_v3") < 2 && System.currentTimeMillis() < end) {
                server.store.wait(20);
            }
            return events.handle(req);
        });
        openTyped();
        settle();
        // The Meeting filter keeps only TOMORROW.
        assertEquals(Arrays.asList(TOMORROW), purposes());
        Spinner spinner = screen.findViewById(R.id.spinner);
        assertEquals("Demo", text(spinner.getAdapter().getView(1, null, spinner), R.id.spinnertextView));
        scrollToEnd();
        waitFor("the end of the meetings", () -> screen.loadState == 1);
        // Even after paging has ended, choosing Demo loads again and shows only IN3DAYS.
        spinner.setSelection(1);
        waitForRows(IN3DAYS);
    }

    @Test
    public void theFilterDialogShowsTodayUpcomingDelayedAndAllEvents() throws Exception {
        open(false);
        // Counted before any filter, so the final check can tell whether any load opened another
        // request queue thread.
        long threads = DSRTest.volleyThreads();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // One second past today's midnight, so already past: it is left out of upcoming but shown
        // under today.
        today.set(Calendar.SECOND, 1);
        addEvent("Early call", today.getTime());
        waitForRows(TOMORROW, IN3DAYS);

        Dialog d = filter(R.id.today_layout);
        // The dialog labels thisweek_layout 'Upcoming'; each option below is matched to the title
        // it sets.
        assertEquals("Upcoming", ((TextView) d.findViewById(R.id.thisweek_textview)).getText().toString());
        waitForRows("Early call");
        assertTrue(screen.getSupportActionBar().getTitle().toString().contains("Today's Event"));
        filter(R.id.thismonth_layout);
        waitForRows(DELAYED);
        assertTrue(screen.getSupportActionBar().getTitle().toString().contains("Delayed Event"));
        filter(R.id.thisweek_layout);
        waitForRows(TOMORROW, IN3DAYS);
        assertTrue(screen.getSupportActionBar().getTitle().toString().contains("Upcoming Event"));
        filter(R.id.dateranglayuout);
        // All events come latest first.
        waitForRows(IN3DAYS, TOMORROW, "Early call", DELAYED);
        assertTrue(screen.getSupportActionBar().getTitle().toString().contains("All Events"));
        assertTrue(served("/appoinment_list_v3"));
        assertEquals("every load uses the screen's one request queue", threads, DSRTest.volleyThreads());
        // With the server stopped, the failure toast must appear and the loading dialog must be
        // closed.
        server.stop();
        filter(R.id.today_layout);
        waitFor("the failure", () -> "check your internet connection".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void completeWithAVisitTimeAndCancelAnEvent() throws Exception {
        // A Korean default locale, yet the '09:15 AM' typed below must still reach the request as
        // 09:15:00.
        Locale.setDefault(Locale.KOREA);
        Calendar in5days = Calendar.getInstance();
        in5days.add(Calendar.DATE, 5);
        addEvent("Event 5", in5days.getTime());
        open(false);
        waitForRows(TOMORROW, IN3DAYS, "Event 5");
        Dialog details = details(0);
        assertEquals("Sunrise Hardware", text(details.findViewById(android.R.id.content), R.id.companyName));
        assertEquals(TOMORROW, ((EditText) details.findViewById(R.id.textView_subject)).getText().toString());
        // The first press only reveals the visit time fields; the second asks for confirmation.
        details.findViewById(R.id.complete).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.LayoutVisitTime).getVisibility());
        String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        ((TextView) details.findViewById(R.id.AppoinmentDatePicker)).setText(day);
        ((TextView) details.findViewById(R.id.AppoinmentTimePicker)).setText("09:15 AM");
        details.findViewById(R.id.complete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Want to complete this  event...?", text(confirm.findViewById(android.R.id.content), R.id.warning_mesage_textview));
        confirm.findViewById(R.id.yes_button).performClick();
        waitForRows(IN3DAYS, "Event 5");
        assertEquals("Event Completed successfully", lastToast());
        String visit = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:15:00";
        // The request must name appointment 1 and today's date at 09:15:00.
        assertTrue(lastRequest("/appoinment_to_visit").contains("appoinment_id=1") && lastRequest("/appoinment_to_visit").contains(visit));
        JSONObject v = server.store.first("activities", a -> a.optString("activitytype").equals("VISIT") && a.optInt("appointmentid") == 1);
        assertEquals(1, v.getInt("customerid"));
        // The stored VISIT activity's created time must equal the chosen visit time, compared as
        // instants through Store.millis.
        assertEquals(Store.millis(visit), Store.millis(v.getString("createddate")));

        // Row 1 is now Event 5, which addEvent stored as appointment 5; declining the confirmation
        // must send nothing and keep the rows.
        details(1).findViewById(R.id.cancel).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("Want to cancel this event...?", text(confirm.findViewById(android.R.id.content), R.id.warning_mesage_textview));
        confirm.findViewById(R.id.cancel_button).performClick();
        idle();
        assertFalse(served("/cancel_appointment"));
        assertEquals(Arrays.asList(IN3DAYS, "Event 5"), purposes());
        details(1).findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitForRows(IN3DAYS);
        assertEquals("Event canceld successfully", lastToast());
        assertTrue(lastRequest("/cancel_appointment").contains("appointment_id=5"));
    }

    @Test
    public void allEventsStartAtTheTopAndCompletingOnPage1ReloadsFromPage0() throws Exception {
        openWithTenMoreEvents();
        filter(R.id.dateranglayuout);
        // Under All Events the newest event, Event 14, heads the first page.
        waitFor("all events", () -> purposes().size() == 10 && purposes().get(0).equals("Event 14"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of idling, the list must still show its top row.
        assertEquals(0, list.getFirstVisiblePosition());
        scrollToEnd();
        // The second page adds the three seeded events for 13 rows, so row 11 below is TOMORROW,
        // appointment 1.
        waitForRows("Event 14", "Event 13", "Event 12", "Event 11", "Event 10", "Event 9", "Event 8", "Event 7", "Event 6", "Event 5", IN3DAYS, TOMORROW, DELAYED);
        Dialog details = details(11);
        details.findViewById(R.id.complete).performClick();
        details.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        // Completing an event while page 1 is loaded reloads from page 0: ten rows, headed again
        // by Event 14.
        waitFor("page 0 again", () -> "Event Completed successfully".equals(lastToast()) && purposes().size() == 10 && purposes().get(0).equals("Event 14"));
    }

    @Test
    public void upcomingEventsStartNowInAnyTimeZone() throws Exception {
        // An offset zone: an event two hours ahead must still count as upcoming and come first.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        addEvent("In two hours", new Date(System.currentTimeMillis() + 2 * 3600000L));
        open(false);
        waitForRows("In two hours", TOMORROW, IN3DAYS);
    }

    @Test
    public void theEditButtonOpensAddAppoinmentAndTheChangeShows() throws Exception {
        openTyped();
        // The details dialog's edit button hands AddAppoinment the event as JSON in data and
        // closes the list.
        details(0).findViewById(R.id.fab_button).performClick();
        Intent edit = nextStarted(screen);
        assertEquals(AddAppoinment.class.getName(), edit.getComponent().getClassName());
        assertEquals("appointmentlist", edit.getStringExtra("from"));
        assertEquals("1", new JSONObject(edit.getStringExtra("data")).getString("appointmentid"));
        assertTrue(screen.isFinishing());

        AddAppoinment add = launch(AddAppoinment.class, edit);
        waitFor("the event types", () -> ((Spinner) add.findViewById(R.id.eventTypeSpinner)).getAdapter() != null);
        ((EditText) add.findViewById(R.id.appoinmentPurpose)).setText("Discuss the gloss order");
        add.findViewById(R.id.saveButton).performClick();
        Intent[] back = new Intent[1];
        waitFor("back to the list", () -> (back[0] = nextStarted(add)) != null);
        assertEquals(AppoinmentList.class.getName(), back[0].getComponent().getClassName());
        // AddAppoinment's save starts a fresh list, which must show the new purpose in place of
        // TOMORROW.
        screen = launch(AppoinmentList.class, back[0]);
        list = screen.findViewById(R.id.listview);
        waitFor("the changed event", () -> purposes().contains("Discuss the gloss order") && !purposes().contains(TOMORROW));
    }

    @Test
    public void completingAnEventCancelledMeanwhileIsRefusedAndAnEmptyListSaysSo() throws Exception {
        open(false);
        waitForRows(TOMORROW, IN3DAYS);
        Dialog details = details(0);
        // Cancelled in the store after the dialog opened, so the screen still offers to complete
        // it.
        server.store.find("appointments", "appointmentid", 1).put("iscancelled", 1);
        details.findViewById(R.id.complete).performClick();
        details.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitFor("the refusal", () -> "Sorry there is an error..!".equals(lastToast()));
        assertEquals(Arrays.asList(TOMORROW, IN3DAYS), purposes());
        assertNull(server.store.first("activities", a -> a.optString("activitytype").equals("VISIT") && a.optInt("appointmentid") == 1));

        // User 4 of organisation 1 has no events, so the list must stay empty and say so in a
        // toast.
        signIn("4", "1", "Tigris Traders");
        screen = launch(AppoinmentList.class);
        list = screen.findViewById(R.id.listview);
        waitFor("the empty list", () -> "No Appoinment found".equals(lastToast()));
        assertEquals(0, list.getAdapter().getCount());
    }
}
