/*
 * Drives the customer's payment screen end to end. One test saves a part payment, then checks that
 * the customer's outstanding amount drops by it and that a PAYMENT timeline row records it. The
 * other checks that an empty amount or a missing mode of pay stops the save before any
 * /add_payment request.
 */
package com.crm.tigris.tig;

import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddPaymentTest extends ActionsTestBase {

    @Test
    public void paymentLowersTheOutstandingAmount() throws Exception {
        CustomerDetails details = openCustomer();
        // Read before paying, as text, so the later check can subtract 1500 from it exactly with
        // BigDecimal.
        String outstanding = details.object2.getString("outstanding_amount");
        AddPayment pay = open(details, R.id.CustomerDetailsTextPuy, AddPayment.class);
        assertEquals("Outstanding amount : ₹" + outstanding, text(pay, R.id.outstandingText));
        // 1500 is paid with mode-of-pay position 2, which the timeline description below renders
        // as 'Cash'.
        type(pay, R.id.paymentAmount, "1500");
        ((Spinner) pay.findViewById(R.id.modeOfPaySpinner)).setSelection(2);
        type(pay, R.id.paymentComments, "Part payment");
        pay.findViewById(R.id.saveButton).performClick();
        waitFor("payment saved", pay::isFinishing);

        CustomerDetails after = back(pay);
        assertEquals(new BigDecimal(outstanding).subtract(new BigDecimal(1500)), new BigDecimal(after.object2.getString("outstanding_amount")));
        JSONObject row = timelineRow(after, "PAYMENT");
        assertEquals("1500", row.getString("subject"));
        assertEquals("Cash: Part payment", row.getString("description"));
    }

    @Test
    public void emptyAmountOrNoModeOfPayIsRefused() {
        AddPayment pay = open(openCustomer(), R.id.CustomerDetailsTextPuy, AddPayment.class);
        pay.findViewById(R.id.saveButton).performClick();
        assertEquals("Mandatory", ((EditText) pay.findViewById(R.id.paymentAmount)).getError().toString());
        type(pay, R.id.paymentAmount, "1500");
        pay.findViewById(R.id.saveButton).performClick();
        assertEquals("Please select mode of pay", lastToast());
        assertFalse(served("/add_payment"));
    }
}
