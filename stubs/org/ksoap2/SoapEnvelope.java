/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2-android is not on Maven Central):
 * only the members this app uses.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public boolean dotNet;
    /** The request: a SoapObject whose name is the method. */
    public Object bodyOut;
    /** The response element, as a SoapObject, once HttpTransportSE.call has run. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
