/*
 * Provides a buffered stream copy and two converters that rewrite a date-time string between UTC
 * and the device's default time zone.
 */
package com.crm.tigris.tig;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy without notice
     * and may leave it partial, and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try {
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    /**
     * Parses dateInPut as UTC with the input pattern and formats it in the device zone with the
     * output pattern; quoted literals such as 'Z' are copied as text. In a UTC+5:30 zone, 10:00 in
     * becomes 15:30 out. On a ParseException the input is returned unchanged.
     */
    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String dateInPut) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(dateFormatInPut);
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat destinationFormat = new SimpleDateFormat(dateFormatOutPut);
        destinationFormat.setTimeZone(TimeZone.getDefault());
        String out = dateInPut;
        try {
            Date parsed = sourceFormat.parse(dateInPut);
            out = destinationFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return out;
    }
    /**
     * Works the reverse way from uTCToLocal, with one pattern for both sides: the input is read in
     * the device zone and written in UTC. Input that cannot be parsed is returned unchanged.
     */
    public static String localToUTC(String dateFormat, String dateInPut){
        SimpleDateFormat sourceFormat = new SimpleDateFormat(dateFormat);
        sourceFormat.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat destinationFormat = new SimpleDateFormat(dateFormat);
        destinationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String out = dateInPut;
        try {
            Date parsed = sourceFormat.parse(dateInPut);
            out = destinationFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return out;
    }
}
