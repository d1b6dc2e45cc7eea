/*
 * Captures the ArrayList<Int> type so Gson can deserialize generic integer lists.
 */
package co.valmera.app.ui.common.videostore.editCourse

import com.google.gson.reflect.TypeToken

class IntegerListTypeToken: TypeToken<ArrayList<Int>>()
