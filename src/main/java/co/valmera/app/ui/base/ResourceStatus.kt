/*
 * The state of a call's result: still loading, succeeded or failed.
 */
package co.valmera.app.ui.base

enum class ResourceStatus { SUCCESS, ERROR, LOADING }
