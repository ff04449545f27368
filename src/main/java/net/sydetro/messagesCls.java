/*
 * Holds one message: an int id plus its date and text as Strings. The id stays 0 until setMsgID is
 * called, and no field is checked.
 */
package net.sydetro;

public class messagesCls {

    private int msgID;
    private String msgDate;
    private String msgDetails;

    public int getMsgID() {
        return msgID;
    }
    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public String getMsgDate() {
        return msgDate;
    }
    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgDetails() {
        return msgDetails;
    }
    public void setMsgDetails(String msgDetails) {
        this.msgDetails = msgDetails;
    }
}
