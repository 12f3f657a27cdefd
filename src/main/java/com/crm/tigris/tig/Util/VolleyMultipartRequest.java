/*
 * Builds a multipart/form-data HTTP body for a Volley request and hands the server's raw response
 * back unparsed. getBody writes one part per entry of getParams, then one part per DataPart from
 * getByteData, then the closing delimiter. getBodyContentType announces the same boundary, so both
 * read the one boundary field. Subclasses supply the fields and files by overriding those two
 * methods. Volley then calls parseNetworkResponse and deliverResponse to pass the response to the
 * listener given to the constructor.
 */
package com.crm.tigris.tig.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that sends multipart/form-data: the text fields of getParams() and the files
 * of getByteData(). The listener gets the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed per instance when the request is built, so the header and the body agree. With a clock
     * reading of 1000 it is apiclient-1000: each part opens with --apiclient-1000 and CRLF, and
     * the body ends with --apiclient-1000-- and CRLF.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    /**
     * The listener is kept for deliverResponse; the error listener goes to Volley's base request.
     */
    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Text fields come first, each as its own part with a text/plain header; a null map
            // writes no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + lineEnd);
                    dos.writeBytes(lineEnd);
                    // The value passes through String.valueOf, so a null value is sent as the four
                    // letters null; the text is encoded as UTF-8 bytes.
                    dos.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    dos.writeBytes(lineEnd);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + lineEnd);
                    // A null or blank type leaves the part without a Content-Type line; a null
                    // content array gives an empty part body.
                    if (part.getType() != null && !part.getType().trim().isEmpty()) {
                        dos.writeBytes("Content-Type: " + part.getType() + lineEnd);
                    }
                    dos.writeBytes(lineEnd);
                    if (part.getContent() != null) dos.write(part.getContent());
                    dos.writeBytes(lineEnd);
                }
            }
            // The closing delimiter adds two hyphens after the boundary; if both maps are null the
            // body holds only this line.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The files to send, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns null here, so a request that does not override it sends no file parts.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Success carries the response untouched, plus a cache entry derived from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** One file of a multipart body. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        /**
         * The array is kept as passed, not copied, so changes to it before the body is built show
         * up in the upload.
         */
        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
