/*
 * Holds one homework entry, a subject and its homework text, as two Strings with plain accessors.
 */
package net.sydetro;

public class homeworkCls {

    private String subject;
    private String homework;

    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHomework() {
        return homework;
    }
    public void setHomework(String homework) {
        this.homework = homework;
    }
}
