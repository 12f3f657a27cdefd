/*
 * Tests the visit screen reached from a customer. Saving a visit must raise the customer's visit
 * count by one, mark the last visit 'Today', and start a preview. That preview's
 * VisitListDetailsActivity must show the purpose, description, company, address and time. An empty
 * purpose must be refused without an /add_visit request.
 */
package com.crm.tigris.tig;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddVisitActivityTest extends ActionsTestBase {

    @Test
    public void visitOpensItsPreviewAndCountsOnTheCustomer() throws Exception {
        CustomerDetails before = openCustomer();
        // The count before the visit, read from the screen as a number so the +1 check below does
        // not depend on the seed.
        int visits = Integer.parseInt(text(before, R.id.followupCount));
        AddVisitActivity visit = open(before, R.id.addvisiting, AddVisitActivity.class);
        type(visit, R.id.visitPurpose, "Stock check");
        type(visit, R.id.visitDescription, "Shelves half empty");
        visit.findViewById(R.id.saveButton).performClick();
        waitFor("visit saved", visit::isFinishing);

        Intent preview = nextStarted(visit);
        CustomerDetails details = back(visit);
        assertEquals(String.valueOf(visits + 1), text(details, R.id.followupCount));
        assertEquals("Today", text(details, R.id.lastFollowupCount));
        // The preview carries the visit time as two digits each for hours, minutes and seconds.
        assertTrue(preview.getStringExtra("newTimeData").matches("\\d\\d:\\d\\d:\\d\\d"));
        VisitListDetailsActivity shown = launch(VisitListDetailsActivity.class, preview);
        assertEquals("Stock check", text(shown, R.id.purpose));
        assertEquals("Shelves half empty", text(shown, R.id.textView31));
        assertEquals("Sunrise Hardware", text(shown, R.id.comapny_name));
        assertEquals("NH 66, Edappally, Kochi", text(shown, R.id.address));
        assertFalse(text(shown, R.id.time).isEmpty());
    }

    @Test
    public void emptyPurposeIsRefused() {
        AddVisitActivity visit = open(openCustomer(), R.id.addvisiting, AddVisitActivity.class);
        visit.findViewById(R.id.saveButton).performClick();
        assertEquals("Mandatory", ((EditText) visit.findViewById(R.id.visitPurpose)).getError().toString());
        assertFalse(served("/add_visit"));
    }
}
