/*
 * Holds a student's login details: the student id plus the linked parents, each a UserBaseModel.
 */
package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;

import co.valmera.app.data.model.base.UserBaseModel;

public class StudentLoginDetails extends UserLoginDetails {
    /**
     * studentId can be set but has no getter here.
     */
    private int studentId;
    private ArrayList<UserBaseModel> parents;

    public void setStudentId(int studentId) { this.studentId = studentId; }
    public ArrayList<UserBaseModel> getParents() { return parents; }
    public void setParents(ArrayList<UserBaseModel> parents) { this.parents = parents; }
}
