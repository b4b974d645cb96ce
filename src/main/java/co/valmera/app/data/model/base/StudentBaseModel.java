package co.valmera.app.data.model.base;

/** A student as a parent's details list them. */
public class StudentBaseModel extends UserBaseModel {
}
