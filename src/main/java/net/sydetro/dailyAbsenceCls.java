package net.sydetro;

public class dailyAbsenceCls {

    private String dateabsence;

    public String getDateabsence() {
        return dateabsence;
    }

    public void setDateabsence(String dateabsence) {
        this.dateabsence = dateabsence;
    }

    public String getAbsencetype() {
        return absencetype;
    }

    public void setAbsencetype(String absencetype) {
        this.absencetype = absencetype;
    }

    private String absencetype;
}
