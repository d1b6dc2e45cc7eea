package co.valmera.app.ui.tutor.attendance.viewmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.stdy.R;

/**
 * The student list of a class attendance (AttendanceActivity): shows each student's present state,
 * lets a tutor with edit rights change it, and gives the host the attendance to mark (every row)
 * or to update (only the rows changed since the list was loaded).
 */
public class AttendanceFragment extends BaseFragment {

    public static final String TAG = AttendanceFragment.class.getSimpleName();

    private static final String ARG_EDITABLE = "ARG_EDITABLE";
    private static final String ARG_BATCH_ID = "ARG_BATCH_ID";
    private static final String ARG_TIMING_ID = "ARG_TIMING_ID";

    /** Implemented by the screen hosting the list. */
    public interface Listener {
    }

    private final ArrayList<AttendanceItem> attendanceItems = new ArrayList<>();
    /** Each student's present value as loaded, to find the rows an update changes. */
    private final Map<Integer, Integer> loadedPresence = new HashMap<>();
    private AttendanceAdapter adapter;
    private boolean attendanceLoaded;
    private boolean markMode;

    public static AttendanceFragment newInstance(boolean editable, int batchId, int timingId) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_EDITABLE, editable);
        args.putInt(ARG_BATCH_ID, batchId);
        args.putInt(ARG_TIMING_ID, timingId);
        AttendanceFragment fragment = new AttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AttendanceAdapter(getArguments() != null && getArguments().getBoolean(ARG_EDITABLE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mark_attendance, container, false);
        RecyclerView list = view.findViewById(R.id.rv_attendance);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    /**
     * Shows a freshly loaded list; markMode tells whether it is a first marking (true) or an update
     * of marked attendance.
     */
    public void setAttendanceList(ArrayList<AttendanceItem> items, boolean markMode) {
        this.markMode = markMode;
        attendanceItems.clear();
        attendanceItems.addAll(items);
        loadedPresence.clear();
        for (AttendanceItem item : items) {
            loadedPresence.put(item.getStudentId(), item.getIsPresent());
        }
        attendanceLoaded = !items.isEmpty();
        if (adapter != null) {
            adapter.setItems(attendanceItems);
        }
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isAttendanceLoaded() {
        return attendanceLoaded;
    }

    public boolean isMarkMode() {
        return markMode;
    }

    public ArrayList<AttendanceItem> getAttendanceItems() {
        return attendanceItems;
    }

    public AttendanceAdapter getAdapter() {
        return adapter;
    }

    /** Every student with their present value, for a first marking. */
    public JsonArray getAttendanceToMark() {
        JsonArray marks = new JsonArray();
        for (AttendanceItem item : attendanceItems) {
            marks.add(toJson(item));
        }
        return marks;
    }

    /** Only the students whose present value changed since the list was loaded. */
    public JsonArray getAttendanceToUpdate() {
        JsonArray changes = new JsonArray();
        for (AttendanceItem item : attendanceItems) {
            Integer loaded = loadedPresence.get(item.getStudentId());
            if (loaded == null || loaded != item.getIsPresent()) {
                changes.add(toJson(item));
            }
        }
        return changes;
    }

    private static JsonObject toJson(AttendanceItem item) {
        JsonObject mark = new JsonObject();
        mark.addProperty("studentId", item.getStudentId());
        mark.addProperty("isPresent", item.getIsPresent());
        return mark;
    }
}
