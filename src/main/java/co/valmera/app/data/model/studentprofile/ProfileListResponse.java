/*
 * Wraps one profile tab's rows of a caller-chosen type T; getData returns a new empty list, not
 * stored, when data is null.
 */
package co.valmera.app.data.model.studentprofile;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The server's answer for one list tab of a user's profile: the tab's rows.
 */
public class ProfileListResponse<T> extends BaseResponseModel {
    private List<T> data;

    public List<T> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
