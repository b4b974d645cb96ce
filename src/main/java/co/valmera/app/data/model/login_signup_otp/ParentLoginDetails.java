/*
 * Holds a parent's login details: the parent id plus the children, each a StudentBaseModel.
 */
package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;

public class ParentLoginDetails extends UserLoginDetails {
    /**
     * parentId can be set but has no getter here.
     */
    private int parentId;
    private ArrayList<StudentBaseModel> children;

    public void setParentId(int parentId) { this.parentId = parentId; }
    public ArrayList<StudentBaseModel> getChildren() { return children; }
    public void setChildren(ArrayList<StudentBaseModel> children) { this.children = children; }
}
