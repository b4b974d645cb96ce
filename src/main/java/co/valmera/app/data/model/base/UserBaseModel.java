/*
 * Holds a user's profile as mutable fields, each with a getter and a setter; it is Serializable,
 * so subclasses such as the student in a parent's details are serialized with it.
 */
package co.valmera.app.data.model.base;

import java.io.Serializable;

public class UserBaseModel implements Serializable {
    /**
     * id is a primitive, so it reads 0 when never set.
     */
    private int id;
    private String name;
    private String email;
    private String mobile;
    /**
     * parseUserDetails compares type with the AppConstants.UserType values to decide which
     * UserLoginDetails subclass it builds.
     */
    private String type;
    private String bio;
    private String dob;
    private String imageUrl;
    private boolean isSubAdmin;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBio() { return bio; }
    public void setBio(String bio) { this.bio = bio; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public boolean getIsSubAdmin() { return isSubAdmin; }
    public void setIsSubAdmin(boolean isSubAdmin) { this.isSubAdmin = isSubAdmin; }
}
