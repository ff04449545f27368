/*
 * Holds one subject's result: its name, mark and grade, all Strings, so a mark is kept as text and
 * not parsed here.
 */
package net.sydetro;

public class resultCls {

    private String subjectName;
    private String mark;
    private String grade;

    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getMark() {
        return mark;
    }
    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getGrade() {
        return grade;
    }
    public void setGrade(String grade) {
        this.grade = grade;
    }
}
