/*
 * Holds one subject taught in one class: five int fields (sect, level, clas, branch, subjectId)
 * and three Strings for the subject, teacher and class names. Each field is set and read through
 * plain accessors with no checks.
 */
package net.sydetro;

public class teacherSubjectCls {

    /**
     * The ints default to 0 until set, so an unset field reads the same as a field set to 0.
     */
    private int sect;
    private int level;
    private int clas;
    private int branch;
    private int subjectId;
    private String subjectName;
    private String teacherName;
    private String className;

    public int getSect() {
        return sect;
    }
    public void setSect(int sect) {
        this.sect = sect;
    }

    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    public int getClas() {
        return clas;
    }
    public void setClas(int clas) {
        this.clas = clas;
    }

    public int getBranch() {
        return branch;
    }
    public void setBranch(int branch) {
        this.branch = branch;
    }

    public int getSubjectId() {
        return subjectId;
    }
    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }
}
