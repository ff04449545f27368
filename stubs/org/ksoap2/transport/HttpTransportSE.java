/*
 * Stand-in for ksoap2-android's HttpTransportSE (ksoap2-android is not on Maven Central):
 * posts a SOAP 1.1 envelope over HTTP and reads the response element back.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = write((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try {
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try {
                envelope.bodyIn = read(in);
            } finally {
                in.close();
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String write(SoapObject method) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Header/><v:Body>");
        xml.append('<').append(method.getName()).append(" xmlns=\"").append(escape(method.getNamespace())).append("\">");
        for (int i = 0; i < method.getPropertyCount(); i++) {
            PropertyInfo property = method.getPropertyInfo(i);
            if (property.getValue() == null) {
                xml.append('<').append(property.getName()).append(" i:nil=\"true\"/>");
            } else {
                xml.append('<').append(property.getName()).append('>')
                        .append(escape(String.valueOf(property.getValue())))
                        .append("</").append(property.getName()).append('>');
            }
        }
        xml.append("</").append(method.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The Body's first element as a SoapObject of its text children; a Fault is an IOException. */
    private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "UTF-8");

        while (!(parser.next() == XmlPullParser.START_TAG
                && SoapEnvelope.ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No SOAP Body");
            }
        }
        parser.nextTag();
        if (SoapEnvelope.ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            String faultString = "SOAP Fault";
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if ("faultstring".equals(name)) {
                    faultString = text;
                }
            }
            throw new IOException(faultString);
        }
        SoapObject response = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            PropertyInfo property = new PropertyInfo();
            property.setName(parser.getName());
            property.setValue(new SoapPrimitive(parser.nextText()));
            response.addProperty(property);
        }
        return response;
    }
}
