/*
 * Holds a nullable list of batches, each with a code and a name.
 */
package co.valmera.app.data.model.base

class BatchListModel(val data: ArrayList<BatchBaseModel>?)
