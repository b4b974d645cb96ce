/*
 * An open base type holding only the TestDateType enum, with UpComing.
 */
package co.valmera.app.data.model.base

open class TestBaseModel {
    enum class TestDateType { UpComing }
}
