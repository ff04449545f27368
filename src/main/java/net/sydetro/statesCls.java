/*
 * Plain holder for one row: a subject, a mark and a float rating, each filled through its setter
 * after the no-argument constructor.
 */
package net.sydetro;

public class statesCls {

    private String subj;
    private String mark;
    private float rating;

    public statesCls() {}

    public String getSubj() {
        return subj;
    }

    public void setSubj(String subj) {
        this.subj = subj;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

}
