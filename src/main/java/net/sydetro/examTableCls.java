/*
 * Plain holder for one exam-table row: a date, a subject and a note, each a String set and read
 * through accessors with no checks.
 */
package net.sydetro;

public class examTableCls {

    private String date;
    private String subject;
    private String note;

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
}
