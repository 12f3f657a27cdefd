package com.crm.tigris.tig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the names this installation uses (Constantss) for Invoice, Payment and Wish/Quotation
 * into a text that the server wrote with the default names.
 */
public class Renaimer {

    private static final Pattern NAMES = Pattern.compile("(?i)invoice|payment|wish ?list|wish|quotation");

    public static String iPWRenamimer(String text) {
        if (text == null) return null;
        Matcher m = NAMES.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String found = m.group();
            String lower = found.toLowerCase();
            String name = lower.startsWith("invoice") ? Constantss.INVOICE_NAME
                    : lower.startsWith("payment") ? Constantss.PAYMENT_NAME
                    : Constantss.QUOTATION_NAME;
            // keep the case of the first letter the text had
            if (Character.isLowerCase(found.charAt(0))) name = name.toLowerCase();
            m.appendReplacement(sb, Matcher.quoteReplacement(name));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
